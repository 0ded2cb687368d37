/*
 * Assigns InteractionFeudResultActivity's toolbar back button and title from the layout and clears
 * them again in unbind. No click handlers are attached here, because the activity registers its
 * own listener.
 */
package cn.com.valvovel.classroom.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.valvovel.R;

public class InteractionFeudResultActivity$$ViewBinder<T extends InteractionFeudResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_leftbtn, "field 'mToolbarLeftbtn'");
    target.mToolbarLeftbtn = finder.castView(view, R.id.toolbar_leftbtn, "field 'mToolbarLeftbtn'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
  }

  @Override public void unbind(T target) {
    target.mToolbarLeftbtn = null;
    target.mToolbarTitle = null;
  }
}
