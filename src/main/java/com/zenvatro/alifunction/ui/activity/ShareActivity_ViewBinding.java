/*
 * Connects ShareActivity's six TextView fields to views looked up by id in the given root. Clicks
 * on five views (my scores, use coin, get coin, close, rule) go to the activity's
 * onViewClicked(View), which branches on the id. The three views that are both fields and click
 * targets are fetched once and cast, so the field and the listener share one reference. unbind may
 * run only once: it nulls the fields, detaches all five listeners and drops the held views.
 */
package com.zenvatro.alifunction.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvatro.alifunction.R;

public class ShareActivity_ViewBinding implements Unbinder {
	/**
	 * Nulled by unbind; null means the bindings were already cleared.
	 */
	private ShareActivity target;

	/**
	 * Each is held only so unbind can remove its click listener; rule and close have no activity
	 * field.
	 */
	private View viewRule;
	private View viewClose;
	private View viewGetCoin;
	private View viewUseCoin;
	private View viewMyScores;

	@UiThread
	public ShareActivity_ViewBinding(final ShareActivity target, View source) {
		this.target = target;

		View view;
		// The description names both the field and the handler, so an error for a missing id
		// covers both uses.
		view = Utils.findRequiredView(source, R.id.my_scores, "field 'myScores' and method 'onViewClicked'");
		target.myScores = Utils.castView(view, R.id.my_scores, "field 'myScores'", TextView.class);
		viewMyScores = view;
		// The debouncing listener forwards the clicked view, which lets one handler serve every
		// button.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		// Display-only views get a typed lookup and no listener.
		target.scores = Utils.findRequiredViewAsType(source, R.id.scores, "field 'scores'", TextView.class);
		target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
		target.getOrUse = Utils.findRequiredViewAsType(source, R.id.get_or_use, "field 'getOrUse'", TextView.class);
		view = Utils.findRequiredView(source, R.id.use_coin, "field 'useCoin' and method 'onViewClicked'");
		target.useCoin = Utils.castView(view, R.id.use_coin, "field 'useCoin'", TextView.class);
		viewUseCoin = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.get_coin, "field 'getCoin' and method 'onViewClicked'");
		target.getCoin = Utils.castView(view, R.id.get_coin, "field 'getCoin'", TextView.class);
		viewGetCoin = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.close, "method 'onViewClicked'");
		viewClose = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.rule, "method 'onViewClicked'");
		viewRule = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		ShareActivity target = this.target;
		// Guards against a second unbind, which would otherwise reach the already nulled view
		// fields.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.myScores = null;
		target.scores = null;
		target.title = null;
		target.getOrUse = null;
		target.useCoin = null;
		target.getCoin = null;

		// Detaching the listeners removes the views' references back to the activity through the
		// anonymous classes.
		viewMyScores.setOnClickListener(null);
		viewMyScores = null;
		viewUseCoin.setOnClickListener(null);
		viewUseCoin = null;
		viewGetCoin.setOnClickListener(null);
		viewGetCoin = null;
		viewClose.setOnClickListener(null);
		viewClose = null;
		viewRule.setOnClickListener(null);
		viewRule = null;
	}
}
