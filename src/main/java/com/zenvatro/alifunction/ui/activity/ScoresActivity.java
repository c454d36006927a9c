/*
 * Shows the signed-in user's point balance and a paged list of point records, which the in/out
 * radio buttons switch between two record types. onCreate takes the shared preferences and
 * Retrofit from the application, then initViews wires the list and starts both requests. The
 * scroll listener, the radio listener and loadIntegralPage's response handler share the paging
 * state (page, hasMore, scoreType). Setting page back to 1 makes the next response replace the
 * list, and later pages append to it. Each request's Disposable is added to the inherited requests
 * collection.
 */
package com.zenvatro.alifunction.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvatro.alifunction.MutiApplication;
import com.zenvatro.alifunction.R;
import com.zenvatro.alifunction.adapter.ScoresAdapter;
import com.zenvatro.alifunction.base.BaseActivity2;
import com.zenvatro.alifunction.data.api.ApiService;
import com.zenvatro.alifunction.data.entity.GetIntegralDetail;
import com.zenvatro.alifunction.data.entity.GetUserInfo;
import com.zenvatro.alifunction.data.prefs.UserPrefs;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

public class ScoresActivity extends BaseActivity2 {
	@BindView(R.id.scores)
	TextView scores;
	@BindView(R.id.in)
	RadioButton in;
	@BindView(R.id.out)
	RadioButton out;
	@BindView(R.id.rv)
	RecyclerView rv;
	private UserPrefs userStore;
	private Retrofit retrofit;
	private ScoresAdapter adapter;
	private LinearLayoutManager layoutManager;
	/**
	 * Updated on every scroll so the idle check can tell whether the last row is on screen.
	 */
	private int lastVisiblePosition;
	/**
	 * 1-based page to request next; it advances only after a successful response.
	 */
	private int page = 1;
	private boolean hasMore = true;
	/**
	 * Sent as the request's type field: 1 when in is checked, 2 when out is checked.
	 */
	private int scoreType = 1;

	private void initViews() {
		adapter = new ScoresAdapter(this);
		layoutManager = new LinearLayoutManager(this);
		rv.setLayoutManager(layoutManager);
		rv.setAdapter(adapter);

		rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// Loads the next page only when scrolling stops with the final item visible
					// and the last response reported more records.
					if (lastVisiblePosition == adapter.getItemCount() - 1 && hasMore) {
						loadIntegralPage();
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
			}
		});

		// One listener serves both buttons and reacts only to the button becoming checked, so one
		// switch causes one reload.
		in.setOnCheckedChangeListener(checkedListener);
		out.setOnCheckedChangeListener(checkedListener);

		loadUserInfo();

		// The first request is type 1, page 1, so its response replaces the list.
		page = 1;
		scoreType = 1;
		hasMore = true;
		loadIntegralPage();
	}

	private void loadUserInfo() {
		String token = userStore.getToken();
		// Without a token the screen closes instead of requesting the balance.
		if (TextUtils.isEmpty(token)) {
			finish();
			return;
		}

		retrofit.create(ApiService.class)
			.getUserInfo(token)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Observer<GetUserInfo>() {
				@Override
				public void onSubscribe(Disposable d) {
					requests.add(d);
				}

				@Override
				public void onNext(GetUserInfo getUserInfo) {
					// Any code other than 200 shows the server's message and leaves the balance
					// text unchanged.
					if (getUserInfo.getCode() != 200) {
						showToast(getUserInfo.getMsg());
					} else {
						scores.setText(String.valueOf(getUserInfo.getData().getIntegral()));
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

	private void loadIntegralPage() {
		String token = userStore.getToken();
		if (TextUtils.isEmpty(token)) {
			return;
		}

		ApiService apiService = retrofit.create(ApiService.class);
		JSONObject json = new JSONObject();
		try {
			json.put("type", scoreType);
			json.put("page", page);
			// Page size is fixed at 10; the total check in onNext uses the same number.
			json.put("page_size", 10);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The token goes as its own argument and the paging fields as a JSON body.
		apiService.getIntegralDetail(token, RequestBody.create(MediaType.parse("application/json"), json.toString()))
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Observer<GetIntegralDetail>() {
				@Override
				public void onSubscribe(Disposable d) {
					requests.add(d);
					// The loading indicator shown here is hidden in onNext or onError; onComplete
					// does nothing.
					showLoading();
				}

				@Override
				public void onNext(GetIntegralDetail getIntegralDetail) {
					hideLoading();

					if (getIntegralDetail.getCode() != 200) {
						showToast(getIntegralDetail.getMsg());
					} else {
						// Page 1 replaces the list so switching type does not mix records, and
						// later pages append.
						if (page == 1) {
							adapter.replaceItems(getIntegralDetail.getData().getList());
						} else {
							adapter.appendItems(getIntegralDetail.getData().getList());
						}

						// Example with total 25: after page 1, 25 > 10 so page becomes 2; after
						// page 2, 25 > 20 so page becomes 3; after page 3, 25 > 30 fails and
						// hasMore turns false, which stops scroll loads.
						if (getIntegralDetail.getData().getTotal() > page * 10) {
							page++;
						} else {
							hasMore = false;
						}
					}
				}

				@Override
				public void onError(Throwable e) {
					hideLoading();
					showToast("Error:" + e.getMessage());
				}

				@Override
				public void onComplete() {
				}
			});
	}

	private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
			// Unchecking also fires this listener, and it is ignored so no second request is sent.
			if (isChecked) {
				switch (compoundButton.getId()) {
					case R.id.in:
						page = 1;
						scoreType = 1;
						hasMore = true;
						loadIntegralPage();
						break;
					case R.id.out:
						page = 1;
						scoreType = 2;
						hasMore = true;
						loadIntegralPage();
						break;
				}
			}
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scores);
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

	/**
	 * Only the close view is bound this way; the radio buttons use the listener set in initViews.
	 */
	@OnClick(R.id.close)
	public void onViewClicked() {
		onBackPressed();
	}
}
