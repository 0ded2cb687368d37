/*
 * A Scroller that drops the duration each caller passes to startScroll and uses its own, 250 ms
 * unless setmDuration changes it, so every scroll it runs takes the same time.
 */
package cn.com.valvovel.utils;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定滚动时长的 Scroller（替换 ViewPager 的 mScroller 用）
 */
public class FixedSpeedScroller extends Scroller {

    private int mDuration = 250;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    public void setmDuration(int time) {
        mDuration = time;
    }
}
