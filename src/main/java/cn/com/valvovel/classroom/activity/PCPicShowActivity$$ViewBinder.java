/*
 * Binds the four views of the toolbar and empty-state area into PCPicShowActivity's fields when
 * ButterKnife.bind(this) runs in that activity, and clears them on unbind. Each field is found by
 * resource id in the source view and cast to its declared type.
 */
package cn.com.valvovel.classroom.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.valvovel.R;

public class PCPicShowActivity$$ViewBinder<T extends PCPicShowActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws rather than returning null when the id is absent, so a layout
    // missing any of these ids fails at bind time; the quoted text names the field in that error.
    view = finder.findRequiredView(source, R.id.toolbar_leftbtn, "field 'mToolbarLeftbtn'");
    target.mToolbarLeftbtn = finder.castView(view, R.id.toolbar_leftbtn, "field 'mToolbarLeftbtn'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.toolbar_rightbtn, "field 'mToolbarRightbtn'");
    target.mToolbarRightbtn = finder.castView(view, R.id.toolbar_rightbtn, "field 'mToolbarRightbtn'");
    view = finder.findRequiredView(source, R.id.view_no_data_refreshable, "field 'layoutNodata'");
    target.layoutNodata = finder.castView(view, R.id.view_no_data_refreshable, "field 'layoutNodata'");
  }

  @Override public void unbind(T target) {
    // Unbinding only nulls the references.
    target.mToolbarLeftbtn = null;
    target.mToolbarTitle = null;
    target.mToolbarRightbtn = null;
    target.layoutNodata = null;
  }
}
