/*
 * Connects SignUpActivity to its layout. The constructor assigns the phone, code, getCode,
 * password and invitation fields, and sends clicks on get_code, close, have_account, sign_up and
 * app_contract to target.onViewClicked through debouncing listeners. Each clickable view is kept
 * in its own field so that unbind can remove its listener. unbind clears the target's view fields
 * and those listeners, and it throws if it is called a second time.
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

public class SignUpActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; that null marks the bindings as already released.
     */
    private SignUpActivity target;

    private View appContractView;

    private View closeView;

    private View getCodeView;

    private View haveAccountView;

    private View signUpView;

    @UiThread
    public SignUpActivity_ViewBinding(final SignUpActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails when the id is absent from the source view or the view has
        // the wrong type; the quoted text names the member in that failure.
        target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
        target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", EditText.class);
        // get_code is both a field and a click target, so it is looked up once as a plain View,
        // then cast to TextView for the field and reused for the listener.
        view = Utils.findRequiredView(source, R.id.get_code, "field 'getCode' and method 'onViewClicked'");
        target.getCode = Utils.castView(view, R.id.get_code, "field 'getCode'", TextView.class);
        getCodeView = view;
        // ButterKnife's debouncing listener drops rapid repeat taps, so a quick double tap does
        // not send two code requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
        target.invitation = Utils.findRequiredViewAsType(source, R.id.invitation, "field 'invitation'", EditText.class);
        view = Utils.findRequiredView(source, R.id.close, "method 'onViewClicked'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.have_account, "method 'onViewClicked'");
        haveAccountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sign_up, "method 'onViewClicked'");
        signUpView = view;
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
        SignUpActivity target = this.target;
        // Reading target into a local and clearing the field first means any later unbind hits
        // this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.phone = null;
        target.code = null;
        target.getCode = null;
        target.password = null;
        target.invitation = null;

        // Detaching each listener stops the views from calling back into the activity once the
        // bindings are released.
        getCodeView.setOnClickListener(null);
        getCodeView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        haveAccountView.setOnClickListener(null);
        haveAccountView = null;
        signUpView.setOnClickListener(null);
        signUpView = null;
        appContractView.setOnClickListener(null);
        appContractView = null;
    }
}
