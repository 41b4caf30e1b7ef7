/*
 * Two-button message dialog whose layout and views are found by resource name. Clicking either
 * button first dismisses the dialog, then runs the action given for that button.
 */
package com.ixdevel.mwsdk.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ConfirmDialog extends BaseDialog {

    private TextView messageText;
    private Button positiveButton, negativeButton;

    public ConfirmDialog(Activity activity) {
        super(activity);
        // The views exist from here on, so the setters work before show().
        create();
    }

    @Override
    public int getLayoutId() {
        return LayoutResource.getLayoutId("ch_mw_dialog_confirm");
    }

    @Override
    protected void initViews() {
        // A view stays null when the layout lacks its id, since getIdentifier then yields 0.
        messageText = findViewById(IdResource.getId("ch_dialog_confirm_msg"));
        positiveButton = findViewById(IdResource.getId("ch_dialog_confirm_positive"));
        negativeButton = findViewById(IdResource.getId("ch_dialog_confirm_negative"));
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    public void setPositiveButton(String text, Runnable action) {
        setButton(positiveButton, text, action);
    }

    public void setNegativeButton(String text, Runnable action) {
        setButton(negativeButton, text, action);
    }

    /**
     * Each call installs a fresh listener that replaces the old action. Taps within 500 ms of an
     * accepted tap are dropped, so a quick double tap runs the action once.
     */
    private void setButton(Button button, String text, final Runnable action) {
        button.setText(text);
        button.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                dismiss();
                action.run();
            }
        });
    }
}
