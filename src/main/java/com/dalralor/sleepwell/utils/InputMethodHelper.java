/*
 * Forwards the three TextWatcher callbacks of one or more EditTexts to a single host listener. It
 * passes the EditText as the first argument, so one host can handle several fields.
 */
package com.dalralor.sleepwell.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 输入框监听：把 EditText 的变化连同该 EditText 转给宿主（宿主实现 OnTextChangedListener）
 */
public class InputMethodHelper {

    public interface OnTextChangedListener {
        void beforeTextChanged(TextView view, CharSequence text, int start, int count, int after);

        void onTextChanged(TextView view, CharSequence text, int start, int before, int count);

        void afterTextChanged(TextView view, Editable text);
    }

    private final OnTextChangedListener listener;

    private InputMethodHelper(OnTextChangedListener listener) {
        this.listener = listener;
    }

    public static InputMethodHelper getInstance(OnTextChangedListener host) {
        // Both factories return a new helper on every call; nothing is shared between them.
        return new InputMethodHelper(host);
    }

    public static InputMethodHelper get(OnTextChangedListener host) {
        return getInstance(host);
    }

    public InputMethodHelper bindEditText(final EditText editText) {
        // Each call adds another watcher, so binding the same EditText twice makes the host hear
        // every change twice.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                listener.beforeTextChanged(editText, s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                listener.onTextChanged(editText, s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.afterTextChanged(editText, s);
            }
        });
        // Returns this so several fields can be bound in one chain.
        return this;
    }
}
