/*
 * A process-wide facade that a game calls for init, login, logout, role reporting, payment, ads,
 * permissions and activity lifecycle, forwarding most of it to a platform implementation chosen
 * from app metadata. getSdkApi reads the platform name and maps it to a class name, and
 * getGameSdkApi creates and caches one instance per platform by reflection, falling back to the
 * "okgame" implementation when none can be made. init first requests base permissions, then starts
 * the platform and the ad statistics SDK; only a successful init callback sets mIsInit, which
 * login and most lifecycle hooks check first. Inner wrapper callbacks sit between platform and
 * caller to add side effects: toasts and the order status handler after payment, ad statistics
 * user ID and registration events after login, and a blocking exit dialog when init fails.
 * Deprecated overloads adapt older OkCallback-style callbacks onto the OkCallBackEcho ones.
 */
package com.obmetro.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.obmetro.common.api.SdkApi;
import com.obmetro.common.impl.okgame.OkGameSdk;
import com.obmetro.common.plugin.ad.AdPlugin;
import com.obmetro.common.plugin.adstatistics.CommonOkAdSdk;
import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.callback.OkPermissionCallBack;
import com.obmetro.sdk.callback.OkPermsCallback;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.OkInitEntity;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.OkPayOrderEntity;
import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.handler.ActivateLoginFlagHandler;
import com.obmetro.sdk.handler.OkPayOrderStatusHandler;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.helper.MetadataHelper;
import com.obmetro.sdk.utils.permission.OkPermissionGuidanceUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class OkCommonSdk {

    /**
     * Volatile is what makes the double-checked locking in getInstance work, so no thread can see
     * a reference to a partly constructed instance.
     */
    private volatile static OkCommonSdk sInstance;
    /**
     * Set to true only in CommonInitCallback.onSuccess; no code here sets it back to false.
     */
    private boolean mIsInit;
    /**
     * Cache keyed by platform name. A failed creation stores null, which the next lookup treats as
     * missing, so creation is retried on every later call.
     */
    private Map<String, SdkApi> apiMap = new HashMap<>();
    /**
     * Platform name read from metadata, mapped to a fully qualified implementation class.
     * "quicksdk" and "el" name the same class but get separate cache entries, because the cache
     * key is the platform name.
     */
    private Map<String, String> mPlatFromMap = new HashMap<>();



    /**
     * Lazy creation: the lock is taken only while sInstance is still null, and the second null
     * check stops two racing threads from building two instances.
     */
    public static OkCommonSdk getInstance() {
        if (sInstance == null) {
            synchronized (OkCommonSdk.class) {
                if (sInstance == null) {
                    sInstance = new OkCommonSdk();
                }
            }
        }
        return sInstance;
    }

    /**
     * Ad setup goes straight to AdPlugin and does not check mIsInit, so it can run before or after
     * platform init.
     */
    public void initAd(Activity activity, OkCallBackEcho<Void> callback) {
        OkLogger.d("===========Ad初始化=======");
        invokeInitAd(activity, callback);
    }

    private void invokeInitAd(Activity activity, OkCallBackEcho<Void> callback){
        OkLogger.d("invokeAdInit ...");
        OkLogger.d("OkCommonSdk initAd() is called");
        AdPlugin.getInstance().initAd(activity, callback);
    }

    public void loadAd(String location) {
        OkLogger.d("OkCommonSdk loadAd() is called");
        AdPlugin.getInstance().loadAd(location);
    }

    public void logAd(String adName) {
        OkLogger.d("OkCommonSdk logAd() is called");
        AdPlugin.getInstance().logAd(adName);
    }

    public boolean isAdReady(String adName) {
        OkLogger.d("OkCommonSdk isAdReady() is called");
        return AdPlugin.getInstance().isAdReady(adName);
    }

    public void showAd(Activity activity, String adName, OkCallBackEcho<String> callback) {
        AdPlugin.getInstance().showAd(activity, adName, callback);
    }

    //========================================================基础Api====================================================

    public void openUserCenter(Activity activity){
        getSdkApi(activity).openUserCenter(activity);
        OkLogger.d("OkCommonSdk openUserCenter() is called");
    }

    public void openCustomerService(Activity activity){
        getSdkApi(activity).openCustomerService(activity);
        OkLogger.d("OkCommonSdk openCustomerService() is called");
    }

    /**
     * Platform init is deferred until the base permission request reports success. On failure it
     * only logs, so the caller's callback is never called.
     */
    public void init(final Activity activity, final OkInitEntity itd, final OkCallBackEcho<Void> callback) {
        OkLogger.d("===========初始化=======");
        OkPermissionGuidanceUtil.requestOkBasePermission(activity, new OkPermissionCallBack() {
            @Override
            public void onSuccess() {
                OkLogger.d("requestOkBasePermission onSuccess");
                invokeInit(activity, itd, callback);

            }

            @Override
            public void onFail() {
                OkLogger.e("requestOkBasePermission  onFail");
            }
        });
    }

    /**
     * Before a successful init this only logs an error and the callback is never called.
     */
    public void login(final Activity activity, final OkCallBackEcho<ResponseLoginData> callback) {
        if (mIsInit){
            invokeLogin(activity, callback);
        } else {
            OkLogger.e("初始化失败，不能调用登录");
        }
    }

    public void logOut(final Context context, final OkCallBackEcho<Void> callback) {
        getSdkApi(context).logOut(context, callback);
        OkLogger.d("OkCommonSdk logOut() is called");

        // The ad statistics user ID is cleared right after the platform call is made, without
        // waiting for the logout callback, so it is cleared even if logout later fails.
        CommonOkAdSdk.getInstance().setUserUniqueID(null);
    }

    public void setLogoutListener(Context context, OkCallBackEcho<Void> callback) {
        getSdkApi(context).setLogoutListener(context, callback);
        OkLogger.d("OkCommonSdk setLogoutListener() is called");
    }

    //========================================================基础Api====================================================

    //========================================================上报数据Api====================================================

    /**
     * 上报新创建游戏数据
     */
    public void sendRoleCreateData(Activity activity, OkRoleEntity role) {
        // A clone is reported, and that same copy is passed to both receivers. The level and login
        // reports below pass the caller's object directly.
        OkRoleEntity r = (OkRoleEntity) role.clone();
        SdkApi sdkApi = getSdkApi(activity);
        sdkApi.sendRoleCreateData(r);
        // When the active platform is not OkGameSdk, the data is also sent to OkGameSdk, so
        // OkGameSdk receives each role report exactly once in either case.
        if (!(sdkApi instanceof OkGameSdk)) {
            getOkGameSdkApi().sendRoleCreateData(r);
        }
        OkLogger.d("OkCommonSdk sendRoleCreateData() is called");
    }

    /**
     * 上报登录游戏角色数据
     */
    public void sendRoleLoginData(Activity activity, OkRoleEntity role) {
        SdkApi sdkApi = getSdkApi(activity);
        sdkApi.sendRoleLoginData(role);
        if (!(sdkApi instanceof OkGameSdk)) {
            getOkGameSdkApi().sendRoleLoginData(role);
        }
        OkLogger.d("OkCommonSdk sendRoleLoginData() is called");
    }

    /**
     * 上报角色等级升级数据
     */
    public void sendRoleLevelUpdateData(Activity activity, OkRoleEntity role) {
        SdkApi sdkApi = getSdkApi(activity);
        sdkApi.sendRoleLevelUpdateData(role);
        if (!(sdkApi instanceof OkGameSdk)) {
            getOkGameSdkApi().sendRoleLevelUpdateData(role);
        }
        OkLogger.d("OkCommonSdk sendRoleLevelUpdateData() is called");
    }

    //========================================================支付Api====================================================

    public void pay(Activity activity, OkPayEntity payEntity, OkCallBackEcho callback) {
        // Wrapping lets a single place decide what the caller receives, show the delivery toast
        // and start the order status handler.
        OkCallBackEcho realCallback = new CommonPayCallBack(callback, activity);
        getSdkApi(activity).pay(activity, payEntity, realCallback);
        OkLogger.d("OkCommonSdk pay() is called");

    }

    // ============================================ h5 ==================================================

    public void getH5Url(Activity activity, OkCallBackEcho<String> callback) {
        // H5 URLs always come from OkGameSdk, whatever platform is configured.
        getOkGameSdkApi().getH5Url(activity, callback);
        OkLogger.d("OkCommonSdk getH5Url() is called");
    }


    //=====================================================私有方法===========================================================

    class CommonPayCallBack implements OkCallBackEcho {

        /**
         * Cleared after the first success or failure, so any later callbacks from the platform for
         * this payment are ignored.
         */
        private OkCallBackEcho callback;
        Activity activity;


        CommonPayCallBack(OkCallBackEcho callback, Activity activity) {
            this.callback = callback;
            this.activity = activity;
        }

        @Override
        public void onSuccess(Object result) {
            if (callback == null) {
                return;
            }
            OkLogger.d("CommonPayCallBack: 支付成功");
            // Example: an anonymous new OkCallBackEcho<OkPayOrderEntity>() {...} receives the
            // platform result. The deprecated pay overload passes a raw OkCallBackEcho, so its
            // callback gets null.
            if (isOrderEntityCallback()) {
                callback.onSuccess(result);
            } else {
                callback.onSuccess(null);
            }
            // The caller is notified before this, so the toasts come after the caller's onSuccess.
            // The handler reports success as "delivered" and failure as "no items delivered".
            OkPayOrderStatusHandler.getInstance(activity).setOkCallback(new OkCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    String message = "支付成功，已发放 ";
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFail(OkError error) {
                    String message = "支付成功，无道具发放 ";
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
            });
            OkPayOrderStatusHandler.getInstance(activity).work();
            callback = null;
        }

        @Override
        public void onFail() {
            if (callback == null) return;
            callback.onFail();
            OkLogger.d("CommonPayCallBack   : 支付失败");
            callback = null;
        }

        /**
         * 判断回调实现的泛型参数是否为 OkPayOrderEntity
         */
        private boolean isOrderEntityCallback() {
            // Only the first generic interface and its first type argument are checked. A callback
            // class that lists another interface first, or whose argument is itself parameterized
            // rather than a Class, gives false.
            Type[] types = callback.getClass().getGenericInterfaces();
            Class<?> payEntityClass = null;
            try {
                // With a raw interface the element is a Class and the cast throws
                // ClassCastException; with no interfaces the index throws. Both are caught and
                // logged, leaving payEntityClass null and the result false.
                Type anInterface = types[0];
                ParameterizedType parameterizedType = (ParameterizedType) anInterface;
                Type type = parameterizedType.getActualTypeArguments()[0];
                payEntityClass = (Class<?>) type;
            } catch (Exception e) {
                OkLogger.e(e.toString());
            }
            return payEntityClass != null && payEntityClass.equals(OkPayOrderEntity.class);
        }
    }




    /**
     * The wrapper adds the post-login side effects before or after forwarding to the caller.
     */
    private void invokeLogin(final Activity activity, final OkCallBackEcho<ResponseLoginData> callback) {
        getSdkApi(activity).login(activity, new CommonLoginCallback(callback, activity));

        OkLogger.d("OkCommonSdk login() is called");
    }

    final void invokeInit(final Activity activity, final OkInitEntity itd, final OkCallBackEcho<Void> callback) {
        OkLogger.d("invokeInit ...");
        // Debug is forced off on the caller's own entity object, overriding whatever the caller
        // set.
        itd.setDebug(false);
        SdkApi sdkApi = getSdkApi(activity);

        OkLogger.d("OkCommonSdk init() is called");
        sdkApi.init(activity, itd,
                new CommonInitCallback(activity, itd, callback));

        // Ad statistics init runs right after the platform init call is made, without waiting for
        // its callback, so it also runs when platform init fails.
        CommonOkAdSdk.getInstance().init(activity);
    }


    class CommonInitCallback implements OkCallBackEcho<Void> {

        final Activity activity;
        final OkInitEntity entity;
        final OkCallBackEcho<Void> callback;

        CommonInitCallback(final Activity activity, final OkInitEntity entity, final OkCallBackEcho<Void> callback) {
            this.activity = activity;
            this.entity = entity;
            this.callback = callback;
        }

        @Override
        public void onSuccess(Void result) {
            // The flag is set before the caller is notified, so the caller's onSuccess may call
            // login straight away. The callback must be non-null; the deprecated init overload
            // always supplies one.
            mIsInit = true;
            callback.onSuccess(result);

            CommonOkAdSdk.getInstance().activateApp(activity);
        }

        @Override
        public void onFail() {
            // On failure the caller's onFail is never called. Instead a dialog that cannot be
            // cancelled or dismissed by an outside touch is shown, and its only button ends the
            // app.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("提示");//设置标题
            builder.setMessage("初始化失败");//设置内容
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Killing the process by its own pid is followed by System.exit as a second
                    // way to end the app.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    class CommonLoginCallback implements OkCallBackEcho<ResponseLoginData> {

        private OkCallBackEcho<ResponseLoginData> callback;
        private Activity activity;

        CommonLoginCallback(OkCallBackEcho<ResponseLoginData> callback, Activity activity) {
            this.callback = callback;
            this.activity = activity;
        }

        @Override
        public void onSuccess(ResponseLoginData result) {
            if (callback == null) {
                return;
            }
            // Order: caller first, then the login flag, then the ad statistics user ID, then a
            // registration event only for new accounts. The result must be non-null, since getUid
            // and isNew are called on it without a check.
            callback.onSuccess(result);
            ActivateLoginFlagHandler.activate(activity);
            CommonOkAdSdk.getInstance().setUserUniqueID(result.getUid());

            if (result.isNew()) {
                CommonOkAdSdk.getInstance().registerEvent(activity);
            }
        }

        @Override
        public void onFail() {
            // Logged before the null check, so the failure is logged even when there is no caller
            // callback. Unlike the pay wrapper, the callback is not cleared, so repeated results
            // are all forwarded.
            OkLogger.e("clm CommonLoginCallback onFail: " + callback);

            if (callback == null) {
                return;
            }
            callback.onFail();
        }
    }

    /**
     * Wraps an old-style OkCallback: a platform success triggers a full SDK logout and
     * getRegCallback returns the wrapped callback.
     */
    public class CommonLogoutCallback implements OkCallback<Void> {

        private OkCallback<Void> callback;
        private Context context;

        CommonLogoutCallback(OkCallback<Void> callback, Context context) {
            this.callback = callback;
            this.context = context;
        }

        public OkCallback<Void> getRegCallback() {
            return callback;
        }

        @Override
        public void onFail(OkError error) {
            callback.onFail(error);
        }

        @Override
        public void onSuccess(Void result) {
            // Because callback is an OkCallback, this resolves to the deprecated logOut overload,
            // which asks the platform to log out, clears the ad user ID and reports to the same
            // callback.
            logOut(context, callback);
        }
    }

    private OkGameSdk getOkGameSdkApi() {
        // Cached under "okgame", the same key getSdkApi uses when the metadata names "okgame", so
        // both paths share one instance.
        return getGameSdkApi("okgame", "com.obmetro.common.impl.okgame.OkGameSdk");
    }

    private SdkApi getSdkApi(Context context) {
        // The metadata is read again on every call.
        String platForm = MetadataHelper.getOKPlatform(context);
        // An unknown name gives a null class name. Class.forName(null) then throws
        // NullPointerException, which getGameSdkApi catches, so lookup falls back to OkGameSdk.
        String platFormClazz = mPlatFromMap.get(platForm);
        SdkApi sdkApi = getGameSdkApi(platForm, platFormClazz);
        // Example: metadata "el" maps to OkQuickSdk; if that class cannot be loaded or created,
        // null is cached and OkGameSdk is used for this call.
        if (sdkApi == null) {
            sdkApi = getOkGameSdkApi();
        }
        return sdkApi;
    }



    /**
     * Private so that instances come only from getInstance. It fills the platform-to-class table
     * that getSdkApi reads.
     */
    private OkCommonSdk() {
        mPlatFromMap.put("okgame", "com.obmetro.common.impl.okgame.OkGameSdk");
        mPlatFromMap.put("quicksdk", "com.obmetro.quicksdk.OkQuickSdk");
        mPlatFromMap.put("el", "com.obmetro.quicksdk.OkQuickSdk");

    }

    /**
     * newInstance needs an accessible no-arg constructor. Every failure is caught and printed, and
     * null is then cached under the name. The cast to T is unchecked, so a wrong type only fails
     * where the caller assigns the result.
     */
    private <T extends SdkApi> T getGameSdkApi(String platFormName, String platFormClazz) {
        T sdkApi = (T) apiMap.get(platFormName);
        if (sdkApi == null) {
            try {
                sdkApi = (T) Class.forName(platFormClazz).newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            apiMap.put(platFormName, sdkApi);
        }
        return sdkApi;
    }



    public void requestPermissions(Activity activity, String[] permission, OkPermissionCallBack callBack) {
        // Requests go straight to the guidance util with no init check.
        OkPermissionGuidanceUtil.whitRequest(activity, permission, callBack, false);
    }

    public void showExitGameDialog(Activity activity) {
        getSdkApi(activity).showExitGameDialog(activity);
    }

    /**
     * 该api已废弃，请使用{@link #showExitGameDialog(Activity)}
     */
    @Deprecated
    public boolean hasExitGameDialog(Activity activity) {
        return getSdkApi(activity).hasExitGameDialog(activity);
    }

    /**
     * onCreate and onStart are forwarded even before init, unlike the later lifecycle hooks.
     */
    public void onCreate(Activity activity) {
        getSdkApi(activity).onCreate(activity);
        OkLogger.d("OkCommonSdk onCreate() is called");
    }

    public void onStart(Activity activity) {
        getSdkApi(activity).onStart(activity);
        OkLogger.d("OkCommonSdk onStart() is called");
    }

    public void onRestart(Activity activity) {
        if(!mIsInit){
            return;
        }
        getSdkApi(activity).onRestart(activity);
        OkLogger.d("OkCommonSdk onRestart() is called");
    }

    public void onResume(Activity activity) {
        // Ad statistics start and resume run before the init check, so they fire even before init
        // succeeds, while the platform's onResume waits for init.
        CommonOkAdSdk.getInstance().startApp(activity);
        CommonOkAdSdk.getInstance().onResume(activity);

        if(!mIsInit){
            return;
        }
        getSdkApi(activity).onResume(activity);
        OkLogger.d("OkCommonSdk onResume() is called");
    }

    public void onPause(Activity activity) {
        if(!mIsInit){
            return;
        }
        getSdkApi(activity).onPause(activity);
        OkLogger.d("OkCommonSdk onPause() is called");

        // Unlike onResume, ad statistics onPause runs only after init has succeeded.
        CommonOkAdSdk.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
        if(!mIsInit){
            return;
        }
        getSdkApi(activity).onStop(activity);
        OkLogger.d("OkCommonSdk onStop() is called");
    }

    public void onDestroy(Activity activity) {
        if(!mIsInit){
            return;
        }
        getSdkApi(activity).onDestroy(activity);
        OkLogger.d("OkCommonSdk onDestroy() is called");
    }

    public void onActivityResult(int requestCode, int resultCode, final Intent data, Activity activity) {
        if(!mIsInit){
            return;
        }
        getSdkApi(activity).onActivityResult(requestCode, resultCode, data);
        OkLogger.d("OkCommonSdk onActivityResult() is called");
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are forwarded without checking mIsInit.
        getSdkApi(activity).onRequestPermissionsResult(requestCode, permissions, grantResults);
        OkLogger.d("OkCommonSdk onRequestPermissionsResult() is called");
    }

    public void handleIntent(Intent intent, Activity activity) {
        if(!mIsInit){
            return;
        }
        getSdkApi(activity).handleIntent(intent);
        OkLogger.d("OkCommonSdk handleIntent() is called");
    }

    /**
     * Deprecated adapters in this block tolerate a null callback. The newer failure has no error
     * object, so failures reach old callers as onFail(null).
     */
    @Deprecated
    public void init(Activity activity, OkInitEntity itd, OkCallback<Void> callback) {
        init(activity, itd, new OkCallBackEcho<Void>() {

            @Override
            public void onSuccess(Void result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail() {
                if (callback != null) {
                    callback.onFail(null);
                }
            }
        });
    }

    @Deprecated
    public void login(Activity activity, OkCallback<ResponseLoginData> callback) {
        login(activity, new OkCallBackEcho<ResponseLoginData>() {

            @Override
            public void onSuccess(ResponseLoginData result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail() {
                if (callback != null) {
                    callback.onFail(null);
                }
            }
        });
    }

    @Deprecated
    public void logOut(Context context, OkCallback<Void> callback) {
        logOut(context, new OkCallBackEcho<Void>() {

            @Override
            public void onSuccess(Void result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail() {
                if (callback != null) {
                    callback.onFail(null);
                }
            }
        });
    }

    @Deprecated
    public void setLogoutListener(Context context, OkCallback<Void> callback) {
        setLogoutListener(context, new OkCallBackEcho<Void>() {

            @Override
            public void onSuccess(Void result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail() {
                if (callback != null) {
                    callback.onFail(null);
                }
            }
        });
    }

    @Deprecated
    public void pay(Activity activity, OkPayEntity payEntity, OkCallback callback) {
        // The adapter is a raw OkCallBackEcho, so isOrderEntityCallback returns false and
        // old-style callers always get null on success.
        pay(activity, payEntity, new OkCallBackEcho() {

            @Override
            public void onSuccess(Object result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail() {
                if (callback != null) {
                    callback.onFail(null);
                }
            }
        });
    }

    @Deprecated
    public void requestPermissions(Activity activity, String[] permission, OkPermsCallback callback) {
        // Only the callback type differs from the newer overload: both outcomes are forwarded
        // unchanged when the old callback is non-null.
        requestPermissions(activity, permission, new OkPermissionCallBack() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail() {
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
    }


}
