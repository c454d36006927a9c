/*
 * Runs the registration screen, where a user requests an SMS code, enters it with a password and
 * an optional invitation id, and registers. onCreate binds the views, takes the preferences and
 * Retrofit from the application, and reads the intent extras. requestCode posts the phone number
 * and, on success, starts a 59-second countdown on the get_code label; countdownDisposable blocks
 * new code requests while that countdown runs. signUp checks every field, posts them, and on code
 * 200 stores the session. A prefilled shareId or the "no_scores" flag then decides which event
 * code is reported and whether ShareActivity opens.
 */
package com.zenvatro.alifunction.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.magicwindow.mlink.annotation.MLinkRouter;

import com.zenvatro.alifunction.MutiApplication;
import com.zenvatro.alifunction.R;
import com.zenvatro.alifunction.base.BaseActivity2;
import com.zenvatro.alifunction.data.api.ApiService;
import com.zenvatro.alifunction.data.entity.SendCode;
import com.zenvatro.alifunction.data.entity.SignUp;
import com.zenvatro.alifunction.data.prefs.UserPrefs;
import com.zenvatro.alifunction.data.report.ReportTracker;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

@MLinkRouter(keys = {"integralLx"})
public class SignUpActivity extends BaseActivity2 {
    private static final String TAG = "SignUpActivity";

    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.code)
    EditText code;
    @BindView(R.id.get_code)
    TextView getCode;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.invitation)
    EditText invitation;

    // Non-null and not yet disposed means a countdown is running; requestCode and cancelCountdown
    // both test exactly this condition.
    private Disposable countdownDisposable;

    private UserPrefs session;

    private Retrofit retrofit;

    // Set only when the intent carries a non-empty shareId. It sends a successful sign-up to the
    // report-33 path instead of finishSignUp.
    private boolean hasShareId = false;

    private boolean noScores = false;

    private void notifyResult(int event) {
        String userId = session.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            ReportTracker.reportEvent(this, userId, event);
        }
    }

    // A shareId from the intent fills the invitation field and disables it, so the id sent in
    // signUp cannot be edited.
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            String shareId = intent.getStringExtra("shareId");
            if (!TextUtils.isEmpty(shareId)) {
                invitation.setText(shareId);
                invitation.setEnabled(false);
                hasShareId = true;
            }
            noScores = intent.getBooleanExtra("no_scores", false);
        }
    }

    // Uses the same 6-to-16-character phone rule as signUp, then refuses with a wait toast while a
    // countdown is still running. No new request is sent until the countdown ends.
    private void requestCode() {
        String phone_ = phone.getText().toString();
        if (TextUtils.isEmpty(phone_)) {
            showToast(R.string.hint_account);
            return;
        }
        if (phone_.length() < 6 || phone_.length() > 16) {
            showToast(R.string.wrong_phone);
            return;
        }

        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            showToast(R.string.wait);
            return;
        }
        ApiService apiService = retrofit.create(ApiService.class);
        JSONObject json = new JSONObject();
        try {
            json.put("phone", phone_);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                                                     json.toString());
        apiService.sendCode(requestBody)
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Observer<SendCode>() {

                      @Override
                      public void onSubscribe(Disposable d) {
                          // Adds the request to the base class's requests collection and shows the
                          // loading indicator, which onError or handleResponse hides again.
                          requests.add(d);
                          showLoading();
                      }

                      @Override
                      public void onNext(SendCode value) {
                          handleResponse(value);
                      }

                      @Override
                      public void onError(Throwable e) {
                          hideLoading();
                          showToast("Error:" + e.getMessage());
                      }

                      @Override
                      public void onComplete() {

                      }

                      // Only code 200 starts the countdown; on a failure the button can be used
                      // again straight away.
                      public void handleResponse(SendCode response) {
                          hideLoading();
                          if (response.getCode() != 200) {
                              showToast(response.getMsg());
                          } else {
                              showToast(R.string.code_sent);
                              startCountdown();
                          }
                      }
                  });
    }

    // The interval's first tick comes at once, then one tick per second. Tick n shows 60 − n, so
    // the label reads 59, 58, … 1. The tick that shows 1 brings countdown to 0, which restores the
    // get_code text and disposes the subscription, 59 ticks in all.
    private void startCountdown() {
        countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                                    .subscribeOn(Schedulers.computation())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Long>() {
                                        int countdown = 59;

                                        @Override
                                        public void accept(Long value) throws Exception {
                                            getCode.setText(String.valueOf(countdown));
                                            countdown--;
                                            if (countdown == 0) {
                                                getCode.setText(R.string.get_code);
                                                cancelCountdown();
                                            }
                                        }
                                    });
    }

    // Does nothing when no countdown is running. Clearing the field to null lets requestCode
    // accept a new request.
    private void cancelCountdown() {
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }

    // The checks run in this order: phone 6 to 16 characters, code exactly 6 characters (so
    // "12345" gets hint_code), password 8 to 16 characters. The phone is saved before the later
    // checks, so it stays stored even if they fail. The invitation text is sent as it is, even
    // when empty.
    private void signUp() {
        String phone_ = phone.getText().toString();
        if (TextUtils.isEmpty(phone_)) {
            showToast(R.string.hint_account);
            return;
        }
        if (phone_.length() < 6 || phone_.length() > 16) {
            showToast(R.string.wrong_phone);
            return;
        }
        session.setPhone(phone_);
        String code_ = code.getText().toString();
        if (TextUtils.isEmpty(code_) || code_.length() != 6) {
            showToast(R.string.hint_code);
            return;
        }
        final String pwd = password.getText().toString();
        if (TextUtils.isEmpty(pwd) || pwd.length() < 8 || pwd.length() > 16) {
            showToast(R.string.hint_set_password);
            return;
        }
        String share_id = invitation.getText().toString();
        ApiService apiService = retrofit.create(ApiService.class);
        JSONObject json = new JSONObject();
        try {
            json.put("phone", phone_);
            json.put("password", pwd);
            json.put("code", code_);
            json.put("share_id", share_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                                                     json.toString());
        apiService.signUp(requestBody)
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Observer<SignUp>() {

                      @Override
                      public void onSubscribe(Disposable d) {
                          requests.add(d);
                          showLoading();
                      }

                      @Override
                      public void onNext(SignUp value) {
                          handleResponse(value);
                      }

                      @Override
                      public void onError(Throwable e) {
                          hideLoading();
                          showToast("Error:" + e.getMessage());
                      }

                      @Override
                      public void onComplete() {

                      }

                      // On code 200 the token, user id, password and share id are stored before
                      // branching, so both finishing paths see the new user id when they report.
                      public void handleResponse(SignUp response) {
                          hideLoading();
                          if (response.getCode() != 200) {
                              showToast(response.getMsg());
                          } else {
                              showToast(R.string.sign_up_successful);
                              session.setToken(response.getData().getToken());
                              session.setUserId("" + response.getData().getUserInfo().getUser_id());
                              session.setPassword(pwd);
                              // 记录分享id
                              session.setShareId(response.getData().getUserInfo().getShare_id());
                              // hasShareId is reset before reporting 33 and finishing, and this
                              // path never opens ShareActivity, whatever noScores holds.
                              if (hasShareId) {
                                  hasShareId = false;
                                  notifyResult(33);
                                  finish();
                              } else {
                                  finishSignUp();
                              }
                          }
                      }
                  });
    }

    // With noScores set it opens ShareActivity, passes the flag on and reports 29; otherwise it
    // reports 35. Both paths finish this screen afterwards.
    private void finishSignUp() {
        // event code passed to the report tracker
        int event;
        if (noScores) {
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("no_scores", true);
            startActivity(intent);
            event = 29;
        } else {
            event = 35;
        }
        notifyResult(event);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        ButterKnife.bind(this);
        session = ((MutiApplication) getApplication()).getUserPrefs();
        retrofit = ((MutiApplication) getApplication()).getRetrofit();
        readIntentExtras();
    }

    @Override
    protected void onDestroy() {
        // Stops the interval so that no tick updates getCode after the activity is destroyed.
        cancelCountdown();
        session = null;
        retrofit = null;
        super.onDestroy();
    }

    @OnClick({
                     R.id.close, R.id.get_code, R.id.sign_up, R.id.have_account, R.id.app_contract
             })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close:
                onBackPressed();
                break;
            case R.id.get_code:
                requestCode();
                break;
            case R.id.sign_up:
                signUp();
                break;
            // Opens the sign-in screen and finishes this one, so going back does not return to
            // registration.
            case R.id.have_account:
                startActivity(new Intent(this, SignInActivity.class));
                finish();
                break;
        }
    }
}
