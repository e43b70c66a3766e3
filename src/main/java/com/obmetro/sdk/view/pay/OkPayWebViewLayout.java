/*
 * Shows a full-screen WebView payment page and drives the order flow around it. After initView
 * builds the WebView, initPresenter attaches a PayPresent and calls restoreState, which turns away
 * guests, unverified users and low ages, then queries the product or reuses the cached one. A
 * successful query may first ask whether recharge is allowed, then loads the product info page;
 * that page reports the chosen channel through an okgamepay: link, which places an order whose pay
 * URL is loaded next, and finally reports the outcome through an okgamepayover: link. mCurrentTask
 * records which request is running and alone decides how presenter callbacks are routed.
 */
package com.obmetro.sdk.view.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.dialog.OkInfoLongDialog;
import com.obmetro.sdk.dialog.OkPayWebViewDialog;
import com.obmetro.sdk.dialog.OkRealNameDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.OkPayOrderEntity;
import com.obmetro.sdk.entity.OkProduct;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponsePlaceOrderData;
import com.obmetro.sdk.entity.response.ResponseProductList;
import com.obmetro.sdk.entity.response.pay.ResponseAllowRecharge;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.handler.DialogManager;
import com.obmetro.sdk.view.OkBaseLayout;
import com.obmetro.sdk.present.pay.PayPresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.QueryStringBuilder;
import com.obmetro.sdk.utils.ResourceFinder;
import com.obmetro.sdk.utils.ToastUtil;
import com.obmetro.sdk.utils.helper.OkPayOrderDBHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * H5聚合支付界面
 */
public class OkPayWebViewLayout extends OkBaseLayout {
    private OkProduct mOkProduct;
    private Context mContext;
    private ViewGroup mParent;
    private TextView mTitleTxt;
    private OkPayWebViewDialog okPayWebViewDialog;
    private WebView mWebView;
    private ImageView mCloseBtn;
    private Button mBackBtn;
    private PayPresent mMrPayPresent;
    private OkPayOrderEntity mPayOrderEntity;
    private ResponsePlaceOrderData mResponsePlaceOrderData;
    /**
     * Task ids; close() relies on their order, treating any value above QUERY as past the product
     * query.
     */
    public static final int QUERY = 4001;
    public static final int ORDER = 4002;
    public static final int PAY = 4003;
    public static final int QUERY_RECHARGE = 4004;
    /**
     * Set just before each request; onPresentSuccess and onPresentError dispatch on it, not on
     * their event argument.
     */
    private int mCurrentTask;
    public OkPayWebViewLayout(OkPayWebViewDialog dialog, Activity ctx) {
        super(ctx);
        this.okPayWebViewDialog = dialog;
        this.mContext = dialog.getContext();
    }

    private void doPlaceOrder( String channel) {
        OkLogger.d("doPlaceOrder() is called");
        mCurrentTask = ORDER;
        // Clearing the previous order data means close() reports failure until this order
        // succeeds.
        mResponsePlaceOrderData = null;
        mMrPayPresent.pay(okPayWebViewDialog.getOkPayEntity(),channel);
        logD("下单开始！");


    }

    private void doQueryItemInfo() {
        OkLogger.d("doQueryItemInfo() is called");
        mCurrentTask = QUERY;
        // The product id comes from the pay entity held by the dialog.
        String itemCode = okPayWebViewDialog.getOkPayEntity().getProductId();
        mMrPayPresent.queryProduct(itemCode);
        logD("查询商品信息开始！");
    }

    private void initDialog(View parent) {

        // Views are found by resource name inside the inflated page.
        mWebView = (WebView) ResourceFinder.findView(parent, "ok_webview");

        mCloseBtn = (ImageView) ResourceFinder.findView(parent, "ok_close");

        mTitleTxt = (TextView) ResourceFinder.findView(parent, "ok_webview_title");

        initWebView(mWebView);
    }

