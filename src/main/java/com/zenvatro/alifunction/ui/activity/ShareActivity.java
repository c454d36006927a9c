/*
 * Screen for spending or earning points: it shows the balance when a token exists and lets the
 * user share a link to earn points. The use button either exchanges goods or returns RESULT_OK,
 * and the no_scores intent extra read in initViews decides which, as well as which tracking events
 * are sent. Buttons that need an account open LoginActivity and set waitingForLogin. onResume then
 * relabels the views and reloads the balance once a token appears. Network calls use the
 * application's Retrofit on an IO thread, and results are handled on the main thread.
 */
package com.zenvatro.alifunction.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvatro.alifunction.MutiApplication;
import com.zenvatro.alifunction.R;
import com.zenvatro.alifunction.base.BaseActivity2;
import com.zenvatro.alifunction.data.api.ApiService;
import com.zenvatro.alifunction.data.entity.ExchangeIntegralGoods;
import com.zenvatro.alifunction.data.entity.GetUserInfo;
import com.zenvatro.alifunction.data.prefs.UserPrefs;
import com.zenvatro.alifunction.data.report.ReportTracker;
import com.zenvatro.alifunction.view.ShareDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

public class ShareActivity extends BaseActivity2 {
	private static final String TAG = "ShareActivity";
	@BindView(R.id.my_scores)
	TextView myScores;
	@BindView(R.id.scores)
	TextView scores;
	@BindView(R.id.title)
	TextView title;
	@BindView(R.id.get_or_use)
	TextView getOrUse;
	@BindView(R.id.use_coin)
	TextView useCoin;
	@BindView(R.id.get_coin)
	TextView getCoin;
	private UserPrefs userStore;
	private Retrofit retrofit;
	/**
	 * Set when the login screen was opened from here, so the scores are refreshed in onResume.
	 */
	private boolean waitingForLogin = false;
	/**Value of the "no_scores" intent extra; the use button then exchanges goods.*/
	private boolean noScores = false;

