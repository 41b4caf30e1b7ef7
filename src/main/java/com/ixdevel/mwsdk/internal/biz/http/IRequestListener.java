/*
 * Gets a request's outcome: data on success, otherwise a code and a message.
 */
package com.ixdevel.mwsdk.internal.biz.http;

public interface IRequestListener {

    void success(Object data);

    void failed(int code, String msg);
}
