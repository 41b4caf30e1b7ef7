/*
 * Singleton that runs the update flow. checkUpdate posts game/checkUpdate with pkg and vc, and a
 * reply carrying url becomes an UpdateInfo shown in an UpdateDialog. Downloads go to
 * update_<version>.apk in the app's external files directory through one DownloadTask at a time,
 * which reports to the dispatcher that callers add listeners to. The download and install methods
 * read info, so they assume a reply with url has arrived first.
 */
package com.ixdevel.mwsdk.internal.biz.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.internal.biz.download.DownloadTask;
import com.ixdevel.mwsdk.internal.biz.download.ProgressListener;
import com.ixdevel.mwsdk.internal.biz.http.HttpClient;
import com.ixdevel.mwsdk.internal.biz.http.IRequestListener;
import com.ixdevel.mwsdk.internal.biz.http.Params;
import com.ixdevel.mwsdk.utils.LogUtil;

import org.json.JSONObject;

import java.io.File;

/**
 * In background this listens to the download in the dialog's place and installs when it ends well.
 */
public class UpdateManager implements IRequestListener, ProgressListener {

    private static final UpdateManager instance = new UpdateManager();

    private final DownloadCallbackDispatcher dispatcher = new DownloadCallbackDispatcher(this);

    private Activity activity;
    private UpdateInfo info;
    private DownloadTask downloadTask;
    private boolean background;

    public static UpdateManager getInstance() {
        return instance;
    }

    /**
     * Stores the activity for the dialog, install and exit steps; the reply arrives later, on the
     * main thread.
     */
    public void checkUpdate(Activity activity) {
        this.activity = activity;
        Params params = new Params();
        params.setUrl("game/checkUpdate");
        params.setAppInfo();
        HttpClient.postGetJson(params, this);
    }

    @Override
    public void success(Object data) {
        JSONObject jo = (JSONObject) data;
        // A reply without url means no update, so nothing is shown and info keeps its previous
        // value.
        if (jo.has("url")) {
            info = new UpdateInfo(jo);
            new UpdateDialog(activity, info).show();
        }
    }

    @Override
    public void failed(int code, String msg) {
        LogUtil.error("UpdateManager", "checkUpdate failed", code, msg);
    }

    public void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Version 2 maps to update_2.apk. The name depends only on version, so needDownload stays
     * false once that version's file exists.
     */
    private File packageFile() {
        return new File(CHPlatform.getInstance().getBaseContext().getExternalFilesDir(null),
                "update_" + info.version + ".apk");
    }

    public boolean needDownload() {
        return !packageFile().exists();
    }

    public void startDownload(ProgressListener listener) {
        dispatcher.addListener(listener);
        // While a task is still running, a second caller only adds its listener; a finished or
        // failed task is replaced by a fresh one.
        if (downloadTask == null || !downloadTask.isAlive()) {
            downloadTask = new DownloadTask(info.url, packageFile(), dispatcher);
            downloadTask.start();
        }
    }

    public void setBackground(boolean background) {
        this.background = background;
    }

    /**
     * Drops the dialog and adds this manager back once, so from now on a finished download
     * installs with no dialog shown.
     */
    public void switchToBackground(ProgressListener dialog) {
        setBackground(true);
        dispatcher.removeListener(dialog);
        dispatcher.removeListener(this);
        dispatcher.addListener(this);
    }

    /**
     * Expects startDownload to have run. The part file is deleted, the dispatcher is reset and the
     * app exits.
     */
    public void cancelDownload() {
        downloadTask.cancel();
        dispatcher.reset();
        exitGame();
    }

    public void install(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(packageFile()), "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    /**
     * finish comes before killProcess because nothing runs after the kill.
     */
    public void exitGame() {
        activity.finish();
        Process.killProcess(Process.myPid());
    }

    @Override
    public void onStart(long totalBytes) {
    }

    @Override
    public void onProgress(long progress) {
    }

    /**
     * In the foreground this does nothing; only after switchToBackground does a finished download
     * start the install.
     */
    @Override
    public void onSuccess(String destPath) {
        if (background) {
            install(activity);
        }
    }

    @Override
    public void onFailure(String errorInfo) {
    }
}
