/*
 * Connects a DiscoveryFragment to its layout: bind finds the three toolbar views by id, casts them
 * and stores them on the target, then attaches click handlers that call setZy, setCtb, setKc and
 * setKt. unbind clears only the stored view fields.
 */
package cn.com.valvovel.classroom.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.valvovel.R;

public class DiscoveryFragment$$ViewBinder<T extends cn.com.valvovel.classroom.fragment.DiscoveryFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws an exception naming the quoted field or method when the id is not in
   * source, so every id here must exist in the bound layout.
   */
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_leftbtn, "field 'toolbarLeftbtn'");
    target.toolbarLeftbtn = finder.castView(view, R.id.toolbar_leftbtn, "field 'toolbarLeftbtn'");
    view = finder.findRequiredView(source, R.id.toolbar_title_center, "field 'toolbarTitleCenter'");
    target.toolbarTitleCenter = finder.castView(view, R.id.toolbar_title_center, "field 'toolbarTitleCenter'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    // DebouncingOnClickListener drops a click that comes right after another, so a double tap runs
    // the handler once.
    view = finder.findRequiredView(source, R.id.ll_zy, "method 'setZy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setZy();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_ctb, "method 'setCtb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setCtb();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_kc, "method 'setKc'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setKc();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_kt, "method 'setKt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setKt();
      }
    });
  }

  /**
   * The click listeners stay on their views; only the field references are dropped.
   */
  @Override
  public void unbind(T target) {
    target.toolbarLeftbtn = null;
    target.toolbarTitleCenter = null;
    target.toolbarTitle = null;
  }
}
