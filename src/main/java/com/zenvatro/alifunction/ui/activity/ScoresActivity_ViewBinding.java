/*
 * Connects ScoresActivity's scores, in, out and rv fields to views found by id in the given root.
 * Clicks on the close view go to the activity's no-argument onViewClicked. unbind may be called
 * once, and it nulls those fields and removes the close listener.
 */
package com.zenvatro.alifunction.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvatro.alifunction.R;

public class ScoresActivity_ViewBinding implements Unbinder {
	private ScoresActivity target;

	/**
	 * Held only so unbind can detach the close listener.
	 */
	private View viewClose;

	@UiThread
	public ScoresActivity_ViewBinding(final ScoresActivity target, View source) {
		this.target = target;

		View view;
		target.scores = Utils.findRequiredViewAsType(source, R.id.scores, "field 'scores'", TextView.class);
		target.in = Utils.findRequiredViewAsType(source, R.id.in, "field 'in'", RadioButton.class);
		target.out = Utils.findRequiredViewAsType(source, R.id.out, "field 'out'", RadioButton.class);
		target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
		view = Utils.findRequiredView(source, R.id.close, "method 'onViewClicked'");
		viewClose = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				// The clicked view is dropped because the target handler takes no argument.
				target.onViewClicked();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		ScoresActivity target = this.target;
		// Calling unbind a second time fails here, before the already nulled view field is
		// touched.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.scores = null;
		target.in = null;
		target.out = null;
		target.rv = null;

		viewClose.setOnClickListener(null);
		viewClose = null;
	}
}
