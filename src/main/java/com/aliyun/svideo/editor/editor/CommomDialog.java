/*
 * All three constructors lead to the first, which stores the message and the listener. The
 * error-code constructor builds the message from the code and the id, and the longest one also
 * stores both button texts. The setters only store fields and return this for chaining, so they
 * take effect only before onCreate inflates dialog_commom. The class itself never calls dismiss.
 */
package com.aliyun.svideo.editor.editor;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aliyun.svideo.editor.R;

/**
 * A title, a message and a confirm and a cancel button. Both buttons report to the
 * OnCloseListener, which decides whether the dialog closes. The texts reach the views in onCreate,
 * so set them before the first show.
 */
public class CommomDialog extends Dialog implements View.OnClickListener {
    private String title;
    private String content;
    /**
     * 按钮文字，为空时用布局里的 确定 / 取消
     */
    private String positiveName;
    private String negativeName;
    /**
     * This must not be null, or any button click throws.
     */
    private OnCloseListener listener;

    public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.content = content;
        this.listener = listener;
    }

    public CommomDialog(Context context, int retCode, int themeResId, String uuid, OnCloseListener listener) {
        // With retCode 5 and uuid "u1", the message is the fixed label followed by "5", a newline,
        // then "u1".
        this(context, themeResId, "错误码：" + retCode + "\n" + uuid, listener);
    }

    /**
     * btnCenterTxt becomes the confirm text and btnRightTxt the cancel text.
     */
    public CommomDialog(Context context, int retCode, String btnCenterTxt, String content, int themeResId, String btnRightTxt, OnCloseListener listener) {
        this(context, themeResId, content, listener);
        this.positiveName = btnCenterTxt;
        this.negativeName = btnRightTxt;
    }

    /**
     * This does not call Dialog.setTitle; the text only reaches the title TextView if it is set
     * before onCreate.
     */
    public CommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommomDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    public CommomDialog setNegativeButton(String name) {
        this.negativeName = name;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commom);
        ((TextView) findViewById(R.id.title)).setText(title);
        ((TextView) findViewById(R.id.content)).setText(content);
        Button submit = findViewById(R.id.submit);
        Button cancel = findViewById(R.id.cancel);
        // A null or empty name keeps the layout's text.
        if (!TextUtils.isEmpty(positiveName)) {
            submit.setText(positiveName);
        }
        if (!TextUtils.isEmpty(negativeName)) {
            cancel.setText(negativeName);
        }
        submit.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view other than submit reports confirm as false.
        listener.onClick(this, v.getId() == R.id.submit);
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
