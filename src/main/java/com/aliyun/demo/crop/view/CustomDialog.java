/*
 * Builds a prompt dialog from a fixed layout: an optional title, a message from a string resource,
 * and up to two buttons whose text and click callbacks the caller supplies. Callers must set these
 * values before the dialog is created. onCreate runs once, binds the views and copies the values
 * into them, so later setter calls do not change what is shown. Any view whose text was never
 * supplied is hidden.
 */
package com.aliyun.demo.crop.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aliyun.demo.crop.R;

public class CustomDialog extends Dialog {
    /**
     * 标题
     */
    private TextView titleTv;
    /**
     * 描述
     */
    private TextView messageTv;
    /**
     * 确定按钮
     */
    private Button yes;
    /**
     * 取消按钮
     */
    private Button no;
    /**
     * 确认取消按钮的点击事件
     */
    private onNegtiveOnclickListener noOnclickListener;
    private onPositiveOnclickListener yesOnclickListener;
    /**
     * 内容
     */
    @StringRes
    int message;
    /**
     * 标题
     */
    private String titleStr;
    /**
     * 确定内容
     */
    private String yesStr;
    /**
     * 取消内容
     */
    private String noStr;
    /**
     * dialog分类
     */
    private int dialogType;

    /**
     * Values for setDialogType. The dialog only stores the type and never reads it; callers get it
     * back through getDialogType.
     */
    public static final int TYPE_ONE = 0;
    public static final int TYPE_TWO = 1;

    public CustomDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.score_guide_dialog_layout);
        //按空白处不能取消对话框
        setCanceledOnTouchOutside(false);
        // Order matters here. The views must be found before initData fills them and initEvent
        // attaches listeners, or both would work on null references.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        //取消按钮点击事件
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler only forwards the click and does not dismiss the dialog, so the
                // callback must call dismiss() if the dialog should close. A null listener makes
                // the button do nothing.
                if (noOnclickListener != null) {
                    noOnclickListener.onCancelClick();
                }
            }
        });
        //确定按钮点击事件
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onConfirmClick();
                }
            }
        });
    }

    private void initData() {
        // Any exception here, such as a view id missing from the layout, is printed. The remaining
        // views then keep their layout defaults.
        try {
            if (titleStr != null && titleTv != null) {
                //设置标题
                titleTv.setVisibility(View.VISIBLE);
                titleTv.setText(titleStr);
            } else {
                if (titleTv != null) {
                    titleTv.setVisibility(View.GONE);
                }
            }
            //设置message
            if (message != 0 && message != R.string.aliyun_message_max_duration_import) {
                messageTv.setVisibility(View.VISIBLE);
                messageTv.setText(message);
            } else {
                messageTv.setVisibility(View.GONE);
            }
            //设置取消按钮文字
            if (noStr != null) {
                no.setVisibility(View.VISIBLE);
                no.setText(noStr);
            } else {
                no.setVisibility(View.GONE);
            }

            //设置确定按钮文字
            if (yesStr != null) {
                yes.setVisibility(View.VISIBLE);
                yes.setText(yesStr);
            } else {
                yes.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        yes = findViewById(R.id.positive);
        no = findViewById(R.id.nagative);
        messageTv = findViewById(R.id.dialog_message_tv);
        titleTv = findViewById(R.id.dialog_title_tv);
    }

    public void setMessage(@StringRes int message) {
        this.message = message;
    }


    /**
     * A null text keeps any earlier button text instead of clearing it. The listener, however, is
     * always replaced, even with null.
     */
    public void setNegtiveClickListener(String cancelStr, onNegtiveOnclickListener onnegtiveOnclickListener) {
        if (cancelStr != null) {
            noStr = cancelStr;
        }
        this.noOnclickListener = onnegtiveOnclickListener;
    }


    /**
     * 设置确定按钮的文字，和按钮被点击后的动作
     */
    public void setPositiveClickListener(String confirmStr, onPositiveOnclickListener positiveOnclickListener) {
        if (confirmStr != null) {
            yesStr = confirmStr;
        }
        this.yesOnclickListener = positiveOnclickListener;
    }

    /**
     * Because it takes a String, this overloads Dialog.setTitle(CharSequence) rather than
     * overriding it. The text goes to the layout's own title view at creation, not to the window
     * title.
     */
    public void setTitle(String title) {
        this.titleStr = title;
    }

    public int getDialogType() {
        return dialogType;
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    /**
     * 取消按钮被点击后触发
     */
    public interface onNegtiveOnclickListener {
        public void onCancelClick();
    }

    /**
     * 确认按钮被点击后触发
     */
    public interface onPositiveOnclickListener {
        public void onConfirmClick();
    }


}
