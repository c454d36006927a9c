/*
 * Connects a LoginActivity to its layout. The sign-up, sign-in and contract views are looked up in
 * the given root, and each click is forwarded to the activity's onViewClicked. unbind detaches all
 * three listeners and drops every reference so the activity can be released.
 */
package com.zenvatro.alifunction.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvatro.alifunction.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View signUpView;

  private View signInView;

  private View appContractView;

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent from the source, so the layout must contain all three ids; the
    // message names the method that needs the view.
    view = Utils.findRequiredView(source, R.id.sign_up, "method 'onViewClicked'");
    signUpView = view;
    // The debounced listener drops a repeat click that arrives before the previous click's
    // re-enable has run on the main thread.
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
    // A second unbind fails here because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    signUpView.setOnClickListener(null);
    signUpView = null;
    signInView.setOnClickListener(null);
    signInView = null;
    appContractView.setOnClickListener(null);
    appContractView = null;
  }
}
