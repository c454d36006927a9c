/*
 * Hosts the two-tab home screen, which swaps a home fragment and a mine fragment in one container,
 * shows a banner pager and has a record button that opens a recorder screen. On start it asks for
 * camera, audio, storage and phone-state permissions; if any is refused, it offers a dialog
 * leading to the app's settings page. It also listens for a check-scores broadcast. With a saved
 * token it posts a goods-exchange request and answers with a callback broadcast of 0 on a 200
 * code, or -1 when there is no token or the server returns another code, opening the login or
 * share screen when needed. The receiver and pending requests live from onCreate to onDestroy, and
 * an event is reported once per instance on the first resume that has a user id.
 */
package com.zenvatro.alifunction.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.magicwindow.MLinkAPIFactory;
import cn.magicwindow.mlink.annotation.MLinkDefaultRouter;

import com.aliyun.video.common.SdcardUtils;
import com.aliyun.video.common.utils.ToastUtils;
import com.zenvatro.alifunction.MutiApplication;
import com.zenvatro.alifunction.R;
import com.zenvatro.alifunction.adapter.RollviewpagerAdapter;
import com.zenvatro.alifunction.base.BaseActivity;
import com.zenvatro.alifunction.data.api.ApiService;
import com.zenvatro.alifunction.data.entity.ExchangeIntegralGoods;
import com.zenvatro.alifunction.data.prefs.UserPrefs;
import com.zenvatro.alifunction.data.report.ReportTracker;
import com.zenvatro.alifunction.model.SvideoItem;
import com.zenvatro.alifunction.ui.fragment.HomeFragment;
import com.zenvatro.alifunction.ui.fragment.MineFragment;
import com.zenvatro.alifunction.util.AppManager;
import com.zenvatro.alifunction.util.PermissionUtils;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

