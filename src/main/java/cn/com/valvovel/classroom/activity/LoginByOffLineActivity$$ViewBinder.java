/*
 * Connects LoginByOffLineActivity to its layout. bind looks up three views by id and stores them
 * on the target's ScrollView and TextView fields. It then attaches click listeners to six more
 * views, which forward to the activity's myClick, myClick2 and back. Every lookup here is
 * required, so bind needs the target's layout to be set already; unbind clears only the three
 * fields.
 */
package cn.com.valvovel.classroom.activity;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.valvovel.R;

public class LoginByOffLineActivity$$ViewBinder<T extends LoginByOffLineActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView converts each found view to the field's declared type; the quoted text only names
    // the member in the error raised when a view is absent.
    view = finder.findRequiredView(source, R.id.offLoginLayout, "field 'offLoginLayout'");
    target.offLoginLayout = finder.castView(view, R.id.offLoginLayout, "field 'offLoginLayout'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.noIpLayout, "field 'ipNullLayout'");
    target.ipNullLayout = finder.castView(view, R.id.noIpLayout, "field 'ipNullLayout'");
    // This id and the next one both go to the same myClick, which tells them apart by the id of
    // the clicked view passed as p0.
    view = finder.findRequiredView(source, R.id.connectiongToInternetBybarcode, "method 'myClick'");
    // The debouncing listener drops a second tap that arrives before the first click has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.myClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.connectiongToInternetByCode, "method 'myClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.myClick(p0);
      }
    });
    // The three views in the missing-IP layout all share myClick2, which again switches on the
    // clicked view's id.
    view = finder.findRequiredView(source, R.id.ipNullZD, "method 'myClick2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.myClick2(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ipNullSM, "method 'myClick2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.myClick2(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ipNullSR, "method 'myClick2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.myClick2(p0);
      }
    });
    // back takes no view, so p0 is dropped.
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
   * Listeners set in bind stay on their views; only the three field references are released.
   */
  @Override public void unbind(T target) {
    target.offLoginLayout = null;
    target.toolbarTitle = null;
    target.ipNullLayout = null;
  }
}
