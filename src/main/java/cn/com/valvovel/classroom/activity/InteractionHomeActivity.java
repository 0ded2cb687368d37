/*
 * Student classroom home screen: it finds the teacher's machine address for a chosen class,
 * confirms it by fetching the teacher's name, and then starts a timed answer round or a
 * quick-answer round. Clicks and lifecycle methods start requests on the DAOs, and the replies
 * come back through onRequestSuccess keyed by request code, with onRequestFaild and onNoConnect
 * handling failures. Two 3-second CountDownTimers guard the lookups: timer opens offline login if
 * the address lookup stalls, and timer2 moves on to the next address when a name lookup stalls.
 * The callbacks share ip, ips, ipIndex, classid and isOutLogin, and the chosen address is also
 * kept in Arad.preferences under "ip".
 */
package cn.com.valvovel.classroom.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.valvovel.App;
import cn.com.valvovel.My_BaseActivity;
import cn.com.valvovel.R;
import cn.com.valvovel.classroom.adapter.DialogListClassAdapter;
import cn.com.valvovel.classroom.bean.EventBean;
import cn.com.valvovel.classroom.dao.ControlDao;
import cn.com.valvovel.classroom.dao.IpDao;
import cn.com.valvovel.classroom.dao.XitiDao;
import cn.com.valvovel.classroom.service.HeartbeatService;
import cn.com.valvovel.login.dao.UserDao;
import cn.com.valvovel.utils.IntentUtil;

import com.talroro.arad.Arad;
import com.talroro.arad.utils.MessageUtils;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.message.BasicNameValuePair;

/**
 * 互动首页面
 */
public class InteractionHomeActivity extends My_BaseActivity {

