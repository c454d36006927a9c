/*
 * Shows a full-screen, swipeable guide with one page per entry in guideImages. The pages are
 * inflated once in initViews and kept in pageViews. The adapter hands those same views back
 * through getPageView, which reloads the image and shows the skip button only on the last page. A
 * PointView follows the selected page. Tapping skip opens MainActivity, marks first entry as done
 * and finishes. Back is ignored, and onPause also clears the first-entry flag.
 */
package com.zenvatro.alifunction.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.aliyun.demo.crop.util.SpUtil;
import com.zenvatro.alifunction.R;
import com.zenvatro.alifunction.base.BaseActivity;
import com.zenvatro.alifunction.view.CountDownView;
import com.zenvatro.alifunction.view.PointView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class WelcomeGuideActivity extends BaseActivity {
    private ViewPager viewPager;
    private GuidePagerAdapter adapter;
    /**
     * Holds the reused page views, indexed by page position; initViews fills it with exactly
     * guideImages.length entries.
     */
    private ArrayList<View> pageViews = new ArrayList<View>(3);
    private PointView pointView;
    /**
     * Page count, pageViews size and the dot count all follow this array.
     */
    private int [] guideImages = {R.mipmap.guide_one,R.mipmap.guide_two,R.mipmap.guide_three};
    private View skipView;

    /**
     * Stored as each page view's tag so getPageView can reach the image and skip button without
     * calling findViewById again.
     */
    private static class PageHolder {
        public ImageView image;
        public CountDownView skipButton;
    }

    /**
     * 引导页的ViewPager adapter
     */
    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return  guideImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * The page views are reused and destroyItem never removes them, so a view may still be in
         * the container. It is removed before addView, because adding a view that already has a
         * parent throws IllegalStateException.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = getPageView(position);
            container.removeView(v);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

    /**
     * Returns null for a position outside 0 to length-1. Within that range the modulo leaves the
     * index unchanged. The bitmap is decoded again each time a page is instantiated. With three
     * images, positions 0 and 1 hide the skip button and position 2 shows it.
     */
    private View getPageView(int position) {
        if (position >= guideImages.length || position < 0)
            return null;
        View pageView = pageViews.get(position%(guideImages.length));
        PageHolder holder = (PageHolder) pageView.getTag();

        BitmapDrawable bitmapDrawable = loadBitmap(guideImages[position]);
        if (bitmapDrawable != null){
            holder.image.setImageDrawable(bitmapDrawable);
        }
        // skipView keeps whichever page's button was set up last; the click listener is attached
        // again on every call.
        skipView = holder.skipButton;
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterMain();
            }
        });
        ((CountDownView) skipView).setAddCountDownListener(new CountDownView.CountDownListener(){
        });

        if (position < guideImages.length-1){
            skipView.setVisibility(View.GONE);
        }else if (position == guideImages.length-1){
            skipView.setVisibility(View.VISIBLE);
        }
        return pageView;
    }

    /**
     * Decodes the raw resource as ARGB_8888 and closes the stream even after decoding; an
     * IOException on close is only printed. Returns null only when there is no application
     * context.
     */
    private BitmapDrawable loadBitmap(int id) {
        Context context = getApplicationContext();
        if (context == null) return null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(id);
        Bitmap btp = BitmapFactory.decodeStream(is, null, opt);
        try {
            is.close();
        }catch (IOException e) {
            e.printStackTrace();
        }
        return new BitmapDrawable(context.getResources(), btp);
    }

    /**
     * 进入主界面
     */
    private void enterMain()
    {
        // The flag is cleared before finish, so a later launch can read first entry as done.
        Intent i = new Intent();
        i.setClass(WelcomeGuideActivity.this, MainActivity.class);
        startActivity(i);
        SpUtil.setFirstEnter(this, false);
        this.finish();
    }



    @Override
    protected int getLayoutId() {
        // The full-screen window flag is set here, as a side effect, when the base class asks for
        // the layout id.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_welcome_guide;
    }

    @Override
    protected void initArgs() {

    }

    @Override
    protected void initViews() {
        // Clearing first keeps pageViews at guideImages.length entries even if this runs more than
        // once.
        pageViews.clear();
        for (int i=0; i<guideImages.length; ++i){
            View pageView = View.inflate(this, R.layout.welcome_guide_view,null);
            PageHolder holder = new PageHolder();
            holder.image = (ImageView)pageView.findViewById(R.id.guide_image);
            holder.skipButton = (CountDownView) pageView.findViewById(R.id.enterjumpView);
            pageView.setTag(holder);
            pageViews.add(pageView);
        }

        viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        adapter = new GuidePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // pointView is assigned just below; it is set before the user can swipe, which is
                // what triggers this callback.
                pointView.setSelectedPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        pointView = (PointView) findViewById(R.id.point_view);
        pointView.setPointCount(guideImages.length);
        pointView.setSelectedPosition(0);

    }

    @Override
    protected void initData() {
        initViews();
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the guide for any reason, not only through the skip button, marks it as seen.
        SpUtil.setFirstEnter(this, false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Left empty so the back key cannot leave the guide; the skip button on the last page is the
     * way out.
     */
    @Override
    public void onBackPressed() {

    }
}
