package com.zenvatro.alifunction.base;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.zenvatro.alifunction.R;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the account, share, scores and vip screens: toasts, a progress dialog shown while a
 * request runs, and the requests in flight, dropped when the screen is destroyed.
 */
public class BaseActivity2 extends AppCompatActivity {

    private ProgressDialog loadingDialog;

    /** Each request's subscription is added here, so no answer reaches a destroyed screen. */
    protected final CompositeDisposable requests = new CompositeDisposable();

    protected void showToast(int resId) {
        showToast(getString(resId));
    }

    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    protected void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(getString(R.string.loading));
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        requests.clear();
        super.onDestroy();
    }
}
