/*
 * Lets a user reset a password through phone verification. The phone field is pre-filled from
 * saved preferences. Get code posts the phone number and, on success, starts a countdown that
 * blocks new requests; reset posts phone, code and new password and closes the screen on success.
 * Both requests run off the main thread, show a loading indicator while pending, and toast the
 * server message on a non-200 code or the error message on failure. Destroying the screen stops
 * the countdown before the preference and client references are dropped.
 */
package com.zenvatro.alifunction.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvatro.alifunction.MutiApplication;
import com.zenvatro.alifunction.R;
import com.zenvatro.alifunction.base.BaseActivity2;
import com.zenvatro.alifunction.data.api.ApiService;
import com.zenvatro.alifunction.data.entity.ResetPassword;
import com.zenvatro.alifunction.data.entity.SendCode;
import com.zenvatro.alifunction.data.prefs.UserPrefs;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

public class ResetPasswordActivity extends BaseActivity2 {
	
	@BindView(R.id.phone) EditText phone;
	@BindView(R.id.get_code) TextView getCode;
	@BindView(R.id.code) EditText code;
	@BindView(R.id.password) EditText password;
	
	private UserPrefs userStore;
	
	private Retrofit retrofit;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		// Binding must follow setContentView so the annotated views exist, and fillSavedPhone
		// below depends on it.
		ButterKnife.bind(this);
		userStore = ((MutiApplication)getApplication()).getUserPrefs();
		retrofit = ((MutiApplication)getApplication()).getRetrofit();
		fillSavedPhone();
	}
	
	@Override
	protected void onDestroy() {
		stopCountdown();
		userStore = null;
		retrofit = null;
		super.onDestroy();
	}
	
	private void fillSavedPhone() {
		String account = userStore.getPhone();
		if(!TextUtils.isEmpty(account)) {
			phone.setText(account);
		} 
	}
	
	@OnClick({R.id.close, R.id.get_code, R.id.reset, R.id.app_contract})
	public void onViewClicked(View view) {
		switch (view.getId()) {
		case R.id.close:
			onBackPressed();
			break;
		case R.id.get_code:
			sendCode();
			break;
		case R.id.reset:
			resetPassword();
			break;
		default:
			break;
		}
	}
	
	private void sendCode() {
		String p = phone.getText().toString();

		if(TextUtils.isEmpty(p)) {
			showToast(R.string.hint_account);
			return;
		} else if((p.length() < 6) || (p.length() > 16)) {
			showToast(R.string.wrong_phone);
			return;
		} 
		
		// While a countdown is running, another code cannot be requested.
		if(countdownDisposable != null && !countdownDisposable.isDisposed()) {
			showToast(R.string.wait);
			return;
		}
		
		ApiService service = retrofit.create(ApiService.class);
		JSONObject root = new JSONObject();
		try {
			root.put("phone", p);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		service.sendCode(RequestBody.create(MediaType.parse("application/json"), root.toString()))
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<SendCode>() {

			@Override
			public void onComplete() {
				
			}

			@Override
			public void onError(Throwable e) {
				hideLoading();
				showToast("Error:" + e.getMessage());
			}

			@Override
			public void onNext(SendCode t) {
				hideLoading();
				if(t.getCode() == 200) {
					showToast(R.string.code_sent);
					startCountdown();
				} else {
					showToast(t.getMsg());
				}
			}

			@Override
			public void onSubscribe(Disposable d) {
				// The subscription is stored in requests and the loader is shown before the call
				// starts; onNext or onError hides it again.
				requests.add(d);
				showLoading();
			}
			
		});
	}
	
	private Disposable countdownDisposable;
	
	private void startCountdown() {
		// Emits at once and then every second. The label shows 59, 58, ... 1, and the tick that
		// drops the counter to 0 restores the get-code label and disposes, about 58 seconds after
		// the code was sent.
		countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
				.subscribeOn(Schedulers.computation())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Long>() {
					
					// Lives inside the consumer, so each new countdown starts again from 59.
					private int countdown = 59;

					@Override
					public void accept(Long t) throws Exception {
						getCode.setText(String.valueOf(countdown));
						countdown--;
						if(countdown == 0) {
							getCode.setText(R.string.get_code);
							stopCountdown();
						}
					}
				});
	}
	
	/**
	 * Does nothing when no countdown is active; otherwise it disposes and clears the countdown so
	 * sendCode allows a new request.
	 */
	private void stopCountdown() {
		if(countdownDisposable != null && !countdownDisposable.isDisposed()) {
			countdownDisposable.dispose();
			countdownDisposable = null;
		}
	}
	
	private void resetPassword() {
		String p = phone.getText().toString();
		String c = code.getText().toString();
		String pwd = password.getText().toString();
		// Checks run in order and stop at the first failure: phone 6 to 16 characters, code
		// exactly 6, password 8 to 16. For example, a 7-character password shows the set-password
		// hint.
		if(TextUtils.isEmpty(p)) {
			showToast(R.string.hint_account);
			return;
		} else if((p.length() < 6) || (p.length() > 16)) {
			showToast(R.string.wrong_phone);
			return;
		} else if(TextUtils.isEmpty(c) || c.length() != 6) {
			showToast(R.string.hint_code);
			return;
		} else if(TextUtils.isEmpty(pwd) || pwd.length() < 8 || pwd.length() > 16) {
			showToast(R.string.hint_set_password);
			return;
		}
		ApiService service = retrofit.create(ApiService.class);
		JSONObject root = new JSONObject();
		try {
			// The body carries phone, password and code as JSON strings.
			root.put("phone", p);
			root.put("password", pwd);
			root.put("code", c);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		service.resetPassword(RequestBody.create(MediaType.parse("application/json"), root.toString()))
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<ResetPassword>() {

			@Override
			public void onComplete() {
				
			}

			@Override
			public void onError(Throwable e) {
				hideLoading();
				showToast("Error:" + e.getMessage());
			}

			@Override
			public void onNext(ResetPassword t) {
				hideLoading();
				if(t.getCode() == 200) {
					showToast(R.string.reset_password_successful);
					// On success the screen closes; on failure it stays open so the user can
					// correct the fields.
					finish();
				} else {
					showToast(t.getMsg());
				}
			}

			@Override
			public void onSubscribe(Disposable d) {
				requests.add(d);
				showLoading();
			}
			
		});
	}
}
