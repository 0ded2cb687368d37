/*
 * Binds InputCodeActivity's code field, confirm button and title to the layout. Taps on the
 * confirm button are routed to next() and taps on the toolbar back button to back().
 */
package cn.com.valvovel.classroom.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.valvovel.R;

public class InputCodeActivity$$ViewBinder<T extends InputCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_class_code, "field 'classCode'");
    target.classCode = finder.castView(view, R.id.et_class_code, "field 'classCode'");
    view = finder.findRequiredView(source, R.id.tv_sure, "field 'sure' and method 'next'");
    target.sure = finder.castView(view, R.id.tv_sure, "field 'sure'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.next();
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    // The back button is looked up only for its click handler and has no field, so unbind leaves
    // it alone.
    view = finder.findRequiredView(source, R.id.toolbar_leftbtn, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.back();
      }
    });
  }

  /**
   * Clears the three fields that bind assigned; the listeners stay attached.
   */
  @Override public void unbind(T target) {
    target.classCode = null;
    target.sure = null;
    target.toolbarTitle = null;
  }
}