@MLinkDefaultRouter
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     *首页tab
     */
    private LinearLayout homeLayout;
    private ImageView homeIcon;
    private TextView homeText;

    /**
     *我的tab
     */
    private LinearLayout mineLayout;
    private ImageView mineIcon;
    private TextView mineText;

    /**
     * Reassigned on every showTab call, because a transaction can be committed only once.
     */
    private FragmentTransaction transaction;
    private ImageView takePhotoIv;
    private RollPagerView rollPager;
    private HomeFragment homeFragment ;
    private MineFragment mineFragment;
    /**
     * Time of the last back press that showed the exit hint; 0 means none yet, so the first press
     * always shows it.
     */
    private long lastBackPressTime = 0;

    private List<SvideoItem> svideoItems;
    /**
     * Parallel to iconRes: entry i pairs title i with icon i, so both arrays must have the same
     * length.
     */
    private int[] titleRes = {R.string.solution_recorder, R.string.solution_edit,
    			R.string.solution_crop};
    private int[] iconRes = {R.mipmap.icon_home_svideo_record, R.mipmap.icon_home_svideo_edit,
    		R.mipmap.icon_home_svideo_crop};
    
    private UserPrefs accountStore;
    
    private Retrofit retrofit;
    /**
     * Holds every in-flight request subscription; onDestroy clears it so responses stop reaching a
     * destroyed activity.
     */
    private final CompositeDisposable requests = new CompositeDisposable();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
    	// Request code 1000 ties this request to the check in onRequestPermissionsResult.
    	if(!PermissionUtils.hasPermissions(this, permissions)){
    		PermissionUtils.requestPermissions(this, permissions,
    				  1000);
    	}
    	findViews();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initExtra() {
    	initSvideoItems();
    	SdcardUtils.checkAvailableSize(this, 100);
    }

    @Override
    protected void initListener() {
    	homeLayout.setOnClickListener(this);
    	mineLayout.setOnClickListener(this);
    	takePhotoIv.setOnClickListener(this);
    	// Selects the home tab at start; this needs the views that findViews stored during
    	// initView.
    	showTab(R.id.tab_home_layout);
    }
    
    /**
     * Hides every fragment already created, adds the chosen one to the container only on its first
     * selection, shows it and highlights its tab. Callers clear the old highlight with resetTabs
     * first. An unknown id commits a transaction that only hides both fragments.
     */
    private void showTab(int id) {
        transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        switch (id) {
            case R.id.tab_home_layout:
                // Adding only when null keeps one instance per tab, so switching back keeps the
                // fragment's state instead of stacking a new copy.
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.lay_frame, homeFragment);
                }
                transaction.show(homeFragment);

                homeIcon.setImageResource(R.mipmap.tab_home_select);
                homeText.setTextColor(getResources().getColor(R.color.tab_select_color));
                break;
            case R.id.tab_mine_layout:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    transaction.add(R.id.lay_frame, mineFragment);
                }
                transaction.show(mineFragment);
                
                mineIcon.setImageResource(R.mipmap.tab_mine_select);
                mineText.setTextColor(getResources().getColor(R.color.tab_select_color));
                break;
			default:
				break;
        }
        transaction.commit();
    }

    private void hideFragments(FragmentTransaction transaction) {
        // Null checks skip tabs that have not been opened yet.
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
    }

    @Override
    public void onBackPressed() {
    	// Two presses within 2000 ms exit. A press at 10000 ms shows the hint and records 10000. A
    	// press at 11500 ms gives 1500, which is not above 2000, so all activities finish and the
    	// process ends. A press at 12500 ms instead gives 2500 and just shows the hint again.
    	long currentTimeMillis = System.currentTimeMillis();
    	if (currentTimeMillis - lastBackPressTime > 2000) {
    		 ToastUtils.show(getApplicationContext(), "再按一次退出程序");
    		 lastBackPressTime = currentTimeMillis;
    	} else {
    		AppManager.getInstance().finishAllActivities();
    		System.exit(0);
    	}
    }
    
    private void findViews() {
        homeLayout = (LinearLayout) findViewById(R.id.tab_home_layout);
        homeIcon = (ImageView) findViewById(R.id.tab_home_iv);
        homeText = (TextView) findViewById(R.id.tab_home_tv);
        
        mineLayout = (LinearLayout) findViewById(R.id.tab_mine_layout);
        mineIcon = (ImageView) findViewById(R.id.tab_mine_iv);
        mineText = (TextView) findViewById(R.id.tab_mine_tv);
        
        takePhotoIv = (ImageView) findViewById(R.id.tab_take_photo_iv);
        
        rollPager = (RollPagerView)findViewById(R.id.roll_view_pager);
        //设置播放时间间隔
        rollPager.setPlayDelay(3000);
        // Each slide animates for 500 ms, well inside the 3000 ms page delay.
        rollPager.setAnimationDurtion(500);
        //设置适配器
        rollPager.setAdapter(new RollviewpagerAdapter(getApplicationContext()));
        rollPager.setHintView(null);
        rollPager.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(int position) {
			}
		});
    }
    
    private void initSvideoItems() {
    	svideoItems = new ArrayList<SvideoItem>();
    	// Builds one item per title, three here, taking the icon at the same index.
    	for(int i = 0;i < titleRes.length;i ++) {
    		svideoItems.add(new SvideoItem(getResources().getString(titleRes[i]), iconRes[i]));
    	}
    }

	@Override
	public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_home_layout:
            	// Clears both highlights before showTab marks the selected one.
            	resetTabs();
                showTab(R.id.tab_home_layout);
                break;
            case R.id.tab_mine_layout:
            	resetTabs();
                showTab(R.id.tab_mine_layout);
                break;
            case R.id.tab_take_photo_iv:
            	Intent recordSetting = new Intent();
            	// Naming the class by string resolves it within this app's package, so it must be
            	// declared in this app's manifest or startActivity throws.
            	recordSetting.setClassName(this, 	"com.aliyun.demo.recorder.activity.AlivcParamSettingActivity");
            	recordSetting.putExtra("entrance", "svideo");
            	startActivity(recordSetting);
                break;
            default:
            	break;
        }
	}
	
	private void resetTabs() {
		homeIcon.setImageResource(R.mipmap.tab_home_normal);
		homeText.setTextColor(getResources().getColor(R.color.tab_normal_color));
        
		mineIcon.setImageResource(R.mipmap.tab_mine_normal);
		mineText.setTextColor(getResources().getColor(R.color.tab_normal_color));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both come from the application object and are dropped again in onDestroy.
		accountStore = ((MutiApplication)getApplication()).getUserPrefs();
		retrofit = ((MutiApplication)getApplication()).getRetrofit();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zenvatro.alifunction.check_scores");
		// Registered here and unregistered in onDestroy. The two calls must stay paired, since
		// unregistering a receiver that was never registered throws.
		registerReceiver(scoreReceiver, filter);
		MLinkAPIFactory.createAPI(this).deferredRouter();
		// Resets the once-per-instance report flag used in onResume.
		scoreSynced = false;
	}
	
	private BroadcastReceiver scoreReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts without an action are ignored; only the check-scores action triggers a
			// request.
			String action = intent.getAction();
			if(action == null) {
				return;
			} 
			if(action.equals("com.zenvatro.alifunction.check_scores")) {
				Log.d(TAG, "收到广播");
				checkScores();
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// Disposes pending requests before the fields their callbacks use are nulled below.
		requests.clear();
		unregisterReceiver(scoreReceiver);
		accountStore = null;
		retrofit = null;
		super.onDestroy();
	}
	
	private void checkScores() {
		// An empty or null token sends callback -1 and opens the login screen with no_scores set,
		// without any network call.
		String token = accountStore.getToken();
		if(TextUtils.isEmpty(token)) {
			Intent intent = new Intent();
			intent.setAction("com.zenvatro.alifunction.check_scores.callback");
			intent.putExtra("callback", -1);
			sendBroadcast(intent);		
			Intent start = new Intent(this, LoginActivity.class);
			start.putExtra("no_scores", true);
			startActivity(start);
			return;
		}
		ApiService service = retrofit.create(ApiService.class);
		JSONObject root = new JSONObject();
		try {
			// The body is the JSON {"goods_id":1}. put with a constant key and an int cannot fail
			// here; the catch exists only because the method declares JSONException.
			root.put("goods_id", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The call runs on the io scheduler and its result is handled on the main thread, where
		// toasts and activity starts are allowed.
		service.exchangeIntegralGoods(token, RequestBody.create(MediaType.parse("application/json"), root.toString()))
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<ExchangeIntegralGoods>() {

			@Override
			public void onComplete() {
				
			}

			@Override
			public void onError(Throwable e) {
				
			}

			@Override
			public void onNext(ExchangeIntegralGoods t) {
				// Code 200 answers 0 and reports event 32 for the user. Code 600 answers -1 and
				// opens the share screen for result 500, which onActivityResult handles. Any other
				// code answers -1 and shows the server message.
				switch(t.getCode()) {
				case 200:
					Intent intent = new Intent();
					intent.setAction("com.zenvatro.alifunction.check_scores.callback");
					intent.putExtra("callback", 0);
					sendBroadcast(intent);
					reportLogin();
					break;
				case 600:
					Toast.makeText(MainActivity.this, t.getMsg(), Toast.LENGTH_SHORT).show();
					Intent intent2 = new Intent();
					intent2.setAction("com.zenvatro.alifunction.check_scores.callback");
					intent2.putExtra("callback", -1);
					sendBroadcast(intent2);		
					Intent start = new Intent(MainActivity.this, ShareActivity.class);
					start.putExtra("no_scores", true);
	            	startActivityForResult(start, 500);
					break;
					default:
						Toast.makeText(MainActivity.this, t.getMsg(), Toast.LENGTH_SHORT).show();
						Intent intent3 = new Intent();
						intent3.setAction("com.zenvatro.alifunction.check_scores.callback");
						intent3.putExtra("callback", -1);
						sendBroadcast(intent3);	
				}
			}

			@Override
			public void onSubscribe(Disposable d) {
				// Tracked so that onDestroy can dispose it.
				requests.add(d);
			}
			
		});
	}
	
	/**
	 * 积分兑换成功后上报事件
	 */
	private void reportLogin() {
		String userId = accountStore.getUserId();
		// No report is sent without a user id.
		if(TextUtils.isEmpty(userId)) {
			return;
		}
		ReportTracker.reportEvent(this, userId, 32);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reports event 27 once per activity instance. When the user id is empty the flag stays
		// false, so the next resume tries again.
		if(!scoreSynced) {
			String userId = accountStore.getUserId();
			if(TextUtils.isEmpty(userId)) {
				return;
			}
			ReportTracker.reportEvent(this, userId, 27);
			scoreSynced = true;
		}
	}
	
	private boolean scoreSynced = false;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from the share screen with RESULT_OK brings the home tab back to the front.
		if((requestCode == 500) && (resultCode == Activity.RESULT_OK)) {
            resetTabs();
            showTab(R.id.tab_home_layout);
		} 
	}
	
	String[] permissions = { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE
            };
	
	AlertDialog permissionDialog = null;

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(requestCode == 1000) {
			// Any denial shows the dialog. An empty result array, which is delivered when the
			// request is interrupted, counts as granted and shows nothing.
			boolean granted = true;
			for(int re : grantResults) {
				if(re != PackageManager.PERMISSION_GRANTED) {
					granted = false;
					break;
				}
			}
			if(granted) {
				return;
			} else {
				showPermissionDialog();
			}
		}
	}
	
	private void showPermissionDialog() {
		// A new builder is made on each call, but the dialog is created only once and reused, and
		// it is shown only when not already visible.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.app_name) + "需要访问 \"相册\"、"
				+"\"摄像头\" 和 \"外部存储器\",否则会影响绝大部分功能使用, 请到 \"应用信息 -> 权限\" 中设置！");
		builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
		     @Override
		     public void onClick(DialogInterface dialog, int which) {
		         Intent intent = new Intent();
		         // Opens this app's details page in system settings, in a new task that leaves no
		         // history and no recents entry.
		         intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
		         intent.addCategory("android.intent.category.DEFAULT");
		         intent.setData(Uri.parse("package:" + getPackageName()));
		         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		         intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		         intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		         startActivity(intent);
		     }
		});
		// Not cancelable, so the user must pick one of the two buttons.
		builder.setCancelable(false);
		builder.setNegativeButton("暂不设置", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		if(permissionDialog == null) {
			permissionDialog = builder.create(); 
		}

		if (permissionDialog != null && !permissionDialog.isShowing()){
			permissionDialog.show();
		}
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
		
	}


}
