package com.zaldatra.gjsg;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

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

    public static void setMetaData(String key, String value) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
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
