/*
 * Draws one numbered button per question on the answer card and picks its background from the
 * answer state and the mode in type. Outside finishDati mode, answered questions get the answered
 * style, and a tap returns that question's index with result code 123 and closes the card. In
 * finishDati mode each button is coloured correct, wrong or unanswered, and a tap opens
 * AnswerDetialActivity with the whole list and the index.
 */
package cn.com.valvovel.classroom.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import cn.com.valvovel.R;
import cn.com.valvovel.classroom.activity.AnswerDetialActivity;
import cn.com.valvovel.classroom.bean.XtzXiTi;

import java.io.Serializable;
import java.util.List;

public class AnswerCardAdapter extends BaseAdapter {
	Activity context;
	int questionNumber;
	List<XtzXiTi> items;
	String type;
	LayoutInflater inflater;
	public AnswerCardAdapter(Activity context, int questionNumber, List<XtzXiTi> items, String type) {
		super();
		this.context = context;
		this.questionNumber = questionNumber;
		this.items = items;
		this.type = type;
		if (context!=null) {
			inflater=context.getLayoutInflater();
		}
	}

	@Override
	public int getCount() {
		// The count comes from questionNumber, not items, so items needs at least questionNumber
		// entries for items.get in getView to succeed.
		return questionNumber!=0?questionNumber:0;
	}

	@Override
	public Object getItem(int position) {
		return questionNumber;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView=inflater.inflate(R.layout.answer_card_adapter_layout, null);
		XtzXiTi xtzXiti = items.get(position);
		final RadioButton radioButton=(RadioButton) convertView.findViewById(R.id.answer_card_button);

		for (int i = 0; i < questionNumber; i++) {
			radioButton.setText((position+1)+"");
		}

		// Multiple-choice questions (tx duoxt) keep their answered flag in isChecked; all other
		// types use isCheckk.
		if (!type.equals("finishDati")) {
			if (!items.get(position).getTx().equals("duoxt")){
				if (items.get(position).isCheckk()) {
					radioButton.setBackgroundResource(R.drawable.answer_card_yzd);
					radioButton.setTextColor(Color.WHITE);
				}
			}

			if (items.get(position).getTx().equals("duoxt")) {
				if (items.get(position).isChecked()) {
					radioButton.setBackgroundResource(R.drawable.answer_card_yzd);
					radioButton.setTextColor(Color.WHITE);
				}
			}

		}


		for (int i = 0; i < items.size(); i++) {
			if (type.equals("finishDati")){
				// istrue wins. A correct answer gets the answered style whatever the flags say. An
				// answered but wrong question gets the wrong style, and an unanswered one gets the
				// unchecked style.
				if (xtzXiti.istrue()) {
					radioButton.setBackgroundResource(R.drawable.answer_card_yzd);
					radioButton.setTextColor(Color.WHITE);
				} else {

					if (!xtzXiti.getTx().equals("duoxt")&&xtzXiti.isCheckk()&&!xtzXiti.istrue()) {
						radioButton.setBackgroundResource(R.drawable.answer_card_cuowu);
						radioButton.setTextColor(Color.WHITE);
					}

					else if (xtzXiti.getTx().equals("duoxt")&&xtzXiti.isChecked()&&!xtzXiti.istrue()) {
						radioButton.setBackgroundResource(R.drawable.answer_card_cuowu);
						radioButton.setTextColor(Color.WHITE);
					}

					else if (xtzXiti.getTx().equals("duoxt")&&!xtzXiti.isChecked()) {
						radioButton.setBackgroundResource(R.drawable.exercise_uncheck_bg);
					}
					else if (!xtzXiti.getTx().equals("duoxt")&&!xtzXiti.isCheckk()) {
						radioButton.setBackgroundResource(R.drawable.exercise_uncheck_bg);
					}
				}
			}
		}


		radioButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type.equals("finishDati")) {
					Intent intent=new Intent(context, AnswerDetialActivity.class);
					intent.putExtra("xtzList",(Serializable) items);
					intent.putExtra("tag",position);
					context.startActivity(intent);
				}

				if (!type.equals("finishDati")) {
					Intent in = new Intent();
					in.putExtra("tag",position);
					// setResult runs before finish so PCXTZxianshiActivity's onActivityResult
					// receives code 123 and moves the pager to tag.
					context.setResult(123, in);
					context.finish();
				}

			}
		});


		return convertView;
	}

}
