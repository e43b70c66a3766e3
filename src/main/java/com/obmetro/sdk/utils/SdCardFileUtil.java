/*
 * Reads, writes and deletes small text files at paths relative to the external storage root, and
 * saves a dialog screenshot there. The text operations first need
 * PermissionUtil.isExternalPermissionGranted and a mounted medium. Otherwise write returns false,
 * read returns "" and delete does nothing. Text is UTF-8 both ways, and streams are closed in
 * finally through QueryStringBuilder.closeQuietly. Exceptions are printed and turned into those
 * same default results instead of being thrown.
 */
package com.obmetro.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * SD卡文件工具类
 */
public class SdCardFileUtil {
    /**
     * 将字符串保存到存储卡文件中
     *
     * @param context 应用的Context对象
     * @param relativePath 文件相对路径
     * @param content 需要保存的内容
     * @return true 保存成功  false 保存失败
     */
    public static boolean writeSdCardFile(Context context, String relativePath, String content) {
        boolean isWriteSuccess = false;
        FileOutputStream outputStream = null;
        try {
            // Null or empty content, or an empty path, returns false before any permission or
            // storage check.
            if (content == null || TextUtils.isEmpty(relativePath) || TextUtils.isEmpty(content)) {
                return false;
            }

            if (PermissionUtil.isExternalPermissionGranted(context) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File sdPath = Environment.getExternalStorageDirectory();
                File file = new File(sdPath, relativePath);

                // Parent folders are created only when the file is missing, and the mkdirs result
                // is ignored. If it fails, the FileOutputStream constructor throws and the method
                // returns false.
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                }

                // Opening without append truncates the file, so each write replaces the whole
                // previous content.
                outputStream = new FileOutputStream(file);
                outputStream.write(content.getBytes("utf-8"));
                outputStream.flush();

                // Set only after write and flush both succeed, so any exception leaves the result
                // false.
                isWriteSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            QueryStringBuilder.closeQuietly(outputStream);
        }

        return isWriteSuccess;
    }

    public static String readSdCardFile(Context context, String relativePath) {
        FileInputStream inputStream = null;
        String content = "";
        try {
            // A null context or empty path returns "" without touching storage.
            if (context == null || TextUtils.isEmpty(relativePath)) {
                return content;
            }

            if (PermissionUtil.isExternalPermissionGranted(context) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File sdPath = Environment.getExternalStorageDirectory();
                File file = new File(sdPath, relativePath);

                if (file.exists() && file.isFile()) {

                    inputStream = new FileInputStream(file);

                    byte[] buffer = new byte[512];
                    int len;
                    // Bytes are decoded together, so a character split across two reads stays whole.
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();

                    // The loop ends when read returns -1. The content is re-decoded from all bytes
                    // gathered so far after each chunk, so the last decode holds the whole file.
                    // An empty file leaves "".
                    while ((len = inputStream.read(buffer)) > -1) {
                        bytes.write(buffer, 0, len);
                        content = bytes.toString("utf-8");
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            QueryStringBuilder.closeQuietly(inputStream);
        }
        return content;
    }

    /**
     * 删除存储卡文件
     *
     * @param context 应用的Context对象
     * @param relativePath 文件的相对路径
     */
    public static void deleteSdCardFile(Context context, String relativePath) {
        OkLogger.a("clear token from sd card file called");

        //需要是否存在权限
        if (PermissionUtil.isExternalPermissionGranted(context) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // A missing file is a no-op, and the delete result is only logged.
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + relativePath;
            if (!TextUtils.isEmpty(filePath)) {
                try {
                    File file = new File(filePath);
                    if (file.exists()) {
                        boolean isDeleteSuccess = file.delete();
                        OkLogger.a("clear token file from sd card path = " + filePath + ", result :" + isDeleteSuccess);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Saves the dialog's decor view as a PNG under <external root>/<package name>/; only once the
     * image is written does it broadcast a media scan and show a toast. The file is named path
     * plus ".png", or the current milliseconds when path is empty. Nothing happens without WRITE_EXTERNAL_STORAGE.
     */
    public static void saveScreenshot(Activity activity, Dialog dialog, String path) {
        //1.构建Bitmap
        if (activity != null && dialog != null) {
            //需要是否存在权限
            if (PermissionUtil.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                //获取屏幕
                View dialog_view = dialog.getWindow().getDecorView();

                dialog_view.setDrawingCacheEnabled(true);
                dialog_view.buildDrawingCache();

                // The bitmap is copied from the drawing cache, at the view's measured width and
                // height, before the cache is disabled and destroyed on the next lines.
                Bitmap bitmap = Bitmap.createBitmap(dialog_view.getDrawingCache(), 0, 0,
                        dialog_view.getMeasuredWidth(), dialog_view.getMeasuredHeight());

                dialog_view.setDrawingCacheEnabled(false);     // clear drawing cache
                dialog_view.destroyDrawingCache();

                if (bitmap != null) {
                    //2.保存图片在SD卡中
                    //2.1 文件夹不存在则创建文件夹
                    //2.2 未指定文件名时根据时间戳去存储
                    File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + activity.getPackageName() + File.separator);
                    // The mkdirs result is ignored. If the folder can't be made, opening the
                    // stream below throws FileNotFoundException and the method returns.
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }

                    //不带文件后缀的文件名
                    String imageFileName = "";

                    // Example: path "reg" gives <root>/<package>/reg.png, while an empty path
                    // gives the current milliseconds followed by ".png".
                    if (TextUtils.isEmpty(path)) {
                        imageFileName += System.currentTimeMillis();
                    } else {
                        imageFileName = path;
                    }

                    //带文件后缀的文件名
                    String realFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + activity.getPackageName() + File.separator + imageFileName + ".png";
                    File pictureFile = new File(realFileName);

                    try {
                        // A failure here is only printed; the stream opened below creates the file
                        // anyway.
                        pictureFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    //创建文件的输出流
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(pictureFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return;
                    }

                    //通过输出流将图片写入文件中
                    boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

                    try {
                        if (fos != null) {
                            fos.flush();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A flush failure counts as not saved, just like compress returning false.
                        saved = false;
                    }

                    try {
                        if (fos != null) {
                            // The stream is closed before saved is checked, so it is closed on
                            // both paths. An exception from close skips the broadcast and the
                            // toast.
                            fos.close();
                        }
                        if (!saved) {
                            return;
                        }

                        //通知系统更新照片图库
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri fileURL = Uri.fromFile(pictureFile);
                        intent.setData(fileURL);
                        activity.sendBroadcast(intent);

                        //保存成功后提示截图保存成功
                        Toast.makeText(activity, "注册界面已截屏，图片保存到手机相册里", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }
}
