/*
 * Connects SignInActivity to its layout. The constructor looks up the phone and password fields
 * and four clickable views in the source view, and sends each click to target.onViewClicked.
 * unbind undoes this work and may be called only once per instance.
 */
package com.zenvatro.alifunction.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvatro.alifunction.R;

public class SignInActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and that null is how a second unbind is detected.
     */
    private SignInActivity target;

    private View appContractView;

    private View closeView;

    private View forgetPasswordView;

    private View signInView;

    @UiThread
    public SignInActivity_ViewBinding(final SignInActivity target, View source) {
        this.target = target;

        View view;
        // The lookup fails when the id is missing or the view is of a different type; the quoted
        // text names the member in that error.
        target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
        target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
        view = Utils.findRequiredView(source, R.id.close, "method 'onViewClicked'");
        closeView = view;
        // ButterKnife's debouncing listener drops rapid repeat taps, so one burst of taps calls
        // onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.forget_password, "method 'onViewClicked'");
        forgetPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sign_in, "method 'onViewClicked'");
        signInView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.app_contract, "method 'onViewClicked'");
        appContractView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SignInActivity target = this.target;
        // Calling unbind a second time throws, because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.phone = null;
        target.password = null;

        // Removing the listeners means the views no longer keep a path back to the activity
        // through the click callbacks.
        closeView.setOnClickListener(null);
        closeView = null;
        forgetPasswordView.setOnClickListener(null);
        forgetPasswordView = null;
        signInView.setOnClickListener(null);
        signInView = null;
        appContractView.setOnClickListener(null);
        appContractView = null;
    }
}
