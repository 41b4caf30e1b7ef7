/*
 * Runs the update flow end to end. The server offers version 2 with a 100000-byte package written
 * to the cache dir, and each test clicks through the update, download and confirm dialogs by
 * resource id name. Installs are checked through the activity Robolectric records as started: an
 * APK VIEW intent whose file must match the served bytes.
 */
package com.ixdevel.mwsdk.internal.biz.update;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.SdkTest;
import com.ixdevel.mwsdk.ui.IdResource;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

public class UpdateFlowTest extends SdkTest {

    private final File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "served.apk");

    /**
     * force is passed as a string, 0 for optional and 1 for forced, as UpdateInfo reads it; the
     * helper waits until an UpdateDialog is the latest dialog.
     */
    private UpdateDialog offer(String force) throws Exception {
        Files.write(apk.toPath(), new byte[100000]);
        startSdk(apk.getPath(), "2", force);
        await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        return (UpdateDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Grants storage permission so the update button leads to the download. With served false the
     * package is deleted first, so the download fails and the helper waits for the retry button.
     */
    private DownloadDialog download(String force, boolean served) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UpdateDialog update = offer(force);
        if (!served) {
            apk.delete();
        }
        click(update, "ch_dialog_update_btn");
        DownloadDialog dialog = (DownloadDialog) ShadowDialog.getLatestDialog();
        // A served download needs no wait here; a failed one is ready once retry becomes visible.
        await(() -> served || dialog.retryButton.getVisibility() == View.VISIBLE);
        return dialog;
    }

    private static void click(Dialog dialog, String id) {
        dialog.findViewById(IdResource.getId(id)).performClick();
    }

    private static String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(IdResource.getId(id))).getText().toString();
    }

    private void awaitInstall() throws Exception {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // Comparing the bytes shows the installed file is the downloaded package, not just any
        // file at that path.
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(new File(intent.getData().getPath()).toPath()));
    }

    @Test
    public void initOffersTheUpdateAndCountsSkips() throws Exception {
        UpdateDialog dialog = offer("0");
        assertTrue(text(dialog, "ch_dialog_update_content").contains("Version 2"));
        // Cancelling an optional update closes the dialog and raises the skip count for version 2
        // to 1; a second init offers it again and raises the count to 2.
        click(dialog, "ch_dialog_update_cancel");
        assertFalse(dialog.isShowing());
        assertEquals(1, UpdatePrefs.getSkipCount("2"));
        CHPlatform.getInstance().init(activity);
        await(() -> ShadowDialog.getLatestDialog() != dialog);
        click(ShadowDialog.getLatestDialog(), "ch_dialog_update_cancel");
        assertEquals(2, UpdatePrefs.getSkipCount("2"));
    }

    @Test
    public void updateWithoutStoragePermissionLeadsToSettings() throws Exception {
        UpdateDialog dialog = offer("0");
        click(dialog, "ch_dialog_update_btn");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Without the permission an alert appears, and its negative button starts an activity with
        // data package:com.ixdevel.mwsdk while the update dialog stays up.
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> true);
        assertEquals("package:com.ixdevel.mwsdk", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(dialog.isShowing());
        // The positive button closes the update dialog instead.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> !dialog.isShowing());
    }

    @Test
    public void updateDownloadsAndInstallsThePackage() throws Exception {
        DownloadDialog dialog = download("0", true);
        await(() -> requested("game/updateStat type=2&version=2"));
        awaitInstall();
        // The finished dialog shows 100% and has closed.
        assertEquals("100%", text(dialog, "ch_dialog_download_tv_process"));
        assertFalse(dialog.isShowing());
        // the package is there now: a second update installs at once
        CHPlatform.getInstance().init(activity);
        await(() -> ShadowDialog.getLatestDialog() != dialog);
        click(ShadowDialog.getLatestDialog(), "ch_dialog_update_btn");
        // With the file already present, the update button installs without opening a
        // DownloadDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        awaitInstall();
    }

    @Test
    public void backgroundDownloadInstallsByItself() throws Exception {
        DownloadDialog dialog = download("0", true);
        // Moving to the background closes the dialog at once; the manager then installs on its own
        // when the download ends.
        dialog.backgroundButton.performClick();
        assertFalse(dialog.isShowing());
        awaitInstall();
    }

    @Test
    public void failedDownloadRetriesOnlineAndCloseAsksEveryTime() throws Exception {
        DownloadDialog dialog = download("1", false);
        // The deleted package makes the download fail: the dialog shows its failure message and a
        // toast carries the exception text.
        assertEquals("更新游戏包下载失败", dialog.messageText.getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("FileNotFoundException"));
        ConnectivityManager network = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, retry only shows the network error toast.
        shadowOf(network).setActiveNetworkInfo(null);
        dialog.retryButton.performClick();
        assertEquals("下载错误,请检查当前网络", ShadowToast.getTextOfLatestToast());
        shadowOf(network).setActiveNetworkInfo(online);
        // Time moves a second between clicks, past SafeClickListener's 500 ms gap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        dialog.retryButton.performClick();
        // The package was requested twice, by the first attempt and by the online retry; the
        // offline retry requested nothing.
        await(() -> count("/package.apk") == 2);
        click(dialog, "ch_dialog_download_close");
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Closing asks for confirmation, and the positive answer only hides the confirm dialog.
        click(confirm, "ch_dialog_confirm_positive");
        assertFalse(confirm.isShowing());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // A second close shows the same confirm dialog again; its negative button ends the game,
        // leaving the activity finishing and the process killed.
        click(dialog, "ch_dialog_download_close");
        assertTrue(confirm.isShowing());
        click(confirm, "ch_dialog_confirm_negative");
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
