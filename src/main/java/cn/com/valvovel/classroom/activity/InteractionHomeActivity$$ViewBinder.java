/*
 * Binds the activity's layout views to its fields and click handlers, and clears those fields
 * again. bind finds each view by id through the finder, which reports the quoted description if
 * the view is missing. It then casts the view to the field's type and attaches listeners that call
 * feud_answer, close and limit_answer on the activity. unbind nulls the five fields.
 */
package cn.com.valvovel.classroom.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.valvovel.R;

public class InteractionHomeActivity$$ViewBinder<T extends InteractionHomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_add, "field 'btnAdd'");
    target.btnAdd = finder.castView(view, R.id.btn_add, "field 'btnAdd'");
    view = finder.findRequiredView(source, R.id.feud_answer, "field 'feudButton' and method 'feud_answer'");
    target.feudButton = finder.castView(view, R.id.feud_answer, "field 'feudButton'");
    // The debouncing listener filters rapid repeat clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.feud_answer();
      }
    });
    view = finder.findRequiredView(source, R.id.title_name, "field 'titleName'");
    target.titleName = finder.castView(view, R.id.title_name, "field 'titleName'");
    view = finder.findRequiredView(source, R.id.ln_nofi_teacher, "field 'lnTeacher'");
    target.lnTeacher = finder.castView(view, R.id.ln_nofi_teacher, "field 'lnTeacher'");
    view = finder.findRequiredView(source, R.id.btn_goback, "field 'btnGoback' and method 'close'");
    // btnGoback is declared as a plain View, so it needs no cast.
    target.btnGoback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.close();
      }
    });
    // Only a listener is attached here and no field is kept, so unbind has nothing to clear for
    // this view.
    view = finder.findRequiredView(source, R.id.limit_answer, "method 'limit_answer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.limit_answer();
      }
    });
  }

  /**
   * The listeners stay on the views; only the activity's references are dropped.
   */
  @Override public void unbind(T target) {
    target.btnAdd = null;
    target.feudButton = null;
    target.titleName = null;
    target.lnTeacher = null;
    target.btnGoback = null;
  }
}
