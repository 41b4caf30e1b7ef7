/*
 * Base for SDK dialogs: onCreate sets the subclass's layout and then calls initViews, so views
 * bound there are null until the dialog is created or shown. With interceptBack set, the back key
 * calls onCancel, which is empty by default, instead of cancelling the dialog.
 */
package com.ixdevel.mwsdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

public abstract class BaseDialog extends Dialog {

    protected Activity activity;

    private boolean interceptBack;

    public BaseDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public abstract int getLayoutId();

    protected abstract void initViews();

    public void setInterceptBack(boolean interceptBack) {
        this.interceptBack = interceptBack;
    }

    protected void onCancel() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
    }

    @Override
    public void onBackPressed() {
        if (interceptBack) {
            onCancel();
        } else {
            super.onBackPressed();
        }
    }
}
