/*
 * A two-button alert dialog built from layout_simple_dialog; the setters fill in its title and
 * message, and a single listener handles both buttons.
 */
package com.dalralor.sleepwell.widget.clock;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalralor.sleepwell.R;

/**
 * 闹钟提醒对话框：标题、内容和两个按钮，只能点按钮关闭
 */
public class SimpleDialog extends Dialog {
    public Button bt_confirm;
    public Button bt_cancel;
    private TextView tv_title;
    private TextView tv_message;

    public SimpleDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.layout_simple_dialog);
        // Back presses and touches outside no longer close the dialog, so a button handler has to
        // dismiss it.
        setCancelable(false);
        tv_title = findViewById(R.id.tv_title);
        tv_message = findViewById(R.id.tv_message);
        bt_confirm = findViewById(R.id.bt_confirm);
        bt_cancel = findViewById(R.id.bt_cancel);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setMessage(String message) {
        tv_message.setText(message);
    }

    /**
     * The listener tells the buttons apart by the clicked view, for example by comparing it with
     * bt_confirm.
     */
    public void setClickListener(View.OnClickListener listener) {
        bt_confirm.setOnClickListener(listener);
        bt_cancel.setOnClickListener(listener);
    }
}
