/*
 * Shows the VIP screen and runs a payment through the Alipay SDK. ButterKnife binds the four
 * clickable views to onViewClicked. The VIP button calls pay, which builds an RxJava chain: the
 * blocking payV2 call runs on an IO thread, and its result map comes back on the main thread to
 * onPayResult. onPayResult logs the result and shows it as a toast.
 */
package com.zenvatro.alifunction.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.zenvatro.alifunction.R;
import com.zenvatro.alifunction.base.BaseActivity2;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class VipActivity extends BaseActivity2 {
    private static final String LOG_TAG = "VipActivity";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, because binding looks up the clicked
        // views by id in the inflated content.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.close, R.id.export, R.id.vip, R.id.app_contract})
    public void onViewClicked(View view) {

        // R.id.app_contract is bound too, but no case matches it, so its click does nothing here.
        switch (view.getId()) {
            case R.id.close:
            case R.id.export:
                onBackPressed();
                break;
            case R.id.vip:
                pay();
                break;
        }
    }

    private void pay() {
        // The emitted 1 is never read; it only starts the chain so that map runs on the
        // subscribeOn thread.
        Observable.just(1)
                .map(new Function<Integer, Map<String,String>>() {
                    @Override
                    public Map<String, String> apply(Integer integer) throws Exception {
                        PayTask alipay = new PayTask(VipActivity.this);
                        // A fixed, URL-encoded order string, sent to the SDK as it is; nothing in
                        // this class builds or signs it.
                        String aliPayInfo = "app_id=YOUR_APP_ID&biz_content=%7B%22subject%22%3A%22%5Cu6d4b%5Cu8bd5%5Cu8ba2%5Cu5355%22%2C%22out_trade_no%22%3A%22JJ_20190508203038dyW4tByc7hyXzZc%22%2C%22total_amount%22%3A0.01%2C%22product_code%22%3A%22QUICK_MSECURITY_PAY%22%7D&charset=utf-8&method=alipay.trade.app.pay&notify_url=http%3A%2F%2Fapi.videopay.example%2Fshear_pole_v1%2Fpay%2Fnotify%3Fchannel%3D1&sign_type=RSA2&timestamp=2019-05-09+14%3A36%3A50&version=1.0&sign=tmahSFmUdKiOPtB%2FXKhFSC2pIeHo5bv9%2Bi1k2I1cWuxF%2FFjcNw%2BTceCmIMeCW8GGomSJX40c1IufGPuQkGpAe0KrdZK5fRY7rTEimRgb4ST24OmCiD34WruSIbpuoczgTDVZZnVIFdqEpxU4o9v2FhF%2BtIjlMCdWCLIkUnPVEAiIB9VBnPAh6pWYHGzVhiBPMhK9fOVgqHsViF6odJR58fiRFgjhKO148Tm7%2FIZKDnawBtD4zd63kvugGv9l0%2BF9hdqLIW5wk1E2Me9mx2wDS6Q966G%2FwZQ3ZbyxP7okO0V%2FDodNYOwVr7OoBxkfanc2kGWoAVtTthBOZSXzAtvKlA%3D%3D";
                        // payV2 blocks until the payment flow ends, which is why the chain runs it
                        // on Schedulers.io() and not on the UI thread.
                        return alipay.payV2(aliPayInfo, true);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Map<String, String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Map<String, String> result) {
                        onPayResult(result);
                    }

                    // Any exception thrown by payV2 ends up here and is dropped, so the user sees
                    // no message on failure.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Called on the main thread with the SDK's result map; the whole map is logged and shown as
     * text, without reading any single key.
     */
    public void onPayResult(Map<String, String> result) {
        Log.d(LOG_TAG, result.toString());
        showToast(result.toString());
    }

}
