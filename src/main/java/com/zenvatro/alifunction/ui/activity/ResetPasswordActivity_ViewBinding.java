/*
 * Connects ResetPasswordActivity's phone, code, getCode and password fields to views looked up by
 * id in the given root. It routes clicks on four views (get code, close, reset, app contract) to
 * the activity's onViewClicked(View). The view references held here exist only so unbind can
 * detach those listeners. unbind may run once, and after it the activity's bound fields are null.
 */
package com.zenvatro.alifunction.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvatro.alifunction.R;

public class ResetPasswordActivity_ViewBinding implements Unbinder {
	/**
	 * Cleared by unbind; a null target means the bindings were already released.
	 */
	private ResetPasswordActivity target;

	/**
	 * Each of these is kept only so unbind can remove its click listener.
	 */
	private View viewGetCode;
	private View viewReset;
	private View viewAppContract;
	private View viewClose;

	@UiThread
	public ResetPasswordActivity_ViewBinding(final ResetPasswordActivity target, View source) {
		this.target = target;

		View view;
		// A required lookup fails with an error naming the quoted field if the layout lacks that
		// id.
		target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
		target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", EditText.class);
		// get_code is both a field and a click target, so it is fetched once as a plain View, then
		// cast for the field and kept for the listener.
		view = Utils.findRequiredView(source, R.id.get_code, "field 'getCode' and method 'onViewClicked'");
		target.getCode = Utils.castView(view, R.id.get_code, "field 'getCode'", TextView.class);
		viewGetCode = view;
		// Every listener forwards the clicked view so the activity's single handler can branch on
		// its id; the debouncing base class filters repeated clicks.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
		view = Utils.findRequiredView(source, R.id.close, "method 'onViewClicked'");
		viewClose = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.reset, "method 'onViewClicked'");
		viewReset = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.app_contract, "method 'onViewClicked'");
		viewAppContract = view;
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
		ResetPasswordActivity target = this.target;
		// A second unbind call fails here instead of dereferencing the view fields that were
		// nulled below.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.phone = null;
		target.code = null;
		target.getCode = null;
		target.password = null;

		// Removing the listeners drops the views' references back to the activity through the
		// anonymous classes.
		viewGetCode.setOnClickListener(null);
		viewGetCode = null;
		viewClose.setOnClickListener(null);
		viewClose = null;
		viewReset.setOnClickListener(null);
		viewReset = null;
		viewAppContract.setOnClickListener(null);
		viewAppContract = null;
	}
}
