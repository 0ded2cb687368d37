/*
 * Wires the activity's annotated view fields to views in its layout and releases them again. bind
 * looks up each view by resource id in the given source through the finder, then casts it to the
 * field's declared type. unbind sets the same twelve fields back to null. bind must run before the
 * activity touches any of these fields, and after unbind each of them reads null.
 */
package cn.com.valvovel.classroom.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.valvovel.R;

public class PCAnswerPaintActivity$$ViewBinder<T extends cn.com.valvovel.classroom.activity.PCAnswerPaintActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The string passed with each lookup names the target field, so a missing or mistyped view is
   * reported against that field. Because every lookup is a required one, a layout that lacks any
   * of these ids fails during binding rather than leaving a field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One reused local holds each found view only long enough to cast it into its field.
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_leftbtn, "field 'mToolbarLeftbtn'");
    target.mToolbarLeftbtn = finder.castView(view, R.id.toolbar_leftbtn, "field 'mToolbarLeftbtn'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.toolbar_rightbtn, "field 'mToolbarRightbtn'");
    target.mToolbarRightbtn = finder.castView(view, R.id.toolbar_rightbtn, "field 'mToolbarRightbtn'");
    view = finder.findRequiredView(source, R.id.view_no_data_refreshable, "field 'layoutNodata'");
    target.layoutNodata = finder.castView(view, R.id.view_no_data_refreshable, "field 'layoutNodata'");
    view = finder.findRequiredView(source, R.id.button_back, "field 'mButtonBack'");
    target.mButtonBack = finder.castView(view, R.id.button_back, "field 'mButtonBack'");
    view = finder.findRequiredView(source, R.id.button_clearall, "field 'mButtonClearall'");
    target.mButtonClearall = finder.castView(view, R.id.button_clearall, "field 'mButtonClearall'");
    view = finder.findRequiredView(source, R.id.button_paint, "field 'mButtonPaint'");
    target.mButtonPaint = finder.castView(view, R.id.button_paint, "field 'mButtonPaint'");
    view = finder.findRequiredView(source, R.id.button_clear, "field 'mButtonClear'");
    target.mButtonClear = finder.castView(view, R.id.button_clear, "field 'mButtonClear'");
    view = finder.findRequiredView(source, R.id.button_add, "field 'mButtonAdd'");
    target.mButtonAdd = finder.castView(view, R.id.button_add, "field 'mButtonAdd'");
    view = finder.findRequiredView(source, R.id.tuya, "field 'mTuya'");
    target.mTuya = finder.castView(view, R.id.tuya, "field 'mTuya'");
    view = finder.findRequiredView(source, R.id.up_down, "field 'mUpDown'");
    target.mUpDown = finder.castView(view, R.id.up_down, "field 'mUpDown'");
    view = finder.findRequiredView(source, R.id.up_down_par, "field 'mUpDownPar'");
    target.mUpDownPar = finder.castView(view, R.id.up_down_par, "field 'mUpDownPar'");
  }

  /**
   * Clears exactly the fields that bind set, so the target stops holding its views; a field added
   * to bind but not cleared here would keep that view referenced.
   */
  @Override public void unbind(T target) {
    target.mToolbarLeftbtn = null;
    target.mToolbarTitle = null;
    target.mToolbarRightbtn = null;
    target.layoutNodata = null;
    target.mButtonBack = null;
    target.mButtonClearall = null;
    target.mButtonPaint = null;
    target.mButtonClear = null;
    target.mButtonAdd = null;
    target.mTuya = null;
    target.mUpDown = null;
    target.mUpDownPar = null;
  }
}
