/*
 * Checks a server for a newer app version and, if one is newer than the installed build, offers
 * it, downloads the package and launches the system installer. checkUpdate parses the reply into
 * versionInfo and posts message 1 to updateHandler, which copies its fields into newVersion,
 * downloadUrl, notice and forceUpdate, compares versions and may call showUpdateDialog. Accepting
 * the dialog runs startDownload, which shows a progress dialog and starts a worker thread. That
 * thread reports through progressHandler, whose message 2 leads to installApk, and installApk
 * refuses any package whose signature differs from the installed app. Fields such as progress and
 * savePath are written by the worker thread and read by the handlers.
 */
package com.lorvonia.cardforsik.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import okhttp3.Response;

import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.base.NFCAssistantApplication;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.widget.CustomDialog;
import com.lorvonia.cardforsik.widget.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdater {
    private Context context;
    /**
     * Filled by the network callback. It is only read after message 1 reaches updateHandler, which
     * copies it into the four fields below.
     */
    private VersionInfo versionInfo;
    private String newVersion;
    private String downloadUrl;
    private String notice;
    private boolean forceUpdate;
    private View view = null;
    private CustomDialog updateDialog;
    private ProgressDialog.ProgressDialogBuilder progressDialogBuilder;
    private ProgressDialog progressDialog;
    /**
     * Percentage written by the download thread after each chunk and read by progressHandler when
     * message 1 arrives.
     */
    private int progress;
    private boolean cancelled = false;
    /**
     * Set by the download thread. installApk rebuilds the same path from this directory and
     * newVersion, so the download must have run first.
     */
    private String savePath;

    public AppUpdater(Context context){
        this.context = context;
    }

    /**
     * Sends a GET with the common headers. Only a reply whose Retcode is 0 leads on to the dialog.
     * Any other code, a JSON error or a network error ends with a log entry.
     */
    public void checkUpdate(Activity activity){
        com.lzy.okgo.model.HttpHeaders params = new com.lzy.okgo.model.HttpHeaders();
        params = ApiParams.addCommonParams(params, context);
        com.lzy.okgo.OkGo.get(ApiUrls.apiUrl("/api/appconf/androidversion")).headers(params).execute(new com.lzy.okgo.callback.StringCallback(){
            @Override
            public void onSuccess(String s, okhttp3.Call request, Response response) {
                Logger.log("检查更新", decodeResponse(s));
                try {
                    JSONObject jsonObject = new JSONObject(decodeResponse(s));
                    int retcode = jsonObject.getInt("Retcode");
                    // A non-zero Retcode leaves versionInfo as it was and posts nothing, so no
                    // dialog appears.
                    if(retcode == 0){
                        JSONObject data = jsonObject.getJSONObject("Data");
                        versionInfo = new VersionInfo();
                        versionInfo.setDownurl(data.getString("downurl"));
                        versionInfo.setForce(data.getBoolean("force"));
                        versionInfo.setNewversion(data.getString("newversion"));
                        String notice = data.getString("notice");
                        versionInfo.setNotice(notice);
                        Logger.log("downurl", versionInfo.getDownurl());
                        Logger.log("force", versionInfo.isForce() + "");
                        Logger.log("version", versionInfo.getNewversion());
                        Logger.log("notice", notice);
                        // Hands control to updateHandler, which reads the versionInfo built just
                        // above.
                        updateHandler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(okhttp3.Call request, Response response, Exception e) {
                super.onError(request, response, e);
                logFailure(request, response, e);
            }
        });
    }

    /**
     * TextUtils.isEmpty also covers null. In that case the literal "101" is returned, and new
     * JSONObject("101") throws JSONException because it is not an object, so checkUpdate stops in
     * its catch.
     */
    protected String decodeResponse(String s) {
        return TextUtils.isEmpty(s) ? "101" : RequestData.decryptPayload(s);
    }

    protected void logFailure(okhttp3.Call request, Response response, Exception e) {
        Logger.log("失败原因", "错误" + e + "  &&Call" + request + "   &&Response" + response);
    }

    /**
     * Compares newVersion with the versionName of the installed package looked up by its fixed id.
     * The result is true only when compareVersions returns 1, meaning the server version is
     * strictly newer.
     */
    protected boolean isUpdateNeeded(){
        String newVersionName = newVersion;
        String currentVersionName = "";
        boolean isUpdateNeeded = false;
        try {
            currentVersionName = context.getPackageManager().getPackageInfo("com.lorvonia.cardforsik", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // For example, server "1.2.10" against installed "1.2.9" compares 10 to 9 in the third
        // segment, returns 1, and an update is needed.
        int order = compareVersions(newVersionName, currentVersionName);
        Logger.log("看看", "---->" + order);
        if(order == 1){
            isUpdateNeeded = true;
        }
        return isUpdateNeeded;
    }

    /**
     * Both buttons labelled for update call startDownload. In forced mode the other button
     * finishes every activity and exits the process. Otherwise it only dismisses.
     * setCancelable(false) stops the back key or an outside touch from closing the dialog without
     * a choice.
     */
    protected void showUpdateDialog(){
        String versionName = newVersion;
        // Also reached from progressHandler message 3 after a failed download, so a forced update
        // keeps prompting.
        boolean isForced = forceUpdate;
        CustomDialog.CustomDialogBuilder updateDialogBuilder = new CustomDialog.CustomDialogBuilder(context);
        updateDialogBuilder.setTitle("温馨提示" + "\n" + versionInfo.getNotice()).setMessage("新的版本已经上线啦，版本号为：" + versionName);
        if(isForced){
            updateDialogBuilder.setNegativeButton("取消", ResourceUtils.getColor(context, R.color.text_gray_weak), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    NFCAssistantApplication.getInstance().finishAllActivities();
                    System.exit(0);
                }
            });
            updateDialogBuilder.setPositiveButton("立即更新", ResourceUtils.getColor(context, R.color.colorPrimary), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    startDownload();
                }
            });
        }else{
            updateDialogBuilder.setNegativeButton("下次", ResourceUtils.getColor(context, R.color.text_gray_weak), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            updateDialogBuilder.setPositiveButton("确定", ResourceUtils.getColor(context, R.color.colorPrimary), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    startDownload();
                }
            });
        }
        updateDialog = updateDialogBuilder.create();
        updateDialog.setCancelable(false);
        updateDialog.show();
    }

    /**
     * The builder is kept in a field because progressHandler later updates its bar and text. The
     * dialog cannot be cancelled, so it stays up until message 2 or 3 dismisses it.
     */
    protected void startDownload(){
        progressDialogBuilder = new ProgressDialog.ProgressDialogBuilder(context);
        progressDialogBuilder.setMessage("更新中...");
        progressDialog = progressDialogBuilder.create();
        progressDialog.setCancelable(false);
        progressDialog.show();
        downloadApk();
    }

    /**
     * Runs on a new thread, so network and file I/O stay off the caller's thread. Results go back
     * only as progressHandler messages.
     */
    private void downloadApk(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        String path = Environment.getExternalStorageDirectory() + "/";
                        // The package is written to this directory under the name held in
                        // newVersion, so downloading the same version again overwrites the earlier
                        // file.
                        savePath = path + "NFCLCAPK";
                        File file = new File(savePath);
                        // Both branches run the same download. This one also creates the directory
                        // first because it is missing.
                        if(!file.exists()){
                            file.mkdir();
                            URL url = new URL(downloadUrl);
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            conn.connect();
                            InputStream is = conn.getInputStream();
                            // Used only to compute the percentage below.
                            int length = conn.getContentLength();
                            File apkFile = new File(savePath, newVersion);
                            FileOutputStream fos = new FileOutputStream(apkFile);
                            int count = 0;
                            byte[] buf = new byte[1024];
                            // Reads 1024-byte chunks and posts message 1 after each read. The loop
                            // ends when read returns -1.
                            while(!cancelled){
                                int numRead = is.read(buf);
                                count += numRead;
                                // Example: 512000 bytes received of 1024000 gives (0.5 * 100) =
                                // 50.
                                progress = (int) (((float) count / length) * 100);
                                progressHandler.sendEmptyMessage(1);
                                // End of stream. Message 2 dismisses the dialog and starts
                                // installApk.
                                if(numRead < 0){
                                    progressHandler.sendEmptyMessage(2);
                                    break;
                                }
                                fos.write(buf, 0, numRead);
                            }
                            fos.close();
                            is.close();
                        }else if(file.exists()){
                            file.mkdir();
                            URL url = new URL(downloadUrl);
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            conn.connect();
                            InputStream is = conn.getInputStream();
                            int length = conn.getContentLength();
                            File apkFile = new File(savePath, newVersion);
                            FileOutputStream fos = new FileOutputStream(apkFile);
                            int count = 0;
                            byte[] buf = new byte[1024];
                            while(!cancelled){
                                int numRead = is.read(buf);
                                count += numRead;
                                progress = (int) (((float) count / length) * 100);
                                progressHandler.sendEmptyMessage(1);
                                if(numRead < 0){
                                    progressHandler.sendEmptyMessage(2);
                                    break;
                                }
                                fos.write(buf, 0, numRead);
                            }
                            fos.close();
                            is.close();
                        }
                    }
                } catch (Exception e) {
                    // Any failure in opening, reading or writing posts message 3, which dismisses
                    // the dialog and, for a forced update, shows the update dialog again.
                    e.printStackTrace();
                    progressHandler.sendEmptyMessage(3);
                }
            }
        }).start();
    }

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs
     * AppUpdater. That thread must therefore have one, or construction throws.
     */
    private Handler updateHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // These copies must happen before isUpdateNeeded and showUpdateDialog, which
                    // read the fields rather than versionInfo.
                    newVersion = versionInfo.getNewversion();
                    downloadUrl = versionInfo.getDownurl();
                    notice = versionInfo.getNotice();
                    forceUpdate = versionInfo.isForce();
                    if(isUpdateNeeded()){
                        showUpdateDialog();
                    }
                    break;
            }
        }
    };

    /**
     * Message 1 refreshes the bar and label from the shared progress field, message 2 closes
     * the dialog and starts the install, and message 3 closes the dialog after a failed download.
     */
    private Handler progressHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // Reads the shared progress field as it stands when the message is handled, so
                    // several quick messages may show the same value.
                    progressDialogBuilder.getProgressBar().setValue(progress);
                    progressDialogBuilder.getProgressText().setText("下载进度 " + progress + "%");
                    break;
                case 2:
                    progressDialog.dismiss();
                    installApk();
                    break;
                case 3:
                    progressDialog.dismiss();
                    if(forceUpdate){
                        showUpdateDialog();
                    }
                    break;
            }
        }
    };

    /**
     * Uses the same directory and name as the download. If the file is missing, nothing happens.
     * If the signature check fails, the file is deleted so it cannot be installed later.
     */
    private void installApk(){
        File file = new File(savePath, newVersion);
        if (!file.exists())
            return;
        if (!hasMatchingSignature(file)) {
            file.delete();
            return;
        }
        //回调安装包
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(context, "com.lorvonia.cardforsik.fileProvider", file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Returns false if the archive cannot be parsed, has no signatures, or the installed package
     * is not found. Returns true only when the archive's package name is the app's own and its
     * signature array equals the installed one element by element.
     */
    private boolean hasMatchingSignature(File apkFile) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo("com.lorvonia.cardforsik", PackageManager.GET_SIGNATURES);
            return "com.lorvonia.cardforsik".equals(archiveInfo.packageName)
                    && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns 1, 0 or -1 by comparing dot-separated numeric segments in order. Missing trailing
     * segments count as zero, so "1.2" and "1.2.0" give 0 and "1.10" beats "1.9". A segment that
     * is not a decimal integer makes Integer.parseInt throw NumberFormatException to the caller.
     */
    private int compareVersions(String version1, String version2) {
        if(version1.equals(version2)){
            return 0;
        }else{
            String[] v1 = version1.split("\\.");
            String[] v2 = version2.split("\\.");
            int minLength = Math.min(v1.length, v2.length);

            int pos = 0;
            int diff = 0;
            // Stops at the first differing segment, leaving diff non-zero, or after the shorter
            // array ends with diff at 0.
            while(pos < minLength && ((diff = Integer.parseInt(v1[pos]) - Integer.parseInt(v2[pos])) == 0)){
                pos++;
            }

            if (diff == 0){
                // 此时表明长版本号的起始部分都是和短版本号一致的
                // 那么，我们就得看长版本号的剩余部分是否为0 .
                // 如果全部都为0，那么这两个版本号是一样的.
                // 否则，长的版本号要高一些
                for (int i=pos; i<v1.length; i++){
                    if (Integer.parseInt(v1[i]) > 0){
                        return 1;
                    }
                }
                for (int i=pos; i<v2.length; i++){
                    if (Integer.parseInt(v2[i]) > 0){
                        return -1;
                    }
                }
                return 0;
            }else {
                // Only the sign of the first difference matters. For example, 3 - 12 gives -1,
                // whatever the later segments hold.
                return diff > 0 ? 1 : -1;
            }
        }
    }
}
