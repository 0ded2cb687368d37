/*
 * Connects the login screen's fields and click handlers to the views inflated from its layout.
 * bind() finds each required view by id, stores it in the matching package-visible field of
 * NewLoginActivity, and hangs a debounced click listener on it that forwards to myClick, cjwt or
 * wjmm. unbind() later clears those field references. It must run after the content view is set,
 * because every lookup is required and fails if the id is missing.
 */
package cn.com.valvovel.login.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.valvovel.R;

public class NewLoginActivity$$ViewBinder<T extends NewLoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each step reuses the single local `view`. The description string passed to the finder is only
   * used to name the field or method in the error raised when a required view is absent.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws rather than returning null, so every field assigned below is
    // non-null after bind returns.
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'title'");
    target.title = finder.castView(view, R.id.toolbar_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.toolbar_leftbtn, "field 'toolbarLeft' and method 'myClick'");
    target.toolbarLeft = finder.castView(view, R.id.toolbar_leftbtn, "field 'toolbarLeft'");
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap on a button
    // dispatches once. The anonymous class captures the final `target` to forward the click.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.myClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.toolbar_right_text, "field 'toolbarRightText' and method 'myClick'");
    target.toolbarRightText = finder.castView(view, R.id.toolbar_right_text, "field 'toolbarRightText'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.myClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_account, "field 'etAccount'");
    target.etAccount = finder.castView(view, R.id.et_account, "field 'etAccount'");
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'etPwd'");
    target.etPwd = finder.castView(view, R.id.et_pwd, "field 'etPwd'");
    view = finder.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'myClick'");
    target.tvLogin = finder.castView(view, R.id.tv_login, "field 'tvLogin'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.myClick(p0);
        }
      });
    // cjwt() takes no argument, so the clicked view is not passed along, unlike the myClick
    // handlers.
    view = finder.findRequiredView(source, R.id.cjwt, "field 'clickCjwt' and method 'cjwt'");
    target.clickCjwt = finder.castView(view, R.id.cjwt, "field 'clickCjwt'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.cjwt();
        }
      });
    view = finder.findRequiredView(source, R.id.wjmm, "field 'clickWjmm' and method 'wjmm'");
    target.clickWjmm = finder.castView(view, R.id.wjmm, "field 'clickWjmm'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.wjmm();
        }
      });
    // The checkbox and the llkf view get only a listener and no field, so unbind has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.cb_switch, "method 'myClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.myClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.llkf, "method 'myClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.myClick(p0);
        }
      });
  }

  /**
   * Only field references are nulled here. Listeners already set on the views stay attached to
   * them.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.toolbarLeft = null;
    target.toolbarRightText = null;
    target.etAccount = null;
    target.etPwd = null;
    target.tvLogin = null;
    target.clickCjwt = null;
    target.clickWjmm = null;
  }
}
