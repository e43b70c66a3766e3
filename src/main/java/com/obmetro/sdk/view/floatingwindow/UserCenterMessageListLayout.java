/*
 * Shows the current user's messages as a list inside the user-center dialog and opens a message
 * when a row is tapped. initView inflates the layout into the dialog, creates an empty list shared
 * with a MessageAdapter, adds a footer and wires the click handlers. initPresenter attaches a
 * MessagePresenter and requests the list for the cached user id. The presenter's success callback
 * refills that shared list and tells the adapter to redraw, and its error callback shows a toast.
 * onPresentSuccess uses the list and adapter that initView creates, so initView must run before a
 * result arrives.
 */
package com.obmetro.sdk.view.floatingwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmetro.sdk.dialog.OkUserCenterDialog;
import com.obmetro.sdk.entity.MessageEntity;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.MessageListResponse;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.view.OkBaseLayout;
import com.obmetro.sdk.present.MessagePresenter;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.DensityUtil;
import com.obmetro.sdk.utils.ResourceFinder;
import com.obmetro.sdk.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *@describtion 消息列表
 */
public class UserCenterMessageListLayout extends OkBaseLayout {
    private int mLayoutId;
    private int mTitleBackId;
    private View mLayoutView;
    private View mTitleBackView;
    private int mMessageListId;
    private ListView mMessageListView;
    private MessagePresenter okMessagePresent;
    private List<MessageEntity> messageEntityList;
    private MessageAdapter messageAdapter;
    /**
     * Host dialog that receives the inflated view and handles navigation (showMine,
     * showMessageContent); package-private, unlike the other fields.
     */
    OkUserCenterDialog okUserCenterDialog;
    private TextView mFootView;


