/*
 * Checks a set of permissions and, if any are not yet granted, asks the system through a headless
 * Fragment added to the Activity, then reports one success or failure to the callback. A fully
 * granted set calls onSuccess at once, with no Fragment. The Fragment holds the callback and the
 * guidance flag. On the first matching result it clears the callback so it fires once, removes
 * itself, and may show a toast pointing to settings.
 */
package com.obmetro.sdk.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;

import com.obmetro.sdk.callback.OkPermissionCallBack;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.PermissionUtil;
import com.obmetro.sdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请：已全部授予时立即回调，否则向系统申请，按用户的选择回调。
 * 系统的结果由一个加在游戏 Activity 上的无界面 Fragment 接收，不依赖游戏转发 onRequestPermissionsResult。
 */
public class OkPermissionGuidanceUtil {

    /** SDK 运行需要的基础权限：电话状态与外部存储 */
    private static final String[] BASE_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static final String FRAGMENT_TAG = "ok_permission_fragment";
    private static final int REQUEST_CODE = 101;

    /**
     * 申请基础权限；被拒绝时提示用户到系统设置中开启
     */
    public static void requestOkBasePermission(Activity activity, OkPermissionCallBack callBack) {
        whitRequest(activity, BASE_PERMISSIONS, callBack, true);
    }

    /**
     * @param showGuidance 被拒绝时是否提示用户到系统设置中开启
     */
    public static void whitRequest(Activity activity, String[] permissions, OkPermissionCallBack callBack,
                                   boolean showGuidance) {
        List<String> denied = new ArrayList<>();
        // Only the missing permissions are requested: with phone state granted and storage not,
        // the system dialog asks for storage alone.
        for (String permission : permissions) {
            if (!PermissionUtil.checkSelfPermission(activity, permission)) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            callBack.onSuccess();
            return;
        }
        OkLogger.d("request permissions: " + denied);
        PermissionFragment fragment = new PermissionFragment();
        fragment.callBack = callBack;
        fragment.showGuidance = showGuidance;
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        // Runs the add now so the Fragment is attached before requestPermissions, which needs an
        // attached Fragment.
        manager.executePendingTransactions();
        fragment.requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * 接收系统权限结果的无界面 Fragment，回调后自行移除
     */
    public static class PermissionFragment extends Fragment {

        private OkPermissionCallBack callBack;
        private boolean showGuidance;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || callBack == null) {
                return;
            }
            // The result starts false for an empty result array, which the system can deliver when
            // the request is interrupted, so that case reports failure.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            OkPermissionCallBack cb = callBack;
            callBack = null;
            Activity activity = getActivity();
            // If the Fragment is detached there is no Activity or manager to use, so the removal
            // and the toast are skipped, but the callback still runs.
            if (activity != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                if (!granted && showGuidance) {
                    ToastUtil.show(activity, "ok_permission_explain");
                }
            }
            if (granted) {
                cb.onSuccess();
            } else {
                cb.onFail();
            }
        }
    }
}
