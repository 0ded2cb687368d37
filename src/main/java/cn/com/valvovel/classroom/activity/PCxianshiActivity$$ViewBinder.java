/*
 * Connects a PCxianshiActivity's views to its fields and click handlers through ButterKnife. bind
 * looks up each required view by id in source, casts it to the field's type and stores it on
 * target, then attaches debounced click listeners that call the target's handler methods. unbind
 * clears the same view fields so the target no longer holds them, but leaves the listeners on the
 * views. bind has to run after the layout is set, because every lookup is required and fails when
 * its id is absent.
 */
package cn.com.valvovel.classroom.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.valvovel.R;
import cn.com.valvovel.main.NoScrollGridView;

/**
 * The generic bound lets one binder serve PCxianshiActivity and any subclass, since it only
 * touches fields and methods declared on that class.
 */
public class PCxianshiActivity$$ViewBinder<T extends PCxianshiActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // view is reused for every lookup. Each findRequiredView throws with the given description
        // when the id is missing from source, so a layout lacking any of these ids stops binding
        // at that point.
        View view;
        view = (View) finder.findRequiredView(source, R.id.kgt, "field 'kgt'");
        target.kgt = (FrameLayout) finder.castView(view, R.id.kgt, "field 'kgt'");
        view = (View) finder.findRequiredView(source, R.id.zgt, "field 'zgt'");
        target.zgt = (FrameLayout) finder.castView(view, R.id.zgt, "field 'zgt'");
        view = (View) finder.findRequiredView(source, R.id.ketang_tigan, "field 'ketangTigan'");
        target.ketangTigan = (TextView) finder.castView(view, R.id.ketang_tigan, "field 'ketangTigan'");
        view = (View) finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
        target.mToolbarTitle = (TextView) finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
        // This id fills a field and also gets a click handler, which is why the description names
        // both. The listener is set on the same view object that was cast into mToolbarRightbtn.
        view = (View) finder.findRequiredView(source, R.id.toolbar_rightbtn, "field 'mToolbarRightbtn' and method 'commit'");
        target.mToolbarRightbtn = (ImageView) finder.castView(view, R.id.toolbar_rightbtn, "field 'mToolbarRightbtn'");
        // DebouncingOnClickListener drops further clicks until the current one has been handled,
        // so a quick double tap on the confirm button calls commit once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.commit();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.question_title, "field 'mQuestionTitle'");
        target.mQuestionTitle = (TextView) finder.castView(view, R.id.question_title, "field 'mQuestionTitle'");
        view = (View) finder.findRequiredView(source, R.id.xiti_content, "field 'xiti_content'");
        target.xiti_content = (LinearLayout) finder.castView(view, R.id.xiti_content, "field 'xiti_content'");
        view = (View) finder.findRequiredView(source, R.id.inter_scroll, "field 'mInterScroll'");
        target.mInterScroll = (ScrollView) finder.castView(view, R.id.inter_scroll, "field 'mInterScroll'");
        view = (View) finder.findRequiredView(source, R.id.question_detail, "field 'mQuestionDetail'");
        target.mQuestionDetail = (NoScrollGridView) finder.castView(view, R.id.question_detail, "field 'mQuestionDetail'");
        view = (View) finder.findRequiredView(source, R.id.question_type, "field 'mQuestionType'");
        target.mQuestionType = (TextView) finder.castView(view, R.id.question_type, "field 'mQuestionType'");
        // The whole no-data layout is clickable, and tapping it calls refresh to ask the server
        // for the answering state again.
        view = (View) finder.findRequiredView(source, R.id.view_no_data_refreshable, "field 'noDataLayout' and method 'refresh'");
        target.noDataLayout = (LinearLayout) finder.castView(view, R.id.view_no_data_refreshable, "field 'noDataLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.refresh();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tempHeight, "field 'tempHeight'");
        target.tempHeight = (TextView) finder.castView(view, R.id.tempHeight, "field 'tempHeight'");
        // btn_yancao is both a field, which the activity also drags through onTouch, and a click
        // target that calls btn_yc.
        view = (View) finder.findRequiredView(source, R.id.btn_yancao, "field 'btn_yancao' and method 'btn_yc'");
        target.btn_yancao = (Button) finder.castView(view, R.id.btn_yancao, "field 'btn_yancao'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btn_yc();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.inter_txt_wait, "field 'inter_txt_wait'");
        target.inter_txt_wait = (TextView) finder.castView(view, R.id.inter_txt_wait, "field 'inter_txt_wait'");
        // answer_camera, answer_paint and toolbar_leftbtn get only listeners and no field, so
        // unbind has nothing to clear for them.
        view = (View) finder.findRequiredView(source, R.id.answer_camera, "method 'answer_camera'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.answer_camera();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.answer_paint, "method 'answer_paint'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.answer_paint();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.toolbar_leftbtn, "method 'back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
    }

    /**
     * Nulls the same fourteen fields that bind sets. The listeners stay attached to their views
     * and still refer to target.
     */
    @Override
    public void unbind(T target) {
        target.kgt = null;
        target.zgt = null;
        target.ketangTigan = null;
        target.mToolbarTitle = null;
        target.mToolbarRightbtn = null;
        target.mQuestionTitle = null;
        target.xiti_content = null;
        target.mInterScroll = null;
        target.mQuestionDetail = null;
        target.mQuestionType = null;
        target.noDataLayout = null;
        target.tempHeight = null;
        target.btn_yancao = null;
        target.inter_txt_wait = null;
    }
}