	private App app;
	private String classid = "";
	/**
	 * An empty ip means no teacher classroom is joined, and every click handler checks this. Until
	 * a name lookup succeeds, ip may hold several addresses separated by '|'.
	 */
	private String ip = "", uid = "";
	private String classShowName="";
	private ControlDao controlDao;
	private XitiDao xDao;
	private IpDao ipDao;
	private UserDao udao;
	TextView teacherName;
	private DialogListClassAdapter adapter;
	private String showTeacherName="";
	/**
	 * ips holds the candidate addresses split from ip, and ipIndex points at the next one to try.
	 */
	private String[] ips;
	@Bind(R.id.btn_add)
	ImageView btnAdd;
	@Bind(R.id.feud_answer)
	ImageView feudButton;
	@Bind(R.id.title_name)
	TextView titleName;
	@Bind(R.id.ln_nofi_teacher)
	LinearLayout lnTeacher;
	@Bind(R.id.btn_goback)
	View btnGoback;
	//辨别是否离线登录的标记
	private boolean isOutLogin=false;
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("InteractionHomeActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("InteractionHomeActivity");
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// A non-empty "ways" extra marks offline-login entry: the address, class and name come
		// from preferences, and the teacher's name is requested right away, replying with code 3.
		if(!TextUtils.isEmpty(intent.getStringExtra("ways"))){
			btnAdd.setVisibility(View.GONE);
			ip = Arad.preferences.getString("ip");
			uid = Arad.preferences.getString("uid");
			classid = Arad.preferences.getString("classid");
			classShowName=Arad.preferences.getString("classShowName");
			ipDao.getTchName(ip,classid);
			Arad.bus.post(new EventBean(2));
			isOutLogin=true;
		}else{
			classShowName=Arad.preferences.getString("realname");
			uid = Arad.preferences.getString("uid");
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stu_interaction_home_fragment);
		ButterKnife.bind(this);
		// The DAOs must exist before the branch below, because it calls them immediately.
		ipDao = new IpDao(this);
		xDao = new XitiDao(this);
		udao = new UserDao(this);
		if(!TextUtils.isEmpty(getIntent().getStringExtra("ways"))){
			btnAdd.setVisibility(View.GONE);
			ip = Arad.preferences.getString("ip");
			uid = Arad.preferences.getString("uid");
			classid = Arad.preferences.getString("classid");
			classShowName=Arad.preferences.getString("classShowName");
			ipDao.getTchName(ip,classid);
			Arad.bus.post(new EventBean(8));
			isOutLogin=true;
		}else{
			classShowName=Arad.preferences.getString("realname");
			uid = Arad.preferences.getString("uid");
			// The reply arrives as code 7 and fills the class list.
			udao.getUserBaseInfo(uid);
		}
		titleName.setText("课堂");
		btnGoback.setVisibility(View.VISIBLE);
		app = (App) getApplicationContext();
		controlDao = new ControlDao(this);
		// With isOnline 1 the teacher strip is hidden. With 0 the add button opens class
		// selection, or fetches the classes first if none are cached. Any other value leaves the
		// add button without a listener.
		if(Arad.preferences.getInteger("isOnline")==1){
			lnTeacher.setVisibility(View.GONE);
		}else if (Arad.preferences.getInteger("isOnline")==0) {
			if(!TextUtils.isEmpty(getIntent().getStringExtra("ways"))){
				btnAdd.setVisibility(View.GONE);
			}else{
				btnAdd.setVisibility(View.VISIBLE);
			}
			btnAdd.setPadding(5, 5, 5, 5);
			btnAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (app.getClassBean() != null) {
						getClassList();
					} else {
						udao.getUserBaseInfo(uid);
					}
				}
			});
		}
		// The null checks in onRequestFaild and error() depend on teacherName being set here.
		teacherName = (TextView) findViewById(R.id.txt_teacherName);
		// In offline-login mode ip comes from preferences, so the placeholder text is set only
		// when nothing is stored.
		if (ip.equals("")) {
			teacherName.setText("未加入任何老师课堂");
		}
	}

	/** 获取班级数据 */
	private void getClassList() {
		if(TextUtils.isEmpty(getIntent().getStringExtra("ways"))){
			adapter = new DialogListClassAdapter(this,App.getContext().getClassBean());
			showCustomDialog(R.string.dialogt1, R.string.secondTitle, adapter,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showProgress(true);
							classid = app.getClassBean().get(which).getBjid();
							Arad.preferences.putString("classid", classid);
							Arad.preferences.flush();
							ipDao.getPcIpByStu(uid, classid);
							timer.start();
						}
					});
		}
	}

	/** 离线登录 */
	private void goToLo() {
		// This is started without a request code, so its result never reaches onActivityResult
		// case 23.
		Intent i = new Intent(this, LoginByOffLineActivity.class);
		this.startActivity(i);
	}

	@OnClick(R.id.limit_answer)
	void limit_answer() {
		// With no address it falls back to class selection. Otherwise controlDao.status is reset
		// before the request, and the reply is read under code 8.
		if (ip.equals("")) {
			if (app.getClassBean() != null) {
				getClassList();
			} else {
				udao.getUserBaseInfo(uid);
			}
		} else {
			showProgress(true);
			controlDao.status = "0";
			controlDao.getAnswer(ip, 8,classid);
		}
	}

	/**
	 * 从离线登录返回
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Case 23 is the offline-login screen opened from the code-4 handling. The returned ip may
		// list addresses split by '|', so it is split with an escaped regex. For example, "a|b"
		// gives ips=[a,b]: a is tried now, ipIndex becomes 1, and timer2 tries b on timeout.
		switch (requestCode) {
		case 23:// 离线登录返回
			if (resultCode == RESULT_OK) {
				ip = data.getStringExtra("ip");
				ips=ip.split("\\|");
				ipIndex=0;
				ipDao.getTchName(ips[ipIndex],classid);
				ipIndex++;
				timer2.start();
				this.setResult(RESULT_OK);
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first press shows a toast and records the time. A second press within 2000 ms
			// cancels both timers, stops the heartbeat service, restores uid from "secondUid",
			// clears the stored ip and finishes. For example, presses at t and t+1500 exit, while
			// a press at t+2500 only shows the toast again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出课堂",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				timer.cancel();
				timer2.cancel();
				stopService(new Intent(InteractionHomeActivity.this,HeartbeatService.class));
				Arad.preferences.putString("uid",
						Arad.preferences.getString("secondUid"));
				Arad.preferences.putString("ip", "");
				Arad.preferences.flush();
				this.finish();
			}
		}
		return false;
	}

	/**
	 * Starting at 0 makes the first press always show the toast.
	 */
	private long exitTime = 0;

	/**
	 * 抢答
	 */
	 @OnClick(R.id.feud_answer)
	void feud_answer() {
		// Same class-selection fallback as limit_answer. The quick-answer reply arrives as code
		// 11.
		if (ip.equals("")) {
			if (app.getClassBean() != null) {
				getClassList();
			} else {
				udao.getUserBaseInfo(uid);
			}
		} else {
			showProgress(true);
			controlDao.status = "0";
			controlDao.stu_quickanswer(ip, uid,classid);
		}
	}

	// 获取老师ip超时，转到离线登录
	CountDownTimer timer = new CountDownTimer(3000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			showProgress(false);
			Arad.http.cancelRequests(getApplication());
			timer.cancel();
			goToLo();
		}
	};
	// 获取老师名字超时，依次尝试下一个ip
	CountDownTimer timer2 = new CountDownTimer(3000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			showProgress(false);
			Arad.http.cancelRequests(getApplication());
			timer2.cancel();
			if(ips != null && ipIndex < ips.length){
				ipDao.getTchName(ips[ipIndex],classid);
				ipIndex++;
				timer2.start();
			}else{
				error();
			}
		}
	};
	private int ipIndex=0;
	@Override
	public void onRequestSuccess(int requestCode) {
		// Code 1 is the exercise-list reply: the type picks the display screen, and any other type
		// only hides the progress indicator.
		if (requestCode == 1) {// 返回答题信息
			showProgress(false);
			if (xDao.type.equals("xtz")) {
				IntentUtil.start_activity(InteractionHomeActivity.this,
						PCXTZxianshiActivity.class);
			}else if(xDao.type.equals("justOne")){
				IntentUtil.start_activity(InteractionHomeActivity.this,
						PCxianshiActivity.class);
			}
        }
		if (requestCode == 3) {
			timer2.cancel();
			showProgress(false);
			if(ipDao.status.equals("1")){
				showTeacherName=ipDao.getName();
				//记录老师名字
				Arad.preferences.putString("teacherName1", showTeacherName);
				Arad.preferences.flush();
				teacherName.setText(classShowName+"已加入"+Arad.preferences.getString("teacherName1")+"老师的课堂");
				if(isOutLogin){//if离线登录
					//记录ip
					Arad.preferences.putString("ip", ip);
					Arad.preferences.flush();
				}else{
					// ipIndex is advanced right after every getTchName, so ipIndex-1 is the
					// address that answered. For example, with ips=[a,b], b answering gives
					// ipIndex 2→1 and ip=b.
					if(ips != null){
						ipIndex--;
						ip=ips[ipIndex];
						//记录ip
						Arad.preferences.putString("ip", ips[ipIndex]);
						Arad.preferences.flush();
					}
				}
			}else{
				teacherName.setText("未加入任何老师课堂");
				// Clearing ip outside offline login makes the next click reopen class selection.
				if(!isOutLogin){
					// 未找到老师，下次点击重新选择班级
					ip = "";
				}
			}
		}
		if(requestCode == 4){
			timer.cancel();
			// An address reply stops timer. A non-empty address starts the name lookups as in
			// onActivityResult. An empty address, or an error other than "logged in elsewhere",
			// opens offline login for result 23, and that error only shows a toast.
			if (ipDao.ret == 0) {
				ip = ipDao.getIpBean().getIp();
				if (!ip.equals("")) {
					ips=ip.split("\\|");
					ipIndex=0;
					ipDao.getTchName(ips[ipIndex],classid);
					ipIndex++;
					timer2.start();
				} else {
					showProgress(false);
					MessageUtils.showLongToast(this, "老师未开启课堂");
					Intent i = new Intent(this, LoginByOffLineActivity.class);
					i.putExtra("type", "ipNull");
					i.putExtra("classid", classid);
					startActivityForResult(i, 23);
				}
			} else {
				showProgress(false);
				if(ipDao.msg.equals("您的帐号在别处登录")){
					MessageUtils.showLongToast(this, ipDao.msg);
				} else{
					MessageUtils.showLongToast(this, "老师未开启课堂");
					Intent i = new Intent(this, LoginByOffLineActivity.class);
					i.putExtra("type", "ipNull");
					i.putExtra("classid", classid);
					startActivityForResult(i, 23);
				}
			}
		}
		/** 获取答题是否存在，true则加入的相应的老师 */
		if (requestCode == 8) {
			showProgress(false);
			// Status "1" loads the exercise list (reply code 1) and keeps the progress indicator
			// shown. "0", "2" and "-1" report the round as not started, "3" an empty exercise
			// group and "-2" a student outside the class. Any other status is shown as raw text.
			switch (controlDao.status) {
			case "0":
				MessageUtils.showShortToast(this, "答题未开始！");
				teacherName.setText(classShowName+"已加入"+Arad.preferences.getString("teacherName1")+"老师的课堂");
				return;
			case "1":
				teacherName.setText(classShowName+"已加入"+Arad.preferences.getString("teacherName1")+"老师的课堂");
				xDao.getXiList(ip, classid);
				showProgress(true);
				break;
			case "2":
				MessageUtils.showShortToast(this, "答题未开始！");
				teacherName.setText(classShowName+"已加入"+Arad.preferences.getString("teacherName1")+"老师的课堂");
				return;
			case "3":
				MessageUtils.showShortToast(this, "习题组为空！");
				teacherName.setText(classShowName+"已加入"+Arad.preferences.getString("teacherName1")+"老师的课堂");
				return;
			case "-1":
				MessageUtils.showShortToast(this, "答题未开始！");
				teacherName.setText(classShowName+"已加入"+Arad.preferences.getString("teacherName1")+"老师的课堂");
				return;
			case "-2":
				MessageUtils.showShortToast(this, "你不是当前班级的学生！");
				return;
			default:
				MessageUtils.showShortToast(this, controlDao.status);
				break;
			}
		}
		/** 抢答状态 */
		if (requestCode == 11) {
			showProgress(false);
			// Status "1" opens the result screen with isSuccess true. The button is made clickable
			// again whatever the status.
			if (controlDao.status.equals("1")) {
				teacherName.setText(classShowName+"已加入"+Arad.preferences.getString("teacherName1")+"老师的课堂");
				IntentUtil.start_activity(InteractionHomeActivity.this,
						InteractionFeudResultActivity.class, new BasicNameValuePair("isSuccess", "true"));
			}
			if (controlDao.status.equals("0") || controlDao.status.equals("-1")) {
				MessageUtils.showShortToast(this, "抢答未开始或已结束！");
				teacherName.setText(classShowName+"已加入"+Arad.preferences.getString("teacherName1")+"老师的课堂");
			}
			if(controlDao.status.equals("-2")){
				MessageUtils.showShortToast(this, "你不是当前班级的学生！");
			}
			feudButton.setClickable(true);
		}
		if(requestCode == 7){
			timer.cancel();
			// The list is stored as returned, null included, so a null list makes later clicks
			// fetch it again.
			if (udao.getClassBeen() != null && udao.getClassBeen().size() > 0) {
				App.getContext().setClassBean(udao.getClassBeen());
				getClassList();
			} else {
				App.getContext().setClassBean(udao.getClassBeen());
				MessageUtils.showShortToast(InteractionHomeActivity.this, "暂无班级，请先加入班级");// 提示用户加入班级
			}
		}
	}

	@Override
	public void onRequestFaild(String errorNo, String errorMessage) {
		// Any failed request cancels both timers and shows the not-joined text, but leaves ip
		// unchanged.
		super.onRequestFaild(errorNo, errorMessage);
		showProgress(false);
		timer.cancel();
		if (teacherName != null) {
			teacherName.setText("未加入任何老师课堂");
			MessageUtils.showShortToast(this, "老师未开启课堂...");
		}
		timer2.cancel();
	}

	/**
	 * Reached when every address has timed out or there is no connection. ip is cleared only
	 * outside offline login.
	 */
	public void error() {
		showProgress(false);
		if(!isOutLogin){
			ip = "";
		}
		if (teacherName != null) {
			teacherName.setText("未加入任何老师课堂");
			MessageUtils.showShortToast(this, "老师未连接网络");
		}
	}

	@OnClick(R.id.btn_goback)
	void close(){
		// Same double-press exit as the back key, with a long toast.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			MessageUtils.showLongToast(this, "再按一次退出课堂");
			exitTime = System.currentTimeMillis();
		} else {
			timer.cancel();
			timer2.cancel();
			stopService(new Intent(InteractionHomeActivity.this,HeartbeatService.class));
			Arad.preferences.putString("uid",Arad.preferences.getString("secondUid"));
			Arad.preferences.putString("ip", "");
			Arad.preferences.flush();
			this.finish();
		}
}
	@Override
	public void onNoConnect() {
		super.onNoConnect();
		timer.cancel();
		error();
		timer2.cancel();
	}

	@Override
	public void onDestroy() {
		// Cancelling both timers keeps their onFinish from running after the activity is gone.
		super.onDestroy();
		timer2.cancel();
		timer.cancel();
	}
}
