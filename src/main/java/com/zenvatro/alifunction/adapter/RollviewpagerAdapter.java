/*
 * Pager adapter for the banner. The page count comes from the fixed images array. Each page is a
 * new full-size ImageView, added to the container on instantiate and removed on destroy. The view
 * itself is the page key, which isViewFromObject compares by identity.
 */
package com.zenvatro.alifunction.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvatro.alifunction.R;

/**
 * The main screen's banner: one image page per entry in images.
 */
public class RollviewpagerAdapter extends PagerAdapter {

    private int[] images = {R.mipmap.banner_one, R.mipmap.banner_two};
    private Context context;

    public RollviewpagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // position indexes images directly, so it must stay below getCount(), which is 2 here.
        view.setImageResource(images[position]);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
