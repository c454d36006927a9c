/*
 * Entry choice screen. A click on sign up or sign in opens that screen with the no_scores flag
 * copied from this intent, false when absent. It then finishes this screen, so going back does not
 * return here. Any other id returns early.
 */
package com.zenvatro.alifunction.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvatro.alifunction.R;
import com.zenvatro.alifunction.base.BaseActivity2;

/**
 * Lets the user choose between signing up and signing in, handing the no_scores extra on.
 */
public class LoginActivity extends BaseActivity2 {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.sign_up, R.id.sign_in, R.id.app_contract})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.sign_up:
                intent = new Intent(this, SignUpActivity.class);
                break;
            case R.id.sign_in:
                intent = new Intent(this, SignInActivity.class);
                break;
            default:
                return;
        }
        // The flag is copied after the switch so both targets get it; only those two cases reach
        // this line.
        intent.putExtra("no_scores", getIntent().getBooleanExtra("no_scores", false));
        startActivity(intent);
        finish();
    }
}
