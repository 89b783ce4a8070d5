/*
 * Downloads a file over HTTP on a background thread into the app's external cache directory and
 * can then launch the package installer on it. The constructor stores the file name in a static
 * field and resolves the shared cache path once. doInBackground skips the network when that file
 * already exists; otherwise it reads the whole body into memory while updating static progress
 * counters. onPostExecute then saves the bytes and asks the user before installing, or installs
 * straight away when the file was already there. Because path and fileName are static, all
 * instances share them, and the most recently constructed task decides the name later installs
 * use.
 */
package com.cydatro.tool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadHelp extends AsyncTask<String, Void, byte[]> {
    /**
     * Set once by getPath, ends with "/", and is prefixed to every file name in fileIsExists and
     * installApk.
     */
    private static String path = null;
    private static String fileName;
    private Context context;
    private Boolean isAutoInstall = false;
    private Boolean flag = true;
    private Boolean isFileExist = false;
    /**
     * Written from the background thread so other code can poll progress; downloadTotal is -1 when
     * the server sends no content length, and both are reset only when a 200 response arrives.
     */
    public static long downloadProgress = 0;
    public static long downloadTotal = 0;

    /**
     * The address to fetch is not taken from url; doInBackground reads it from the first argument
     * passed to execute.
     */
    public DownloadHelp(Context mContext, String url, String pathName, boolean isAutoInstall) {

        fileName = pathName;
        this.context = mContext;
        this.isAutoInstall = isAutoInstall;
        getPath(context);
    }

    /**
     * Only the first call sets path, so a context passed later has no effect.
     */
    public static void getPath(Context mContext) {
        if (path == null) {
            path = mContext.getExternalCacheDir().getAbsolutePath()+"/";
        }
    }

    /**
     * 判断是否为Wifi连接
     */
    public static boolean isWifi(Context mContext) {
        // True only when there is an active network and its type is Wi-Fi; with no active network
        // it returns false.
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        if (activeNetworkInfo != null
                && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }

        return false;
    }


    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Returns null in three cases: the file already exists, the response code is not 200 (for
     * example 304), or any exception occurs. onPostExecute tells the first case apart through
     * isFileExist.
     */
    @Override
    protected byte[] doInBackground(String... arg0) {
        byte[] result = null;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            if(fileIsExists(fileName)){
                isFileExist = true;
            }else {
                URL url = new URL(arg0[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                if (connection.getResponseCode() == 200) {
                    BufferedInputStream bis = new BufferedInputStream(connection.getInputStream());
                    // The whole body accumulates in memory, so a file of a given size needs at
                    // least that much heap before it is written out.
                    byte[] buffer = new byte[8192];
                    int len = 0;
                    downloadTotal = connection.getContentLength();
                    downloadProgress = 0;
                    while ((len = bis.read(buffer)) != -1) {
                        output.write(buffer, 0, len);
                        downloadProgress += len;
                        output.flush();
                    }
                    bis.close();
                    // 将获取到的字节流转换成byte数组返回
                    result = output.toByteArray();
                }
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The file is built from the shared path plus the name, so getPath must have run first; any
     * exception while checking counts as absent.
     */
    public static boolean fileIsExists(String strFile) {
        try {
            File f = new File(path+strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 安装程序
     */
    public static void installApk(String fileName, Context mContext) {
        if (Build.VERSION.SDK_INT >= 24) { //判读版本是否在7.0以上
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

        Log.d("installApk","init");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start even when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + path+fileName), "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    /**
     * With isMustUp true it installs at once; otherwise it shows a dialog offering install or
     * cancel.
     */
    public static void installApp(boolean isMustUp, final String fileName, final Context context){
        if(isMustUp){
            installApk(fileName , context);
        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("更新");
            builder.setMessage("安装包已下载完成，是否前去安装?");
            // Not cancelable, so back or an outside tap cannot dismiss it; the user must pick a
            // button.
            builder.setCancelable(false);
            builder.setPositiveButton(
                    "安装", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            // Uses the static fileName, not the parameter, so it reflects
                            // whichever task last set the name.
                            installApk(DownloadHelp.fileName ,context);
                        }
                    });
            if (!isMustUp) {
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Example: on a second run the file already exists, so the result is null with isFileExist
     * true, and with isAutoInstall it installs without asking. Null without an existing file means
     * the download failed and shows a toast; non-null bytes are saved and the user is asked.
     */
    @Override
    protected void onPostExecute(byte[] respose_result) {
        super.onPostExecute(respose_result);
        if (respose_result == null) {
            if(isFileExist){
                if (isAutoInstall) {
                    installApp(true,fileName,context);
                }
            } else {
                Toast.makeText(context, "更新失败 请检查网络后重试", Toast.LENGTH_LONG).show();
            }
        } else {
            // A failed save shows the same toast as a failed download.
            if (flag && saveFileToSDCard(respose_result, path, fileName)) {
                if (isAutoInstall) {
                    installApp(false,fileName,context);
                }
            } else {
                Toast.makeText(context, "更新失败 请检查网络后重试", Toast.LENGTH_LONG).show();
            }
        }

    }
    /**
     * 有异常则写入失败，返回false
     */
    public static boolean saveFileToSDCard(byte[] respose_result,
                                           String dirName, String fileName) {
        // This local flag hides the field and becomes true only after both the write and the flush
        // succeed.
        boolean flag = false;
        BufferedOutputStream bos = null;
        // 如果目录不存在，则新建目录
        File dir = new File(dirName);
        // If the directory cannot be created, opening the stream throws, and the method returns
        // false.
        if (!dir.exists()){
            dir.mkdirs();
        }
        try {
            // 写入文件
            bos = new BufferedOutputStream(new FileOutputStream(new File(dir,
                    fileName)));
            bos.write(respose_result, 0, respose_result.length);
            bos.flush();
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Close runs even after a failed write; an error while closing is only logged and does
            // not change the result.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;
    }
}
