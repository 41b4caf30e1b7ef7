/*
 * Fans one download's progress callbacks out to any number of ProgressListeners. Each callback is
 * posted to the owning UpdateManager's main thread, where the listener list is walked, so listener
 * code runs there whatever thread reports the download. The last progress value is kept in
 * downloadedBytes, which onStart and reset set back to zero.
 */
package com.ixdevel.mwsdk.internal.biz.update;

import java.util.ArrayList;

import com.ixdevel.mwsdk.internal.biz.download.ProgressListener;

class DownloadCallbackDispatcher implements ProgressListener {

    final UpdateManager owner;

    DownloadCallbackDispatcher(UpdateManager owner) {
        this.owner = owner;
        listeners = new ArrayList<>();
    }

    ArrayList<ProgressListener> listeners;

    /**
     * Updated on the calling thread before the post, so it holds the latest value even while
     * earlier posts are still queued.
     */
    long downloadedBytes;

    public void addListener(ProgressListener listener) {
        listeners.add(listener);
    }

    public void reset() {
        downloadedBytes = 0L;
        // Clears the listeners as well as the count, so anyone still interested must add itself
        // again.
        listeners.clear();
    }

    public void removeListener(ProgressListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onStart(final long totalBytes) {
        downloadedBytes = 0L;
        // totalBytes is final so the posted Runnable can capture it.
        owner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (ProgressListener listener : listeners) {
                    listener.onStart(totalBytes);
                }
            }
        });
    }

    @Override
    public void onProgress(final long progress) {
        this.downloadedBytes = progress;
        owner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (ProgressListener listener : listeners) {
                    listener.onProgress(progress);
                }
            }
        });
    }

    @Override
    public void onFailure(final String errorInfo) {
        owner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listeners != null && !listeners.isEmpty()) {
                    for (ProgressListener listener : listeners) {
                        listener.onFailure(errorInfo);
                    }
                }
            }
        });
    }

    @Override
    public void onSuccess(String destPath) {
        owner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listeners != null && !listeners.isEmpty()) {
                    for (ProgressListener listener : listeners) {
                        listener.onSuccess(null);
                    }
                }
            }
        });
    }
}
