/*
 * First-run guide that pages through plain coloured views, one per PAGE_COLORS entry, and shows
 * the start button only on the last page. Pressing the button writes guide_activity = "false" to
 * the my_pref shared preferences, opens the H5 main page and finishes this screen.
 */
package cn.com.valvovel.login.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.com.valvovel.My_BaseActivity;
import cn.com.valvovel.R;
import cn.com.valvovel.utils.H5Util;

/**
 * 首次启动的引导页。最后一页显示“开始使用”，点击后记下已看过引导并进入H5主页。
 */
public class GuideActivity extends My_BaseActivity {

    private static final String KEY_GUIDE_ACTIVITY = "guide_activity";
    private static final String SHAREDPREFERENCES_NAME = "my_pref";
    /**
     * The array length sets both the page count and the index of the last page; for example, 3
     * colours give pages 0 to 2, with the button on page 2.
     */
    private static final int[] PAGE_COLORS = {
            Color.parseColor("#3cb371"), Color.parseColor("#4a90d9"), Color.parseColor("#f5a623")};

    private ViewPager mPager;
    private Button mStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        mPager = (ViewPager) findViewById(R.id.guide_pager);
        mStart = (Button) findViewById(R.id.guide_start);
        mPager.setAdapter(new GuideAdapter());
        // ViewPager does not call onPageSelected for the first page shown, so mStart keeps its
        // layout visibility until the first swipe.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mStart.setVisibility(position == PAGE_COLORS.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        mStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goMain();
            }
        });
    }

    private void goMain() {
        // NewLoadingActivity 读这个值判断是否首次启动
        SharedPreferences.Editor editor = getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_GUIDE_ACTIVITY, "false");
        // commit writes synchronously, so the flag is stored before the next screen can read it.
        editor.commit();
        H5Util.goToH5Activity(this);
        defaultFinish();
    }

    class GuideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return PAGE_COLORS.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough here.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = new View(GuideActivity.this);
            page.setBackgroundColor(PAGE_COLORS[position]);
            // Pages are added here and removed in destroyItem, so only the pages the pager keeps
            // alive stay in the container.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
