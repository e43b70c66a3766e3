/*
 * Wraps the OkCommonSdk singleton for the game: it starts it up, logs in, pays, reports role data,
 * exits, logs out and forwards Activity lifecycle events to it. Results go back through
 * LSDK.getInstance().send codes (0, 1, 1001) and the static UserApiListenerInfo. Calls must come
 * in order: init must succeed and set isInitFinished before login, payment and the wrapped exit
 * dialog do anything. A channel login stores uid, which payment and setExtData then attach.
 * onCreate must run before Toast or onNewIntent can use the stored Activity.
 */
package com.EldaLio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.EldaLio.common.ExitListener;
import com.EldaLio.common.ExtraDataInfo;
import com.EldaLio.common.IRealNameCallbackAdapter;
import com.EldaLio.common.UserApiListenerInfo;
import com.EldaLio.config.AppConfig;
import com.EldaLio.remote.bean.DamePOrderDao;
import com.EldaLio.remote.bean.FuseInitDao;
import com.EldaLio.remote.bean.LoginDao;
import com.EldaLio.remote.http.RequestParamsFactory;
import com.EldaLio.remote.retrofit.progress.ProgressSubscriber;
import com.EldaLio.remote.retrofit.progress.SubscriberOnNextListener;
import com.EldaLio.remote.retrofit.util.RetrofitUtil;
import com.EldaLio.remote.retrofit.util.TransformUtil;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.DialogUtil;
import com.google.gson.Gson;
import com.obmetro.common.OkCommonSdk;
import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.OkInitEntity;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.entity.response.ResponseLoginData;

