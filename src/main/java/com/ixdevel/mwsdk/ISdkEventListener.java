/*
 * Callback that hands an SDK result back as two integers and a message.
 */
package com.ixdevel.mwsdk;

public interface ISdkEventListener {

    void onResult(int code, int status, String msg);
}
