/*
 * Reads, writes and deletes text files in the app's private files directory, using UTF-8; on
 * failure read returns an empty string and write returns false instead of throwing.
 */
package com.obmetro.sdk.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 应用私有目录下的文件读写
 */
public class AppFileStore {

    public static String readFile(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        // A missing file, or a directory with that name, yields an empty string, the same as a
        // read error.
        if (!file.isFile()) {
            return "";
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            // read may return fewer bytes than asked, so the loop runs until the buffer is full or
            // the stream ends; off then counts the bytes actually read.
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (Exception e) {
            OkLogger.e("read app file failed: " + e);
            return "";
        } finally {
            QueryStringBuilder.closeQuietly(in);
        }
    }

    public static boolean writeFile(Context context, String fileName, String content) {
        FileOutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so the new content replaces it whole.
            out = new FileOutputStream(new File(context.getFilesDir(), fileName));
            out.write(content.getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (Exception e) {
            OkLogger.e("write app file failed: " + e);
            return false;
        } finally {
            QueryStringBuilder.closeQuietly(out);
        }
    }

    public static boolean deleteFile(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName).delete();
    }
}
