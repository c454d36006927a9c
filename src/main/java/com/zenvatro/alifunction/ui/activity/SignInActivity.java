/*
 * Runs the phone-and-password sign-in screen. onCreate binds the views and takes the user
 * preferences and Retrofit instance from the application; every later method relies on both.
 * restoreFields refills the inputs from the preferences and reads the "no_scores" extra. Tapping
 * sign in checks input lengths and posts a JSON body through ApiService on the IO scheduler. A
 * response with code 200 writes the token, user id, password and share id back to the preferences,
 * then finishSignIn picks the next screen and event code from the "no_scores" flag.
 */
package com.zenvatro.alifunction.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvatro.alifunction.MutiApplication;
import com.zenvatro.alifunction.R;
import com.zenvatro.alifunction.base.BaseActivity2;
import com.zenvatro.alifunction.data.api.ApiService;
import com.zenvatro.alifunction.data.entity.SignIn;
import com.zenvatro.alifunction.data.prefs.UserPrefs;
import com.zenvatro.alifunction.data.report.ReportTracker;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

public class SignInActivity extends BaseActivity2 {
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.password)
    EditText password;
    private UserPrefs session;
    private Retrofit retrofit;

    /**
     * Taken from the "no_scores" intent extra in restoreFields; stays false when there is no
     * intent or no such extra.
     */
    private boolean noScores = false;

    /**
     * Reports only when a user id is stored, so a missing or empty id makes this a silent no-op
     * rather than a report with a blank user.
     */
    private void notifyResult(int event) {
        String userId = session.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            ReportTracker.reportEvent(this, userId, event);
        }
    }

    /**
     * An empty stored phone or password leaves that field as the layout set it instead of
     * overwriting it with an empty string.
     */
    private void restoreFields() {
        String phone_ = session.getPhone();
        if (!TextUtils.isEmpty(phone_)) {
            phone.setText(phone_);
        }
        String password_ = session.getPassword();
        if (!TextUtils.isEmpty(password_)) {
            password.setText(password_);
        }
        Intent intent = getIntent();
        if (intent != null) {
            noScores = intent.getBooleanExtra("no_scores", false);
        }
    }

    /**
     * Runs only after a code-200 response. With noScores set it opens ShareActivity, passes the
     * flag on and reports 30; otherwise it reports 34. Both paths report and then finish this
     * screen.
     */
    private void finishSignIn() {
        // event code passed to the report tracker
        int event;
        if (noScores) {
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("no_scores", true);
            startActivity(intent);
            event = 30;
        } else {
            event = 34;
        }
        notifyResult(event);
        finish();
    }

    /**
     * Each failed check shows its own toast and returns before any request is made. The phone must
     * be 6 to 16 characters, so "12345" (5) gets wrong_phone. The phone is saved before the
     * password is checked, so a rejected password still keeps the typed phone. The password must
     * be 8 to 16 characters.
     */
    private void signIn() {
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
        final String pwd = password.getText().toString();
        if (TextUtils.isEmpty(pwd) || pwd.length() < 8 || pwd.length() > 16) {
            showToast(R.string.hint_password);
            return;
        }
        ApiService apiService = retrofit.create(ApiService.class);
        JSONObject json = new JSONObject();
        // A JSONException is only printed here, and the request is still sent with whatever keys
        // were already put.
        try {
            json.put("account", phone_);
            json.put("password", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                                                     json.toString());
        // The network call runs on the IO scheduler and the callbacks run on the main thread, so
        // toasts and view updates happen on the UI thread.
        apiService.signIn(requestBody)
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Observer<SignIn>() {

                      @Override
                      public void onSubscribe(Disposable d) {
                          // The disposable goes into the base class's requests collection. The
                          // loading indicator shown here is hidden in onError or handleResponse,
                          // whichever runs.
                          requests.add(d);
                          showLoading();
                      }

                      @Override
                      public void onNext(SignIn value) {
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

                      public void handleResponse(SignIn response) {
                          hideLoading();
                          // Any code other than 200 shows the server's message and leaves the user
                          // on this screen; only 200 stores the session and moves on.
                          if (response.getCode() != 200) {
                              showToast(response.getMsg());
                          } else {
                              showToast(R.string.sign_in_successful);
                              session.setToken(response.getData().getToken());
                              session.setUserId("" + response.getData().getUserInfo().getUser_id());
                              // pwd is the final local captured when the request was built, so the
                              // stored password is exactly the one that was sent.
                              session.setPassword(pwd);
                              // 记录分享id
                              session.setShareId(response.getData().getUserInfo().getShare_id());
                              finishSignIn();
                          }
                      }
                  });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        ButterKnife.bind(this);
        // session must be assigned before restoreFields runs, because that method reads from it.
        session = ((MutiApplication) getApplication()).getUserPrefs();
        retrofit = ((MutiApplication) getApplication()).getRetrofit();
        restoreFields();
    }

    @Override
    protected void onDestroy() {
        session = null;
        retrofit = null;
        super.onDestroy();
    }

    @OnClick({
                     R.id.close, R.id.forget_password, R.id.sign_in, R.id.app_contract
             })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close:
                onBackPressed();
                break;
            case R.id.forget_password:
                startActivity(new Intent(this, ResetPasswordActivity.class));
                break;
            case R.id.sign_in:
                signIn();
                break;
        }
    }
}
