/*
 * Checks the SDK's local storage helpers on a Robolectric application: the login token shared by
 * two helper classes, the device id and its copies, text written to and read back from external
 * storage, and the activation flag and time.
 */
package com.obmetro.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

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
        // Writing through one class and reading through the other shows both use the same store;
        // after clearToken the token reads back as an empty string, not null.
        OkLoginTokenUtil.saveOrUpdateToken(app, "token-1");
        assertEquals("token-1", OkLoginTokenHelper.getToken(app));
        OkLoginTokenHelper.saveOrUpdateToken(app, "token-2");
        assertEquals("token-2", OkLoginTokenUtil.getToken(app));
        OkLoginTokenHelper.clearToken(app);
        assertTrue(OkLoginTokenUtil.getToken(app).isEmpty());
    }

    @Test
    public void deviceIdStaysTheSameAndSurvivesLosingTheAppCopy() {
        // Storage permission is granted so a copy outside the app's own files can be kept; after
        // the app copy is deleted, the id must still come back unchanged.
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String first = OkDeviceIdUtil.getDeviceId(app);
        assertEquals(32, first.length());
        assertEquals(first, OkDeviceIdUtil.getDeviceId(app));
        AppFileStore.deleteFile(app, OkConstants.getDeviceIdAppSaveFileName());
        assertEquals(first, OkDeviceIdUtil.getDeviceId(app));
    }

    @Test
    public void devicesOfOneModelWithoutOaidGetDifferentIds() {
        // Only ANDROID_ID differs between the two reads, and the app copy is deleted in between so
        // the id is derived again; different results show ANDROID_ID feeds into it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60001");
        String first = OkDeviceIdUtil.getDeviceId(app);
        AppFileStore.deleteFile(app, OkConstants.getDeviceIdAppSaveFileName());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60002");
        assertNotEquals(first, OkDeviceIdUtil.getDeviceId(app));
    }

    @Test
    public void sdCardTextKeepsCharactersSplitAcrossReads() {
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        StringBuilder text = new StringBuilder();
        // 100 copies of a four-character string give 400 multi-byte characters, so reading the
        // file in fixed-size byte chunks would split some characters across two reads unless the
        // bytes are decoded as a whole.
        for (int i = 0; i < 100; i++) {
            text.append("设备标识");
        }
        assertTrue(SdCardFileUtil.writeSdCardFile(app, "ok/notes.txt", text.toString()));
        assertEquals(text.toString(), SdCardFileUtil.readSdCardFile(app, "ok/notes.txt"));
    }

    @Test
    public void activationFlagAndTimeAreStoredAndReadBack() {
        // Before saving, the flag reads as an empty string, and the saved time must be a
        // millisecond timestamp no earlier than before.
        assertTrue(OkActivateFlagUtil.getFlag(app).isEmpty());
        long before = System.currentTimeMillis();
        OkActivateFlagUtil.saveFlag(app);
        OkActivateFlagUtil.saveActivateTime(app);
        assertEquals(OkConstants.ACTIVATE_FLAG, OkActivateFlagUtil.getFlag(app));
        assertTrue(Long.parseLong(OkActivateFlagUtil.getActivateTime(app)) >= before);
    }
}