    private void initWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are switched on for the pages loaded here; WebView keeps both
        // off by default.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setDomStorageEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        // Routes every navigation through PayWebViewClient, which intercepts app schemes and the
        // page's result links.
        webView.setWebViewClient(new PayWebViewClient());
    }

    private void loadUrl(String url) {
        mWebView.loadUrl(url);
        mWebView.setVisibility(View.VISIBLE);
    }

    private void loadUrl(String url, Map<String, String> map) {
        try {
            // The parameters are appended to the URL as a query string and loaded with GET; a
            // build failure is only printed, and the WebView is still made visible.
            String postData = QueryStringBuilder.buildQuery(map, true);
            logD(url+"?"+postData);
            mWebView.loadUrl(url+"?"+postData);

        } catch (Exception e) {
            e.printStackTrace();
        }
        mWebView.setVisibility(View.VISIBLE);
    }

    class PayWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Newer WebView versions call this overload; it forwards the URL string so both
            // overloads take the same path.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            logD(url);
            // Links with these app schemes are handed to whatever activity can view them; if none
            // can start, the exception is dropped. Returning true keeps the WebView from loading
            // them itself.
            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                }

                return true;
            }
            if (url.startsWith("mqqapi://")) {
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                }

                return true;
            }
            if (url.startsWith("weixin:") || url.startsWith("weixin")) {
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                }

                return true;
            }
            if(url.startsWith("okgamepay:")){
                // Everything after the prefix is the channel, e.g. "okgamepay:abc" gives "abc"; it
                // is stored on the pay entity before the order is placed.
                String channel=url.replace("okgamepay:","");
                okPayWebViewDialog.getOkPayEntity().setChannel(channel);
                doPlaceOrder(channel);
                return true;
            }
            if(url.startsWith("okgamepayover:")){
                String result=url.replace("okgamepayover:","");
                // Only the exact text "success" counts as paid; anything else becomes an error
                // with code -1 carrying that text.
                if(result.equals("success")){
                    OkLogger.d("充值回调成功");
                    okPayWebViewDialog.callbackOnSuccess(mPayOrderEntity);
                }else{
                    OkLogger.d("充值失败"+result);
                    okPayWebViewDialog.callbackOnError(new OkError(-1,result));
                }
                return true;
            }
            // Every other URL is loaded in this same WebView rather than an outside browser.
            view.loadUrl(url);
            return true;
        }
    }

    private void onQuerySuccess(ResponseProductList responseProductList) {
        List<OkProduct> products = responseProductList.getProducts();
        // Exactly one product must come back; a null, empty or longer list is reported as error
        // -7001 through onQueryError.
        if (products == null || products.size() != 1) {
            OkLogger.e("the item queryed error : " + products);
            onQueryError(new OkError(-7001, "item queryed error"));
        } else {
            mOkProduct = products.get(0);
            // When DataCacheHandler asks for a recharge check, the info page waits for queryWall's
            // reply in onQueryIsAllowRechargeSuccess.
            if(!DataCacheHandler.getInstance().needsRechargeCheck()){
                showInfoView(mOkProduct);
            }else{
                //请求是否可以充值
                mCurrentTask = QUERY_RECHARGE;
                mMrPayPresent.queryWall(mOkProduct);
            }
        }
    }


    private void showInfoView(OkProduct product){
        Map<String , String >map = new HashMap<>();
        map.put("s","PayApi.webPayView");
        map.put("productName",product.getName());
        map.put("productDesc",product.getDesc());
        // The price sent to the page is the product's charge string; the URL carries s,
        // productName, productDesc, price and a client version.
        map.put("price",product.getCharge());
        map.put("clineVersion", "v2.1.1");
        loadUrl("https://sdk.example/",map);
    }

    private void logD(String msg){
        // Tags each message with the current time in milliseconds, so request durations can be
        // read from the log.
        Log.d("OkPayWebViewLayout","time: "+System.currentTimeMillis()+"  "+msg);
    }

    private void onOrderSuccess(ResponsePlaceOrderData orderData) {
        mResponsePlaceOrderData = orderData;
        String playerId = DataCacheHandler.getUserId();
        String cno = mResponsePlaceOrderData.getCno();
        // The order pairs the cached user id with the order number from the response and is saved
        // locally before the pay page loads; close() and the okgamepayover: handler later pass
        // this same entity to the dialog.
        mPayOrderEntity = new OkPayOrderEntity(playerId,cno);
        new OkPayOrderDBHandler(mContext).insertPayOrder(mPayOrderEntity);
        loadUrl(orderData.getPaydata());
    }


    private void onQueryError(OkError err) {
        int state = err.getCode();
        // -3000 and unlisted codes toast, -3001 only logs; in every case the error then goes to
        // the dialog callback, ending the payment.
        if (-3000 == state) {
            ToastUtil.show(mCtx, "ok_err_network");
        } else if (-3001 == state) {
            //user cancelled
            OkLogger.e("user cancelled the query task");
        } else {
            ToastUtil.show(mCtx, "ok_err_query_item");
        }
        okPayWebViewDialog.callbackOnError(err);
    }

    private void onOrderError(OkError err) {
        // Only toasts and does not call the dialog; since no order data was stored, a later
        // close() reports a cancel.
        int state = err.getCode();
        if (-3000 == state) {
            ToastUtil.show(mCtx, "ok_err_network");
        } else if (-3001 == state) {
            //user cancelled
            OkLogger.e("user cancelled the place order task");
        } else {
            ToastUtil.show(mCtx, "ok_err_place_order");
        }

    }

    private void onQueryIsAllowRechargeSuccess(ResponseAllowRecharge responseAllowRecharge){
        if(responseAllowRecharge.getCode() == 0){
            // An allowRecharge value of "0" closes the payment and shows the server's message; any
            // other value continues to the info page, while a non-zero code becomes a query error.
            boolean isRealName = responseAllowRecharge.getAllowRecharge().equals("0");
            dismissLoading();
            if(isRealName){
                close();
                ToastUtil.showRawMsg(mCtx,responseAllowRecharge.getMessage());
            }else{
                showInfoView(mOkProduct);
            }
        }else{
            dismissLoading();
            onQueryError(new OkError(responseAllowRecharge.getCode(), responseAllowRecharge.getMsg()));
        }
    }

    final void showRealNameDialog() {
        OkRealNameDialog.getInstance().setClose().show();
    }


    private void showTip(String authentication) {
        // The cancel is reported first through close(), then the tip dialog is queued on
        // DialogManager with empty callbacks and shown.
        close();
        OkInfoLongDialog dialog = new OkInfoLongDialog(mGameAct, mGameAct.getResources().getString(ResourceFinder.getStringId(mGameAct,authentication)), new OkInfoLongDialog.Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onBack() {

            }

            @Override
            public void onError(OkError err) {

            }
        });

        DialogManager.getInstance().addDialog(dialog);
        DialogManager.getInstance().showNext();
    }


    /***********************************View生命周期****************************************/

    @Override
    protected void initPresenter() {
        if (mMrPayPresent == null) {
            // Built once per layout and attached on each call; restoreState then starts the flow
            // and reaches the WebView, so initView must already have run.
            mMrPayPresent = new PayPresent(mGameAct);
        }
        mMrPayPresent.attachView(this);
        restoreState();
    }

    @Override
    protected void initView() {
        int viewId = ResourceFinder.getLayoutId(mContext, "ok_webview_page");
        View view = ResourceFinder.inflate(mContext, viewId);
        mParent = (ViewGroup) view;
        okPayWebViewDialog.setContentView(view);
        // A white background and match-parent size make the dialog cover the whole screen.
        okPayWebViewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        okPayWebViewDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        initDialog(view);
        mCloseBtn.setOnClickListener(this);
    }

    @Override
    protected void saveState() {
    }

    @Override
    protected void restoreState() {
        // Checks run in order: guest, then not verified, then age. Age 0 skips the age test; 1 to
        // 8 closes with a toast, so 8 is blocked and 9 passes.
        if (DataCacheHandler.getInstance().isGuest()) {
            //游客
            showTip("ok_dialog_guest_recharge");
            return;
        }else if(!DataCacheHandler.getInstance().isRealName()){
            //未实名
            showTip("ok_dialog_unreal_name_recharge");
            return;
        }else if(DataCacheHandler.getInstance().getAge() !=0 && DataCacheHandler.getInstance().getAge() <=8){
            close();
            ToastUtil.show(mGameAct,"ok_dialog_age_recharge");
            return;
        }
        // A product cached from an earlier display is shown again without a new query.
        if (mOkProduct == null) {
            doQueryItemInfo();
        } else {
            showInfoView(mOkProduct);
        }

    }

    @Override
    protected void onLoadingDialogCancel() {
        // Cancels whichever request mCurrentTask names.
        mMrPayPresent.cancelTask(mCurrentTask);
    }

    @Override
    public void onClick(View view) {
        if (view == mCloseBtn) {
            close();

        }
    }

    public void close() {
        // Success needs both a task past QUERY and stored order data; e.g. after onOrderSuccess
        // mCurrentTask is ORDER (4002 > 4001) with data set, so the entity is reported, while
        // closing during the product query reports code -1.
        if(mCurrentTask > QUERY&& mResponsePlaceOrderData != null){
            // 成功
            okPayWebViewDialog.callbackOnSuccess(mPayOrderEntity);
        }else{
            // 失败
            okPayWebViewDialog.callbackOnError(new OkError(-1,"取消支付"));
        }
    }


    public void dismiss() {
        mWebView.loadData("","","utf8");
    }

    @Override
    public void onPresentSuccess(int event, ResponseData data) {
        OkLogger.e("pay present success");
        // The event argument is ignored, and PAY has no branch, so a reply while mCurrentTask is
        // PAY does nothing.
        if (QUERY == mCurrentTask) {
            logD("查询商品信息结束!");
            onQuerySuccess((ResponseProductList) data);
        } else if (ORDER == mCurrentTask) {
            logD("下单结束!");

            onOrderSuccess((ResponsePlaceOrderData) data);
        }else if(QUERY_RECHARGE == mCurrentTask){
            logD("查询是否允许充值结束");
            onQueryIsAllowRechargeSuccess((ResponseAllowRecharge) data);
        }
    }

    @Override
    public void onPresentError(int event, OkError e) {
        OkLogger.e("pay error, error = " + e);
        if (QUERY == mCurrentTask) {
            onQueryError(e);
        } else if (ORDER == mCurrentTask) {
            onOrderError(e);
        } else if (QUERY_RECHARGE == mCurrentTask) {
            // A failed recharge check is handled the same way as a failed product query.
            onQueryError(e);
        }
    }
}
