/*
 * Connects the activity's toolbar and exercise-screen views to the fields that ButterKnife fills,
 * and attaches debounced click handlers to the back button, the answer-card icon and the
 * scratch-pad icon. bind finds each view by id in the source, casts it to the field's type and
 * stores it on the target. unbind sets the same seven fields back to null so the activity no
 * longer holds the views.
 */
package cn.com.valvovel.classroom.activity;

import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.valvovel.R;

public class PCXTZxianshiActivity$$ViewBinder<T extends PCXTZxianshiActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is missing. The description
    // string names both the field and the method, so the error shows which binding failed.
    view = finder.findRequiredView(source, R.id.toolbar_leftbtn, "field 'toolbarLeftbtn' and method 'tuichu'");
    target.toolbarLeftbtn = finder.castView(view, R.id.toolbar_leftbtn, "field 'toolbarLeftbtn'");
    // target is final so the anonymous listener can capture it. DebouncingOnClickListener ignores
    // rapid repeat taps, so a double tap calls the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.tuichu();
      }
    });
    view = finder.findRequiredView(source, R.id.xtz_daticard, "field 'xtzDaticard' and method 'checkCard'");
    target.xtzDaticard = finder.castView(view, R.id.xtz_daticard, "field 'xtzDaticard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.checkCard();
      }
    });
    view = finder.findRequiredView(source, R.id.xtz_caogao, "field 'xtzCaogao' and method 'tuya'");
    target.xtzCaogao = finder.castView(view, R.id.xtz_caogao, "field 'xtzCaogao'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.tuya();
      }
    });
    // The remaining four views are bound as fields only and get no click handler.
    view = finder.findRequiredView(source, R.id.xtz_time, "field 'xtzTime'");
    target.xtzTime = finder.castView(view, R.id.xtz_time, "field 'xtzTime'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.tm_number_all, "field 'tmNumberAll'");
    target.tmNumberAll = finder.castView(view, R.id.tm_number_all, "field 'tmNumberAll'");
    view = finder.findRequiredView(source, R.id.tm_number_now, "field 'tmNumberNow'");
    target.tmNumberNow = finder.castView(view, R.id.tm_number_now, "field 'tmNumberNow'");
  }

  @Override public void unbind(T target) {
    target.toolbarLeftbtn = null;
    target.xtzDaticard = null;
    target.xtzCaogao = null;
    target.xtzTime = null;
    target.toolbarTitle = null;
    target.tmNumberAll = null;
    target.tmNumberNow = null;
  }
}