	/**
	 * Builds a webpage share for the given share id and sends it through the WeChat SDK to a
	 * single chat or to the timeline. If the app is not installed it shows a toast and returns
	 * before any tracking.
	 */
	private void shareToWeChat(String shareId, boolean timeline) {
		IWXAPI wxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id));

		if (!wxapi.isWXAppInstalled()) {
			showToast(R.string.wx_uninstore);
			return;
		}

		WXWebpageObject webpageObject = new WXWebpageObject();
		webpageObject.webpageUrl = "https://share.example/web_project/m/hd/dist/index.html?shareId=" + shareId;
		WXMediaMessage wxMediaMessage = new WXMediaMessage(webpageObject);
		wxMediaMessage.title = "Vlog剪极";
		wxMediaMessage.description = "Vlog剪极是一款功能强大而操作简单的短视频视频vlog制作软件。";
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Event 31 is reported when no_scores was set and 37 otherwise; trackEvent skips the
		// report when no user id is stored.
		trackEvent(noScores ? 31 : 37);
		// The current time in milliseconds serves as the transaction string, so successive shares
		// differ.
		req.transaction = "" + System.currentTimeMillis();
		req.message = wxMediaMessage;
		req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		wxapi.sendReq(req);
	}

	/**
	 * Reports nothing when no user id is stored, so signed-out actions go untracked.
	 */
	private void trackEvent(int eventId) {
		String uid = userStore.getUserId();
		if (!TextUtils.isEmpty(uid)) {
			ReportTracker.reportEvent(this, uid, eventId);
		}
	}

	private void initViews() {
		// Cleared here so onResume refreshes only after a login started from this screen.
		waitingForLogin = false;

		// Without a token the balance shows a placeholder and the labels invite signing in;
		// otherwise the labels switch to the using text and the balance is fetched.
		if (TextUtils.isEmpty(userStore.getToken())) {
			scores.setText("- -");
			myScores.setText(R.string.not_sign_in);
			title.setText(R.string.exchange_scores);
			getOrUse.setText(R.string.export_get_coin);
			useCoin.setText(R.string.exchange_right_now);
		} else {
			myScores.setText(R.string.my_scores);
			title.setText(R.string.use_right_now);
			getOrUse.setText(R.string.export_use_coin);
			useCoin.setText(R.string.use_right_now);

			loadUserInfo();
		}

		Intent intent = getIntent();
		if (intent != null) {
			noScores = intent.getBooleanExtra("no_scores", false);

			// Event 36 marks an opening without the no_scores extra; with a null intent nothing is
			// reported and noScores stays false.
			if (!noScores) {
				trackEvent(36);
			}
		}
	}

	private void loadUserInfo() {
		// There is no token check here because both callers invoke this only after seeing a
		// non-empty token.
		String token = userStore.getToken();
		retrofit.create(ApiService.class)
			.getUserInfo(token)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Observer<GetUserInfo>() {
				@Override
				public void onNext(GetUserInfo getUserInfo) {
					if (getUserInfo.getCode() != 200) {
						showToast(getUserInfo.getMsg());
					} else {
						scores.setText(String.valueOf(getUserInfo.getData().getIntegral()));
					}
				}

				@Override
				public void onSubscribe(Disposable d) {
					requests.add(d);
				}

				@Override
				public void onError(Throwable e) {
					showToast("Error:" + e.getMessage());
				}

				@Override
				public void onComplete() {

				}
			});
	}

	private void exchangeGoods() {
		String token = userStore.getToken();
		// A signed-out user is sent to login with no_scores set and this screen closes, so the
		// exchange does not continue here after login.
		if (TextUtils.isEmpty(token)) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("no_scores", true);
			startActivity(intent);

			finish();
			return;
		}

		ApiService apiService = retrofit.create(ApiService.class);
		JSONObject json = new JSONObject();
		try {
			// The request body names goods id 1.
			json.put("goods_id", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		apiService.exchangeIntegralGoods(token, RequestBody.create(MediaType.parse("application/json"), json.toString()))
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Observer<ExchangeIntegralGoods>() {
				@Override
				public void onSubscribe(Disposable d) {
					requests.add(d);
				}

				@Override
				public void onNext(ExchangeIntegralGoods exchangeIntegralGoods) {
					// 200 closes the screen and broadcasts the export action; 600 opens a dialog
					// whose positive button starts the earning flow; any other code shows the
					// server's message.
					switch (exchangeIntegralGoods.getCode()) {
						case 200:
							// finish only schedules the close, so the broadcast below still goes
							// out.
							finish();
							Intent intent = new Intent();
							intent.setAction("com.zenvatro.alifunction.export");
							sendBroadcast(intent);
							break;
						case 600: // 积分不足
							new AlertDialog.Builder(ShareActivity.this)
								.setTitle("积分不足")
								.setPositiveButton("立即赚积分", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										dialogInterface.dismiss();
										// performClick reuses onViewClicked's get_coin branch,
										// including the login redirect when no share id is stored.
										getCoin.performClick();
									}
								})
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										dialogInterface.dismiss();
									}
								})
								.create().show();
							break;
						default:
							showToast(exchangeIntegralGoods.getMsg());
							break;
					}
				}

				@Override
				public void onError(Throwable e) {
					showToast("Error:" + e.getMessage());
				}

				@Override
				public void onComplete() {

				}
			});
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		ButterKnife.bind(this);

		userStore = ((MutiApplication) getApplication()).getUserPrefs();
		retrofit = ((MutiApplication) getApplication()).getRetrofit();
		initViews();
	}

	@Override
	protected void onDestroy() {
		userStore = null;
		retrofit = null;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		/* The login screen was opened from here; refresh the views if the login succeeded. */
		if (waitingForLogin) {
			Log.d(TAG, "尝试登陆过");
			waitingForLogin = false;
			// These labels match the signed-in branch of initViews.
			if (!TextUtils.isEmpty(userStore.getToken())) {
				Log.d(TAG, "登陆成功");
				myScores.setText(R.string.my_scores);
				title.setText(R.string.use_right_now);
				getOrUse.setText(R.string.export_use_coin);
				useCoin.setText(R.string.use_right_now);

				loadUserInfo();
			}
		}
	}

	@OnClick({R.id.close, R.id.use_coin, R.id.rule, R.id.get_coin, R.id.my_scores})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.close:
				onBackPressed();
				break;
			case R.id.use_coin:
				// With no_scores set the button spends points on goods; otherwise it returns
				// RESULT_OK to the caller and closes.
				if (noScores) {
					exchangeGoods();
				} else {
					setResult(RESULT_OK);
					onBackPressed();
				}
				break;
			case R.id.get_coin:
				// A missing share id counts as signed out: the user is sent to login, and the flag
				// lets onResume refresh on return.
				final String shareId = userStore.getShareId();
				if (TextUtils.isEmpty(shareId)) {
					startActivity(new Intent(this, LoginActivity.class));
					waitingForLogin = true;
				} else {
					new ShareDialog(this, new ShareDialog.ShareOptionListener() {
						@Override
						public void onShareToFriend() {
							shareToWeChat(shareId, false);
						}

						@Override
						public void onShareToTimeline() {
							shareToWeChat(shareId, true);
						}
					}).show();
				}
				break;
			case R.id.my_scores:
				// Signed-in users open the records list; others are sent to login, with the same
				// refresh on return.
				if (TextUtils.isEmpty(userStore.getToken())) {
					startActivity(new Intent(this, LoginActivity.class));
					waitingForLogin = true;
				} else {
					Intent intent = new Intent(this, ScoresActivity.class);
					startActivity(intent);
				}
				break;
			default:
				break;
		}
	}
}
