/*
 * Stand-in for the RollViewPager library's auto-playing banner (the library is not served): a
 * ViewPager that moves to the next page every play delay while it is attached, and reports taps
 * on the current page.
 */
package com.jude.rollviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class RollPagerView extends FrameLayout {

    private final ViewPager pager;
    private final GestureDetector tapDetector;
    private int playDelay = 3000;
    private int animationDuration;
    private OnItemClickListener onItemClickListener;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = pager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getCount(), animationDuration > 0);
            }
            postDelayed(this, playDelay);
        }
    };

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(pager.getCurrentItem());
                }
                return false;
            }
        });
    }

    public void setPlayDelay(int playDelay) {
        this.playDelay = playDelay;
        restartPlay();
    }

    /**
     * In this stub only whether the duration is positive matters, since it picks an animated or an
     * instant page switch in next, and the length itself is ignored; the library instead sets the
     * pager's page-scroll animation to last this long.
     */
    public void setAnimationDurtion(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void setAdapter(PagerAdapter adapter) {
        pager.setAdapter(adapter);
        restartPlay();
    }

    /** The page hint; this stand-in draws none. */
    public void setHintView(View hintView) {
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        tapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    private void restartPlay() {
        removeCallbacks(next);
        if (isAttachedToWindow()) {
            postDelayed(next, playDelay);
        }
    }
}
