/*
 * Subclass of NoScrollListView that adds only the two-argument constructor, which layout inflation
 * uses; all behaviour comes from the parent class.
 */
package cn.com.valvovel.utils;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.valvovel.main.activity.NoScrollListView;

/**
 * 放在 ScrollView 中的 ListView，高度撑开显示全部行（同 NoScrollListView）
 */
public class ListViewOfScrollView extends NoScrollListView {

    public ListViewOfScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
