/*
 * Download callbacks: total size, percent progress, saved path on success, error text on failure.
 */
package com.ixdevel.mwsdk.internal.biz.download;

public interface ProgressListener {

    void onStart(long totalBytes);

    // percent
    void onProgress(long progress);

    void onSuccess(String destPath);

    void onFailure(String errorInfo);
}