import java.util.HashMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class FuseSDK {

    public static final String TAG = "OkCommonSDK-TAG";

    /**
     * Set true only in init's onSuccess and back to false on the fourth init failure; login,
     * payment and exit check it before calling the wrapped SDK.
     */
    boolean isInitFinished;
    Context mContext;
    /**
     * Counts init failures across retries and is never reset, so failures from earlier retries
     * count toward the limit of three.
     */
    private int sdkInitTime;
    /**
     * Static, so one listener serves every instance; both the SDK-side logout callback and
     * logout() notify it with "logout".
     */
    private static UserApiListenerInfo userlistenerinfo;

    private static FuseSDK instance = null;

    /**
     * Lazy singleton with double-checked creation, locked on LSDK.class rather than this class.
     * The main-thread check only prints a stack trace and still returns the instance.
     */
    public static FuseSDK getInstance() {
        // 只能在主线程中操作SDK
        if (Looper.myLooper() != Looper.getMainLooper()) {
            try {
                throw new Exception("The SDK must use in the main thread");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (instance == null) {
            synchronized (LSDK.class) {
                if (instance == null) {
                    instance = new FuseSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Always returns true and never reads login or init state.
     */
    public boolean getLoginState()
    {
        return true;
    }

    /**
     * Assumes context is an Activity, since it is cast both for init and for the retry dialog.
     * Each retry calls this method again, which also registers the logout listener again.
     */
    public void init(final Context context,final FuseInitDao dao)
    {
        mContext = context;
        // Code 0 is sent from onSuccess, once OkCommonSdk has finished.
        OkInitEntity okInitEntity = new OkInitEntity();
        okInitEntity.setDebug(true);
        // Failure handling: failures 1 to 3 show a retry dialog. On the 4th failure sdkInitTime
        // becomes 4 > 3, so code 1 with the error message is sent and no dialog appears.
        OkCommonSdk.getInstance().init((Activity) mContext, okInitEntity, new OkCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                isInitFinished = true;
                AppConfig.isInit = true;
                LSDK.getInstance().send(0, "success");
            }

            @Override
            public void onFail(OkError okError) {
                sdkInitTime++;
                // A null error gives an empty message rather than a NullPointerException.
                String msg = okError == null ? "" : okError.getMsg();
                if (sdkInitTime > 3) {
                    isInitFinished = false;
                    LSDK.getInstance().send(1, msg);
                    return;
                }

                DialogUtil.showTipTwoDialog((Activity) mContext, "初始化失败：" + msg + "\n是否重试？", new DialogUtil.OnTipEnsureListener() {
                    @Override
                    public void ensure() {
                        init(context,dao);
                    }
                },"确定");
            }
        });
        // Fires when the wrapped SDK switches account on its own, and tells the game through the
        // static listener.
        OkCommonSdk.getInstance().setLogoutListener(mContext, new OkCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.i(TAG, "onSuccess: SDK内部切换账号 ...");
                if (null != userlistenerinfo)
                {
                    userlistenerinfo.onLogout("logout");
                }
            }

            @Override
            public void onFail(OkError okError) {
            }
        });
    }

    /**
     * Silently does nothing if init has not finished. On a channel login it passes the returned
     * credentials to the private server-login overload.
     */
    public void login(final Activity activity){
        if (isInitFinished) {

            OkCommonSdk.getInstance().login(activity, new OkCallback<ResponseLoginData>() {
                @Override
                public void onSuccess(ResponseLoginData responseLoginData) {

                    // A null login result ends the flow with no callback and no retry.
                    if (responseLoginData == null) {
                        return;
                    }
                    // Stored on the instance for later payment and role reporting; it keeps the
                    // previous value if this path is not reached.
                    uid = responseLoginData.getUid();
                    String username = responseLoginData.getUserName();
                    String vsign = responseLoginData.getVsign();
                    String time = responseLoginData.getTime();
                    Log.i(TAG, "onSuccess: username = " + username);
                    login(activity, uid, vsign, username, time);

                }
                @Override
                public void onFail(OkError okError) {
                    // The retry dialog is attached to mContext from init, not to the activity
                    // passed here, so init must have run with an Activity.
                    DialogUtil.showTipTwoDialog((Activity) mContext, "登录失败：" + (okError == null ? "" : okError.getMsg()) + "\n是否重试？", new DialogUtil.OnTipEnsureListener() {
                        @Override
                        public void ensure() {
                            login(activity);
                        }
                    },"确定");
                }
            });
        }
    }


    /**
     * Maps the game order onto the wrapped SDK's pay entity and ignores both pay callbacks, so no
     * result is reported back from here.
     */
    public void payment(final Context context,final DamePOrderDao damePOrderDao)
    {
        if (isInitFinished) {
            OkPayEntity payEntity = new OkPayEntity();
            payEntity.setProductId(damePOrderDao.getProductId());
            // Comes from the last successful channel login and is null if login never reached that
            // point.
            payEntity.setUid(uid);
            payEntity.setRoleId(damePOrderDao.getRoleId());
            payEntity.setRoleName(damePOrderDao.getRoleName());
            payEntity.setRoleLevel(damePOrderDao.getLevel());
            // The order id is sent twice, as extra data and as the game order number (setGamecno).
            payEntity.setExtraData(damePOrderDao.getOrderId());
            payEntity.setServerId(damePOrderDao.getServerId());
            payEntity.setServerName(damePOrderDao.getServerName());
            payEntity.setBalance(damePOrderDao.getBalance());
            payEntity.setCurrency(damePOrderDao.getCurrency());
            payEntity.setVipLevel(damePOrderDao.getVip());
            payEntity.setGamecno(damePOrderDao.getOrderId());
            // The channel is fixed to "1" for every payment.
            payEntity.setChannel("1");
            Log.i(TAG, "payment: " + payEntity.toString());
            OkCommonSdk.getInstance().pay((Activity) context, payEntity, new OkCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                }
                @Override
                public void onFail(OkError okError) {
                }
            });
        }
        else
        {
            // The toast only appears if onCreate has stored an Activity; otherwise the
            // missing-init case is silent.
            Toast("未调用初始化");
        }
    }

    /**
     * Posts a short toast on the UI thread of the Activity stored by onCreate, so it can be called
     * from any thread. It does nothing when that Activity is null.
     */
    public void Toast(final String msg)
    {
        if (onCreateActivity != null) {

            onCreateActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(onCreateActivity, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    /**
     * With init finished and a built-in exit dialog available, only that dialog is shown and
     * exitlistener is not handed on here. In every other case exit is delegated to LSDK with the
     * listener.
     */
    public void exit(final Activity activity, final ExitListener exitlistener) {
        if (isInitFinished) {

            //sdk 是否带有退出弹框
            if (OkCommonSdk.getInstance().hasExitGameDialog(activity)) {
                OkCommonSdk.getInstance().showExitGameDialog(activity);
            } else {
                LSDK.getInstance().exit(activity, exitlistener);
            }
        }
        else
        {
            LSDK.getInstance().exit(activity, exitlistener);
        }
    }

    /**
     * Logs out of the wrapped SDK. Only success notifies the game listener; failure is ignored.
     */
    public void logout(final Activity context)
    {
        OkCommonSdk.getInstance().logOut(context, new OkCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.i(TAG, "onSuccess: 游戏内调用切换账号接口 ...");
                if (null != userlistenerinfo)
                {
                    userlistenerinfo.onLogout("logout");
                }
            }

            @Override
            public void onFail(OkError okError) {

            }
        });
    }

    /**
     * Replaces any earlier listener for all instances; passing null turns off logout notification.
     */
    public static void setUserListener(UserApiListenerInfo listener)
    {
        userlistenerinfo = listener;
    }

    /**
     * Declared down here but shared by login, payment and setExtData.
     */
    private String uid;

    /**
     * Role data always goes to LSDK first. The wrapped SDK only gets it for the scene ids
     * "createRole", "enterServer" and "levelUp"; any other id, or null, skips it. The context must
     * be an Activity for those three cases.
     */
    public void setExtData(final Context context,final ExtraDataInfo extraDataInfo)
    {

        LSDK.setExtData(context, extraDataInfo);

        String scene_id = extraDataInfo.getScene_Id();
        OkRoleEntity okRoleEntity = new OkRoleEntity();
        okRoleEntity.setRoleId(extraDataInfo.getRoleId());
        okRoleEntity.setRoleName(extraDataInfo.getRoleName());
        okRoleEntity.setServerId(extraDataInfo.getServerId());
        okRoleEntity.setServerName(extraDataInfo.getServerName());
        okRoleEntity.setRoleLevel(extraDataInfo.getLevel());
        okRoleEntity.setVipLevel(extraDataInfo.getVip());
        // Uses the uid from the last channel login, which may still be null.
        okRoleEntity.setUserId(uid);
        okRoleEntity.setPower(extraDataInfo.getPower());
        okRoleEntity.setCurrency(extraDataInfo.getCurrency());
        okRoleEntity.setBalance(extraDataInfo.getBalance());
        okRoleEntity.setRoleCreateTime(extraDataInfo.getRoleTime());

        if ("createRole".equals(scene_id)) {
            OkCommonSdk.getInstance().sendRoleCreateData((Activity) context, okRoleEntity);
        }
        else if ("enterServer".equals(scene_id))
        {
            //进入游戏时上传角色信息
            OkCommonSdk.getInstance().sendRoleLoginData((Activity) context, okRoleEntity);
        }
        else if ("levelUp".equals(scene_id))
        {
            //角色升级时上传角色信息
            OkCommonSdk.getInstance().sendRoleLevelUpdateData((Activity) context, okRoleEntity);
        }
    }

    /**
     * Set only by onCreate and used by Toast and onNewIntent.
     */
    private Activity onCreateActivity;

    /**
     * Must be called before Toast or onNewIntent, which depend on the stored Activity.
     */
    public void onCreate(Activity activity) {
        this.onCreateActivity = activity;
        OkCommonSdk.getInstance().onCreate(activity);
    }

    /**
     * Lifecycle hooks are a mix of static and instance methods, but all of them forward to the
     * same OkCommonSdk singleton.
     */
    public static void onDestroy(Activity activity) {
        OkCommonSdk.getInstance().onDestroy(activity);
    }

    public static void onResume(Activity activity) {
        OkCommonSdk.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        OkCommonSdk.getInstance().onPause(activity);
    }

    public void onStart(Activity activity) {
        OkCommonSdk.getInstance().onStart(activity);
    }

    public static void onRestart(Activity activity) {
        OkCommonSdk.getInstance().onRestart(activity);
    }

    /**
     * Passes the Activity from onCreate rather than the one receiving the intent.
     */
    public void onNewIntent(Intent intent) {
        OkCommonSdk.getInstance().handleIntent(intent,this.onCreateActivity);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        OkCommonSdk.getInstance().onActivityResult(requestCode, resultCode, data,activity);
    }

    public void onStop(Activity activity) {
        OkCommonSdk.getInstance().onStop(activity);
    }

    public void onBackPressed() {

    }
    /**
     * Checks the channel login with the game server. The parameters are built from the channel
     * credentials, with the token being the vsign, then packed by TransformUtil using
     * AppConfig.SECRETTOKEN joined with AppConfig.appKey.
     */
    private void login(final Context context, String uid , String token ,String userName,String time)
    {
        CompositeSubscription mSubscriptions = new CompositeSubscription();
        HashMap<String ,Object> params = RequestParamsFactory.getFuseLoginParamsData(context,uid,token,userName,time);
        String data = TransformUtil.getParams(params, AppConfig.SECRETTOKEN+AppConfig. appKey);
        Subscription subscription = RetrofitUtil.getInstance().fuseLogin(data,new ProgressSubscriber<String>(true,
                context, new SubscriberOnNextListener<String>() {
            @Override
            public void onError(String e) {
                // Server errors are only shown as a toast; the game gets no send code for them.
                Toast.makeText(context,e,Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onNext(String dao) {
                Log.i(TAG, "onNext: login_success ...");
                // A successful response is parsed into LoginDao and delivered as code 1001.
                LoginDao loginDao = new Gson().fromJson(dao,LoginDao.class);
                LSDK.getInstance().send(1001, loginDao);
            }
        }));

        // The CompositeSubscription is local to this call, so no other method can reach it to
        // unsubscribe.
        mSubscriptions.add(subscription);
    }

    /**
     * Does not query the wrapped SDK. It reports the UserManager user's uid with status 0 right
     * away, and assumes getUser() returns a user.
     */
    public void fetchRealNameStatus(Activity context, IRealNameCallbackAdapter realNameCallbackAdapter) {
        if (null != realNameCallbackAdapter) {
            realNameCallbackAdapter.realName(UserManager.getInstance().getUser().getUid(), 0);
        }
    }

    /**
     * Behaves exactly like fetchRealNameStatus; no page is shown, and it returns the current uid
     * with status 0.
     */
    public void showRealNamePage(Activity context, IRealNameCallbackAdapter realNameCallbackAdapter) {
        if (null != realNameCallbackAdapter) {
            realNameCallbackAdapter.realName(UserManager.getInstance().getUser().getUid(), 0);
        }
    }

    /**
     * Forwards the permission result to the wrapped SDK.
     */
    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        OkCommonSdk.getInstance().onRequestPermissionsResult(context, requestCode, permissions, grantResults);
    }
}
