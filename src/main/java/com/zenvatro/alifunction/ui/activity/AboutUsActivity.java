/*
 * Shows an about page whose title and body come from string resources, whose version label comes
 * from the package manager, and whose back icon closes the screen.
 */
package com.zenvatro.alifunction.ui.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatro.alifunction.R;
import com.zenvatro.alifunction.base.BaseActivity;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backIv;
    private TextView titleTv;
    private TextView rightTitleTv;
    private TextView contentTv;
    private TextView versionTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initView() {
        backIv = (ImageView) findViewById(R.id.title_back_iv);
        titleTv = (TextView) findViewById(R.id.center_title_tv);
        rightTitleTv = (TextView) findViewById(R.id.right_title_tv);
        contentTv = (TextView) findViewById(R.id.about_us_content_tv);
        versionTv = (TextView) findViewById(R.id.cur_version_content_tv);
    }

    @Override
    protected void initData() {
        titleTv.setText(R.string.about_us);
    }

    @Override
    protected void initExtra() {
        contentTv.setText(R.string.about_us_content);
        versionTv.setText(getVersionName(getApplicationContext()));
    }

    @Override
    protected void initListener() {
        backIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back icon is given this listener, so any other id falls through and does
            // nothing.
            case R.id.title_back_iv:
                finish();
                break;
        }
    }

    /**
     * 获取当前程序的版本号
     */
    public static String getVersionName(Context context) {
        // Starts empty so that a failed lookup returns an empty string. For versionName "1.2.0"
        // the result is "v1.2.0", and a null or empty name gives "" rather than a bare "v".
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            // Lookup failures are logged and swallowed, so callers always receive a string, never
            // null.
            Log.e("VersionInfo", "Exception", e);
            return versionName;
        }
        return "v" + versionName;
    }
}
