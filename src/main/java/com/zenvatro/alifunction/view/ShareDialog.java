/*
 * Shows a two-choice share dialog and passes the tapped choice to the listener given at
 * construction. onCreate inflates the layout and registers the dialog itself as click handler for
 * both buttons. onClick dismisses first and then calls exactly one listener method.
 */
package com.zenvatro.alifunction.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zenvatro.alifunction.R;

/**
 * Offers the two ways to share: to a friend or to the timeline. Either choice closes the dialog.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    private final ShareOptionListener listener;

    public ShareDialog(Context context, ShareOptionListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        findViewById(R.id.share_friend).setOnClickListener(this);
        findViewById(R.id.share_timeline).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.share_friend) {
            listener.onShareToFriend();
        } else {
            // Any view other than share_friend lands here.
            listener.onShareToTimeline();
        }
    }

    public interface ShareOptionListener {
        void onShareToFriend();

        void onShareToTimeline();
    }
}
