/*
 * Helpers shared by the tests and GameSession: starting the gateway and pointing the
 * OK_GATEWAY_URL metadata at it, changing manifest metadata at run time, answering pending
 * permission requests, recording presenter results, and waiting for asynchronous work while
 * pumping Robolectric's main looper. All their state lives in Robolectric's application and
 * shadows, so they work only inside a Robolectric run.
 */
package com.zaldatra.gjsg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.view.OkBaseView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.gateway.GatewayServer;

/**
 * Shared test helpers: the gateway stand-in wired into the manifest setting, and waiting for work
 * that finishes on the main looper.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the gateway stand-in and points the manifest's OK_GATEWAY_URL setting at it. */
    public static GatewayServer startGateway() throws Exception {
        GatewayServer gateway = GatewayServer.start();
        setMetaData("OK_GATEWAY_URL", gateway.baseUrl());
        return gateway;
    }

    /** A view that records each result's code: success as it is, failure negated. */
    public static OkBaseView recordingView(List<Integer> codes) {
        return new OkBaseView() {
            public void showLoading() {}
            public void dismissLoading() {}
            // A code of 0 reads the same as success or failure, since negating it changes nothing;
            // with 1 and 2 a list like [1, -2] is unambiguous.
            public void onPresentSuccess(int which, ResponseData response) { codes.add(which); }
            public void onPresentError(int which, OkError error) { codes.add(-which); }
        };
    }

    public static void setMetaData(String key, String value) {
        Context context = RuntimeEnvironment.getApplication();
        // Writes into the package info the shadow package manager keeps, so metadata read
        // afterwards sees the new value; applicationInfo.metaData must already exist.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    /**
     * Answers the activity's pending system permission request the way the system does: all granted or all
     * denied. Returns the permissions that were asked for, or null when no request is pending.
     */
    public static String[] answerPermissions(Activity activity, boolean grant) {
        // The next started-for-result intent is taken off the shadow's queue, so each pending
        // request is answered once; an intent without the permission-names extra, or no intent at
        // all, returns null.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = request == null ? null
                : request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        if (names == null) {
            return null;
        }
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Granting on the application as well makes later permission checks agree with the
            // result delivered below.
            shadowOf(activity.getApplication()).grantPermissions(names);
        }
        // The result intent carries the same names and results extras the system's permission
        // screen returns, so the activity's result handling reads it as a real answer.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        return names;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each pass runs the tasks already due on the main looper, so callbacks posted from
            // other threads are delivered; the condition is checked after every pass, with 10 ms
            // between passes, until the 10-second limit.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
