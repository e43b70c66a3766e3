package com.obmetro.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.obmetro.sdk.config.OkConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tokenSavedThroughOneClassIsReadAndClearedThroughTheOther() {
        OkLoginTokenUtil.saveOrUpdateToken(app, "token-1");
        assertEquals("token-1", OkLoginTokenHelper.getToken2(app));
        OkLoginTokenHelper.saveOrUpdateToken2(app, "token-2");
        assertEquals("token-2", OkLoginTokenUtil.getToken(app));
        OkLoginTokenHelper.clearToken2(app);
        assertTrue(OkLoginTokenUtil.getToken(app).isEmpty());
    }

    @Test
    public void deviceIdStaysTheSameAndSurvivesLosingTheAppCopy() {
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String first = OkDeviceIdUtil.getDeviceId2(app);
        assertEquals(32, first.length());
        assertEquals(first, OkDeviceIdUtil.getDeviceId2(app));
        AppFileStore.deleteFile(app, OkConstants.getDeviceIdAppSaveFileName());
        assertEquals(first, OkDeviceIdUtil.getDeviceId2(app));
    }

    @Test
    public void activationFlagAndTimeAreStoredAndReadBack() {
        assertTrue(OkActivateFlagUtil.getFlag(app).isEmpty());
        long before = System.currentTimeMillis();
        OkActivateFlagUtil.saveFlag2(app);
        OkActivateFlagUtil.saveActivateTime(app);
        assertEquals(OkConstants.ACTIVATE_FLAG, OkActivateFlagUtil.getFlag(app));
        assertTrue(Long.parseLong(OkActivateFlagUtil.getActivateTime(app)) >= before);
    }
}