    public UserCenterMessageListLayout(OkUserCenterDialog okUserCenterDialog, Activity context) {
        super(context);
        this.okUserCenterDialog = okUserCenterDialog;
    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    @Override
    protected void initPresenter() {
        // The presenter is reused across calls, but attachView and the request run every time, so
        // each initPresenter call fetches the list again for the current cached user id.
        if(okMessagePresent == null){
            okMessagePresent = new MessagePresenter(mCtx);
        }
        okMessagePresent.attachView(this);
        String uid = DataCacheHandler.getUserId();
        okMessagePresent.requestMessageList(uid);
    }

    @Override
    protected void initView() {
        OkLogger.d("message list Layout begin");
        // A zero id means the resource has not been looked up yet, so each ResourceFinder lookup
        // runs once per instance and later initView calls reuse the cached id.
        if(mLayoutId == 0){
            OkLogger.d("message list called");
            mLayoutId = ResourceFinder.getLayoutId(mCtx,"ok_user_center_message_list_layout");
        }

        if(mLayoutView == null){
            // Inflated once and kept, so a second initView puts the same view tree, with the same
            // ListView, back into the dialog.
            mLayoutView = LayoutInflater.from(mCtx).inflate(mLayoutId,null);
        }

        // The view must be placed in the dialog's container before the findViewById calls below,
        // because they search through the dialog rather than through mLayoutView.
        okUserCenterDialog.setViewContainerContent(mLayoutView);
        if(mTitleBackId ==0){
            mTitleBackId = ResourceFinder.getId(mCtx,"user_center_news_list_back");
        }
        mTitleBackView  = okUserCenterDialog.findViewById(mTitleBackId);
        mTitleBackView.setOnClickListener(this);
        if(mMessageListId == 0){
            mMessageListId = ResourceFinder.getId(mCtx,"user_center_news_list_view");
        }
        // A new list and adapter are made on every initView; onPresentSuccess and the click
        // handler both use this same list object, so it must not be replaced anywhere else without
        // also rebuilding the adapter.
        messageEntityList = new ArrayList<MessageEntity>();
        mMessageListView = (ListView)okUserCenterDialog.findViewById(mMessageListId);
        messageAdapter = new MessageAdapter(mCtx,messageEntityList);
        mMessageListView.setAdapter(messageAdapter);
        // Because mFootView survives across initView calls and the ListView is reused, this guard
        // keeps the footer from being added twice.
        if(mFootView == null){
          mFootView = new TextView(mCtx);
            mFootView.setText("-没有更多内容-");
            mFootView.setTextColor(Color.GRAY);
            mFootView.setGravity(Gravity.CENTER);
            mFootView.setHeight(DensityUtil.dip2px(mCtx,38));
            // Passing false makes the footer non-selectable, and it is not counted by the adapter,
            // so it sits at position getCount().
            mMessageListView.addFooterView(mFootView,null,false);
        }
        mMessageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no header view, positions map straight to list entries: with 3 messages,
                // rows 0 to 2 open entries 0 to 2, and position 3 is the footer, which does
                // nothing.
                if(position == messageAdapter.getCount()){
                    // 点击的是fotoer

                }else{
                    MessageEntity mes = messageEntityList.get(position);
                    String messageUrl = mes.getMessageUrl();
                    // The content view receives the message URL, the whole entity as a Parcelable,
                    // and an isUserCenter flag set to true.
                    Bundle bd = new Bundle();
                    bd.putString(ShowContentLayout.MESSAGE_URL,messageUrl);
                    bd.putParcelable(ShowContentLayout.MESSAGE_ENTITY,mes);
                    bd.putBoolean("isUserCenter",true);
                    okUserCenterDialog.showMessageContent(bd);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v == mTitleBackView){
            okUserCenterDialog.showMine();
            return;
        }
    }

    @Override
    public void onPresentSuccess(int presentType, ResponseData response) {
        // The cast assumes every success carries a MessageListResponse; presentType is not
        // checked.
        MessageListResponse messageResponse = (MessageListResponse)response;
        // The list is cleared and refilled in place rather than reassigned, because the adapter
        // holds this exact reference.
        messageEntityList.clear();
        messageEntityList.addAll(messageResponse.getMessageList());
        messageAdapter.notifyDataSetChanged();

    }

    @Override
    public void onPresentError(int presentType, OkError error) {
        // 展示提示文字
        if(presentType == MessagePresenter.QUERY_MESSAGE_LIST_TASK){
            // Only failures of the list query show a toast, formatted as "code : message"; errors
            // from any other task type are ignored.
            ToastUtil.showRawMsg(mCtx, error.getCode() + " : " + error.getMsg());
            return;
        }
    }

    /**
     * Goes to the same screen as the title back button, and does nothing if no dialog was given.
     */
    public void onBack(){
        if(okUserCenterDialog != null){
            okUserCenterDialog.showMine();
        }
    }


    @Override
    protected void saveState() {

    }

    @Override
    protected void restoreState() {

    }


    /**
     * Reads the caller's list directly instead of a copy, so changes made by the layout appear
     * after notifyDataSetChanged.
     */
    static class MessageAdapter extends BaseAdapter{
        private Context context;
        private List<MessageEntity> messageList ;
        public MessageAdapter(Context mCx, List<MessageEntity> messageEntityList) {
            context = mCx;
            messageList = messageEntityList;
        }

        @Override
        public int getCount() {
            // A null list shows as zero rows instead of throwing.
            return messageList == null?0:messageList.size();
        }

        @Override
        public Object getItem(int position) {
            return messageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
             ViewHolder holder = null;
            // A new row view is inflated and given a ViewHolder only when none is recycled;
            // recycled views get their holder from the tag, so the four id lookups run once per
            // row view.
            if(convertView == null){
                int layoutId = ResourceFinder.getLayoutId(context,"ok_user_center_message_list_item");
                convertView= LayoutInflater.from(context).inflate(layoutId,null);
                holder = new ViewHolder(context,convertView);
                convertView.setTag(holder);
            }else{
               holder = (ViewHolder)convertView.getTag();
            }
            MessageEntity message = messageList.get(position);
            holder.title.setText(message.getTitle());
            long time = message.getTime();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The stored time is in seconds and Date expects milliseconds, so it is multiplied by
            // 1000 (60 becomes 60000) as a long. The text uses the device's default time zone.
            Date date = new Date(time * 1000);
            holder.date.setText(format.format(date));
            holder.digest.setText(message.getDigest());
            // 1: already read
            if(message.getReadState() == 1){
                holder.title.setTextColor(Color.GRAY);
                holder.date.setTextColor(Color.GRAY);
                holder.digest.setTextColor(Color.GRAY);
                // A read message with a gift shows the "off" icon, and an unread one shows the
                // "on" icon; with no gift the icon is hidden either way.
                if(message.getGiftState() == 1){
                    holder.giftIv.setVisibility(View.VISIBLE);
                    holder.giftIv.setImageResource(ResourceFinder.getDrawableId(context,"ok_user_center_gift_off"));
                }else{
                    holder.giftIv.setVisibility(View.GONE);
                }
            }else{
                holder.title.setTextColor(Color.BLACK);
                holder.date.setTextColor(0xFF545454);
                holder.digest.setTextColor(0xFF545454);
                if(message.getGiftState() == 1){
                    holder.giftIv.setVisibility(View.VISIBLE);
                    holder.giftIv.setImageResource(ResourceFinder.getDrawableId(context,"ok_user_center_gift_on"));
                }else{
                    holder.giftIv.setVisibility(View.GONE);
                }
            }

            return convertView;
        }
    }

    static class ViewHolder{
        public TextView title;
        public TextView date;
        public TextView digest;
        public ImageView giftIv;
        public View layoutView;
        /**
         * Resolves the four child ids by name, using the Context given here, and keeps the views
         * for reuse by getView.
         */
        public ViewHolder(Context context,View layoutView){
            this.layoutView = layoutView;
            int titleId = ResourceFinder.getId(context,"message_list_item_title");
            int dateId = ResourceFinder.getId(context,"message_list_item_title_time");
            int digestId = ResourceFinder.getId(context,"message_list_item_content");
            int giftIconId = ResourceFinder.getId(context,"message_item_gift_icon");
            title = (TextView) layoutView.findViewById(titleId);
            date = (TextView) layoutView.findViewById(dateId);
            digest = (TextView)layoutView.findViewById(digestId);
            giftIv = (ImageView)layoutView.findViewById(giftIconId);
        }
    }
}
