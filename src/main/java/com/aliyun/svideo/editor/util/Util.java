/*
 * Static helpers that build and show a CommomDialog and route its close callback to a
 * CancelListener. Each variant sends a confirmed close to onPositiveEvent and any other close to
 * onNegtiveEvent. A null listener is skipped, so the dialog simply closes. The dialog is dismissed
 * only after the listener returns, so the callback runs while the dialog is still on screen.
 */
package com.aliyun.svideo.editor.util;

import android.app.Dialog;
import android.content.Context;

import com.aliyun.svideo.editor.R;
import com.aliyun.svideo.editor.editor.CommomDialog;

public class Util {

    /**
     * Builds a confirm dialog using the three-argument constructor, passing the are_you_sure
     * string before the callback, and sets the warm_tip string as its title before showing it.
     */
    public static void showDialog(Context context, final CancelListener listener) {
        String title = context.getResources().getString(R.string.warm_tip);
        String ok = context.getResources().getString(R.string.are_you_sure);
        new CommomDialog(context, R.style.dialog, ok, new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                // The confirm flag alone picks the branch, so a close that is not confirmed counts
                // as negative.
                if (confirm) {
                    if (listener != null) {
                        listener.onPositiveEvent();
                    }
                } else {
                    if (listener != null) {
                        listener.onNegtiveEvent();
                    }
                }
                // Dismissal comes last so it happens after either callback. If a callback throws,
                // this line is not reached and the dialog stays open.
                dialog.dismiss();
            }
        }).setTitle(title).show();
    }

    /**
     * Works like showDialog but hands retCode and uuid to the dialog constructor; how they are
     * shown is up to CommomDialog.
     */
    public static void showRenewDialog(Context context, int retCode, final String uuid, final CancelListener listener) {
        String title = context.getResources().getString(R.string.warm_tip);
        CommomDialog dialog = new CommomDialog(context, retCode, R.style.dialog,
                uuid, new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {

                    if (listener != null) {
                        listener.onPositiveEvent();
                    }
                } else {

                    if (listener != null) {
                        listener.onNegtiveEvent();
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.setTitle(title).show();
    }

    /**
     * Sets no warm_tip title. btnCenterTxt becomes the title, content goes to setPositiveButton
     * and btnRightTxt to setNegativeButton, each chained on the returned dialog.
     */
    public static void showUnknowPayDialog(Context context, int retCode, String btnCenterTxt, String uuid, String content, String btnRightTxt, final CancelListener listener) {
        CommomDialog dialog = new CommomDialog(context, retCode, R.style.dialog, uuid, new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {

                    if (listener != null) {
                        listener.onPositiveEvent();
                    }
                } else {

                    if (listener != null) {
                        listener.onNegtiveEvent();
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.setTitle(btnCenterTxt).setPositiveButton(content).setNegativeButton(btnRightTxt).show();
    }

    /**
     * Passes the three texts into the constructor instead of the setters, then still applies the
     * warm_tip title.
     */
    public static void showWarningDialog(Context context, int retCode, String btnCenterTxt, String content, String btnRightTxt, final CancelListener listener) {
        String title = context.getResources().getString(R.string.warm_tip);
        CommomDialog dialog = new CommomDialog(context, retCode, btnCenterTxt, content, R.style.dialog, btnRightTxt, new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {

                    if (listener != null) {
                        listener.onPositiveEvent();
                    }
                } else {

                    if (listener != null) {
                        listener.onNegtiveEvent();
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.setTitle(title).show();
    }
}
