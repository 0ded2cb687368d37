/*
 * Connects XtzFragment to its layout. bind looks up five required views in the source by id, casts
 * each into the matching fragment field, and attaches a click handler to next_question. unbind
 * sets the same five fields back to null.
 */
package cn.com.valvovel.classroom.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.valvovel.R;
import cn.com.valvovel.main.NoScrollGridView;

public class XtzFragment$$ViewBinder<T extends XtzFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the layout,
    // so every one of these views must exist.
    view = finder.findRequiredView(source, R.id.xtz_tg, "field 'xtzTg'");
    target.xtzTg = finder.castView(view, R.id.xtz_tg, "field 'xtzTg'");
    view = finder.findRequiredView(source, R.id.question_detail, "field 'mQuestionDetail'");
    target.mQuestionDetail = finder.castView(view, R.id.question_detail, "field 'mQuestionDetail'");
    view = finder.findRequiredView(source, R.id.duoxtMessage, "field 'message'");
    target.message = finder.castView(view, R.id.duoxtMessage, "field 'message'");
    view = finder.findRequiredView(source, R.id.tx, "field 'tixing'");
    target.tixing = finder.castView(view, R.id.tx, "field 'tixing'");
    view = finder.findRequiredView(source, R.id.next_question, "field 'nextQuestion' and method 'nextQusetion'");
    target.nextQuestion = finder.castView(view, R.id.next_question, "field 'nextQuestion'");
    // DebouncingOnClickListener drops taps that arrive while one is still being handled, so rapid
    // taps call nextQusetion only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.nextQusetion();
      }
    });
  }

  @Override public void unbind(T target) {
    target.xtzTg = null;
    target.mQuestionDetail = null;
    target.message = null;
    target.tixing = null;
    target.nextQuestion = null;
  }
}
