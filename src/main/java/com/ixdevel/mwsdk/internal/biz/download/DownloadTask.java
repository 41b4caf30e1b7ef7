/*
 * start() runs one HTTP GET, streams the body into the part file in 8 KB buffers, then renames the
 * part file onto the target. Every listener callback runs on this download thread, not on the main
 * thread. A cancel stops the loop before the next read and silences both the success and the
 * failure report.
 */
package com.ixdevel.mwsdk.internal.biz.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file on its own thread, through a ".part" file until it is complete.
 */
public class DownloadTask extends Thread {

    private final String url;
    private final File file;
    private final File partFile;
    private final ProgressListener listener;
    private volatile boolean canceled;

    public DownloadTask(String url, File file, ProgressListener listener) {
        this.url = url;
        this.file = file;
        // For update_2.apk the bytes go to update_2.apk.part, so the target name appears only once
        // the file is whole.
        this.partFile = new File(file.getPath() + ".part");
        this.listener = listener;
    }

    public void cancel() {
        canceled = true;
        // Deleting here also removes whatever part was written so far; the flag keeps the loop and
        // the catch quiet.
        partFile.delete();
    }

    @Override
    public void run() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(partFile)) {
                long total = conn.getContentLength();
                listener.onStart(total);
                byte[] buffer = new byte[8192];
                long done = 0;
                for (int read; !canceled && (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                    done += read;
                    // Whole percent by integer division: with total 100000, after 8192 bytes this
                    // reports 8, and at the end it reports 100.
                    listener.onProgress(done * 100 / total);
                }
            }
            if (!canceled && partFile.renameTo(file)) {
                listener.onSuccess(file.getPath());
            }
        } catch (Exception e) {
            if (!canceled) {
                listener.onFailure(String.valueOf(e));
            }
        }
    }
}
