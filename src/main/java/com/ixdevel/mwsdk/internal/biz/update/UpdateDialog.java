/*
 * Dialog that offers an update described by UpdateInfo, showing its HTML content with clickable
 * links. Confirm checks storage permission first: without it, a prompt leads to the app's system
 * settings page. With permission, the dialog closes, the choice is reported, and the package is
 * either downloaded through DownloadDialog or installed directly. The cancel button exits the game
 * for a forced update and otherwise counts a skip for that version in UpdatePrefs.
 */
package com.ixdevel.mwsdk.internal.biz.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixdevel.mwsdk.ui.BaseDialog;
import com.ixdevel.mwsdk.ui.IdResource;
import com.ixdevel.mwsdk.ui.LayoutResource;

public class UpdateDialog extends BaseDialog implements View.OnClickListener {

    private UpdateInfo config;

    private TextView contentText;

    private Button confirmButton, cancelButton;

    public UpdateDialog(Activity activity, UpdateInfo config) {
        super(activity);
        this.config = config;
    }

    @Override
    public int getLayoutId() {
        return LayoutResource.getLayoutId("ch_mw_dialog_update");
    }

    @Override
    protected void initViews() {
        contentText = findViewById(IdResource.getId("ch_dialog_update_content"));
        confirmButton = findViewById(IdResource.getId("ch_dialog_update_btn"));
        confirmButton.setOnClickListener(this);
        cancelButton = findViewById(IdResource.getId("ch_dialog_update_cancel"));
        cancelButton.setOnClickListener(this);
        // One button, two roles: "exit game" when forced, "skip update" otherwise, matching the
        // branch in onClick.
        if (config.isForceUpdate()) {
            cancelButton.setText("退出游戏");
        } else {
            cancelButton.setText("跳过更新");
        }
        Spanned span = null;
        // The overload with flags exists from API 24 (N); older devices use the single-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            span = Html.fromHtml(config.content, Html.FROM_HTML_MODE_COMPACT);
        } else {
            span = Html.fromHtml(config.content);
        }
        contentText.setText(span);
        // Needed for links in the HTML content to respond to taps.
        contentText.setMovementMethod(new LinkMovementMethod());
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            this.onConfirm();
        } else if (v == cancelButton) {
            if (config.isForceUpdate()) {
                UpdateManager.getInstance().exitGame();
            } else {
                // Skips are counted per version, e.g. a second skip of the same version stores 2.
                int count = UpdatePrefs.getSkipCount(config.version);
                count++;
                UpdatePrefs.setSkipCount(config.version, count);
                dismiss();
            }
        }
    }

    private void onConfirm() {
        if (!PermissionHelper.hasStoragePermission(activity)) {
            showStoragePermissionDialog(activity);
        } else {
            // Dismissed before the report and before the next dialog opens, so the two dialogs are
            // not on screen together.
            dismiss();
            UpdateStat.report(2, config.version);
            if (UpdateManager.getInstance().needDownload()) {
                new DownloadDialog(activity, config).show();
            } else {
                UpdateManager.getInstance().install(activity);
            }
        }
    }

    private void showStoragePermissionDialog(final Activity activity) {
        // Not cancelable, so the player must choose one of the two buttons.
        AlertDialog.Builder storageDialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        storageDialog.setCancelable(false);
        storageDialog.setTitle("提示");
        storageDialog.setMessage("读写手机存储权限被禁止,需要您前往设置页面进行授权");
        storageDialog.setNegativeButton("下一步", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 打开应用详情设置页
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package URI points the settings screen at this app's own details page.
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }
        });
        storageDialog.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Giving up cancels the update dialog; no download or install starts.
                UpdateDialog.this.cancel();
            }
        });
        AlertDialog dialog = storageDialog.create();
        dialog.show();
        // Set again on the shown dialog so that back does not close it.
        dialog.setCancelable(false);
    }

}
