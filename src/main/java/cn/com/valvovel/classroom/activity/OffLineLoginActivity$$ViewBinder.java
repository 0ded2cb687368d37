/*
 * Connects OffLineLoginActivity to its layout. Five required views are stored on the target's
 * fields, and three views get click listeners that call loginByOffLine, showPwd and back. unbind
 * clears the five fields but leaves the listeners on their views.
 */
package cn.com.valvovel.classroom.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.valvovel.R;

public class OffLineLoginActivity$$ViewBinder<T extends OffLineLoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.username, "field 'userName'");
    target.userName = finder.castView(view, R.id.username, "field 'userName'");
    view = finder.findRequiredView(source, R.id.password, "field 'passWord'");
    target.passWord = finder.castView(view, R.id.password, "field 'passWord'");
    // tv_login is both a field and a click target; setting this listener makes the view clickable,
    // and the activity sets it unclickable only after bind, so the activity's setting wins.
    view = finder.findRequiredView(source, R.id.tv_login, "field 'login' and method 'loginByOffLine'");
    target.login = finder.castView(view, R.id.tv_login, "field 'login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.loginByOffLine();
      }
    });
    view = finder.findRequiredView(source, R.id.cb_switch, "field 'cbSwitch' and method 'showPwd'");
    // A CheckBox toggles itself before its click listener runs, so showPwd reads the new checked
    // state.
    target.cbSwitch = finder.castView(view, R.id.cb_switch, "field 'cbSwitch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.showPwd();
      }
    });
    // back ignores the clicked view.
    view = finder.findRequiredView(source, R.id.toolbar_leftbtn, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.back();
      }
    });
  }

  @Override public void unbind(T target) {
    target.toolbarTitle = null;
    target.userName = null;
    target.passWord = null;
    target.login = null;
    target.cbSwitch = null;
  }
}
