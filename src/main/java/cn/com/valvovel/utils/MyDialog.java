/*
 * Shows a customer-service dialog. onCreate inflates the layout, finds the QQ and phone views, and
 * starts a KfDao request. When the request succeeds, the dialog fills in both labels. Taps hand
 * the dao's values to the caller's OnClick listener.
 */
package cn.com.valvovel.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.valvovel.R;
import cn.com.valvovel.login.dao.KfDao;

import com.talroro.arad.http.INetResult;

public class MyDialog extends android.app.Dialog implements INetResult {

	private TextView tvQQ,tvPhone;
	private OnClick listener;
	
	public KfDao dao = new KfDao(this);
	

	public MyDialog(Context context) {
		super(context, R.style.customDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_callus);
		initView();
		// getData runs after initView, so the labels exist before onRequestSuccess writes to them.
		getData();
	}

	private void getData() {
		dao.getKfInfo();
	}

	public void setOnclickListener(OnClick listener) {
		this.listener = listener;
	}

	private void initView() {
		tvQQ = (TextView) findViewById(R.id.kfqq);
		tvPhone = (TextView) findViewById(R.id.kfdh);
		
		//Q Q
		findViewById(R.id.kfqq).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v, dao.qq);
				}
			}
		});

		//客服电话
		findViewById(R.id.kfdh).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					//联系客服过滤号为手机号
					listener.onClick(v, dao.phone.replace("-", ""));
				}
			}
		});
	}

	@Override
	public void onRequestSuccess(int requestCode) {
		// ret 0 means success. Otherwise the dao's msg is shown as a toast and the labels stay
		// unchanged.
		if(dao.ret == 0) {
			tvQQ.setText("客服 Q Q： " +dao.qq);
			tvPhone.setText("客服电话： "+dao.phone);
		}else {
			Toast.makeText(getContext(), dao.msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Failure and no-connection callbacks do nothing, so the labels keep their layout text.
	 */
	@Override
	public void onRequestFaild(String errorNo, String errorMessage) {
	}

	@Override
	public void onNoConnect() {
	}

	public interface OnClick {
		public void onClick(View v, String broad);
	}
}
