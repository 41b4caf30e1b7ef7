/*
 * Contract for an SDK action, which does its work when execute is called.
 */
package com.ixdevel.mwsdk.internal.biz;

public interface RequestAction {

    void execute();
}
