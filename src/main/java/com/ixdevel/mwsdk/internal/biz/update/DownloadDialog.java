/*
 * Dialog that runs and shows an update package download. initViews wires the buttons and starts
 * the download at once by registering the dialog itself as a ProgressListener with UpdateManager;
 * progress, success and failure then come back through the listener methods. A failure swaps the
 * background button for a retry button, and retry restarts the same way once the network is up. A
 * forced update hides the button row while downloading. Closing or backing out always goes through
 * a cancel confirmation.
 */
package com.ixdevel.mwsdk.internal.biz.update;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdevel.mwsdk.ui.BaseDialog;
import com.ixdevel.mwsdk.ui.ConfirmDialog;
import com.ixdevel.mwsdk.ui.IdResource;
import com.ixdevel.mwsdk.ui.LayoutResource;
import com.ixdevel.mwsdk.ui.SafeClickListener;
import com.ixdevel.mwsdk.ui.ToastUtil;
import com.ixdevel.mwsdk.internal.biz.download.ProgressListener;
import com.ixdevel.mwsdk.utils.NetworkUtil;

public class DownloadDialog extends BaseDialog implements ProgressListener {

    /**
     * Row holding the retry and background buttons; hidden while a forced update downloads.
     */
    View buttonLayout;

    TextView messageText;

    private ImageView closeButton;
    private TextView progressText;

    private ProgressBar progressBar;

    Button backgroundButton;
    Button retryButton;

    UpdateInfo config;

    ConfirmDialog confirmDialog;

    /**
     * Value stored by setTotalBytes, shown once by the next startDownload and then set back to
     * zero.
     */
    int progress;

    public DownloadDialog(Activity activity, UpdateInfo config) {
        super(activity);
        this.config = config;
        // Back press is intercepted; onCancel routes it to the cancel confirmation instead of
        // closing.
        this.setInterceptBack(true);
    }

    @Override
    public int getLayoutId() {
        return LayoutResource.getLayoutId("ch_mw_dialog_download");
    }

    @Override
    protected void initViews() {
        buttonLayout = findViewById(IdResource.getId("ch_dialog_btn_layout"));
        messageText = findViewById(IdResource.getId("ch_dialog_download_msg"));
        closeButton = findViewById(IdResource.getId("ch_dialog_download_close"));
        closeButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                confirmCancel();
            }
        });
        progressText = findViewById(IdResource.getId("ch_dialog_download_tv_process"));
        progressBar = findViewById(IdResource.getId("ch_dialog_download_sb_process"));
        retryButton = findViewById(IdResource.getId("ch_dialog_download_try"));
        backgroundButton = findViewById(IdResource.getId("ch_dialog_download_bg"));

        retryButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Without a connection only a toast appears ("download error, please check the
                // current network") and the buttons stay as they are.
                if (!NetworkUtil.isConnected(activity)) {
                    ToastUtil.show(activity, "下载错误,请检查当前网络");
                } else {
                    retryButton.setVisibility(View.GONE);
                    backgroundButton.setVisibility(View.VISIBLE);
                    if (config.isForceUpdate()) {
                        // A forced update leaves only the progress and the close icon visible, the
                        // same as on the first start.
                        buttonLayout.setVisibility(View.GONE);
                    }
                    messageText.setText("正在更新下载游戏包");
                    startDownload();
                }
            }
        });

        backgroundButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Dismisses first, then hands this dialog to UpdateManager, which takes over while
                // the window is closed.
                DownloadDialog.this.dismiss();
                UpdateManager.getInstance().switchToBackground(DownloadDialog.this);
            }
        });

        // Initial state: background button shown and retry hidden until a failure swaps them.
        backgroundButton.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);

        if (config.isForceUpdate()) {
            buttonLayout.setVisibility(View.GONE);
        } else {
            buttonLayout.setVisibility(View.VISIBLE);
        }

        startDownload();
    }

    /**
     * Builds the confirmation on the first call and shows it on every call.
     * A forced update cancels the download, and an optional one only closes the confirmation.
     */
    final void confirmCancel() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(activity);
            confirmDialog.setMessage("确认要取消下载吗?");
            confirmDialog.setPositiveButton("继续下载", new Runnable() {
                @Override
                public void run() {
                }
            });
            confirmDialog.setNegativeButton("取消下载", new Runnable() {
                @Override
                public void run() {
                    if (config.isForceUpdate()) {
                        UpdateManager.getInstance().cancelDownload();
                    } else {
                        confirmDialog.dismiss();
                    }
                }
            });
        }
        confirmDialog.show();
    }

    public void startDownload() {
        // Shows the stored value before the new download reports its own progress; e.g. after
        // setTotalBytes(40) the bar shows 40 and the label "40%".
        if (progress > 0) {
            updateProgress(progress);
            progress = 0;
        }
        UpdateManager.getInstance().setBackground(false);
        UpdateManager.getInstance().startDownload(this);
    }

    public void setTotalBytes(long totalBytes) {
        this.progress = (int) totalBytes;
    }

    @Override
    public void onStart(long totalBytes) {

    }

    @Override
    public void onProgress(long progress) {
        updateProgress((int) progress);
    }

    @Override
    public void onSuccess(String path) {
        // Closes this dialog and any open cancel confirmation before the install starts.
        dismiss();
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        UpdateManager.getInstance().install(activity);
    }

    @Override
    public void onFailure(String errorInfo) {
        // Shows the row even for a forced update so that retry can be reached.
        buttonLayout.setVisibility(View.VISIBLE);
        messageText.setText("更新游戏包下载失败");
        retryButton.setVisibility(View.VISIBLE);
        backgroundButton.setVisibility(View.GONE);
        ToastUtil.show(activity, errorInfo);
    }

    @Override
    protected void onCancel() {
        confirmCancel();
    }

    /**
     * The same integer sets the bar and is printed with a percent sign, e.g. 75 shows "75%".
     */
    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
        progressText.setText(progress + "%");
    }

}
