/*
 * Runs the login screen: it restores a saved account and password, enables the login button only
 * while both fields hold text, and sends the trimmed credentials through LoginDao. Results come
 * back through the base class callbacks onRequestSuccess and onRequestFaild, where request code 1
 * is the login reply. The `way` flag, taken from the launching intent, decides two things: in
 * classroom mode a 3-second timer switches to offline login if no reply arrives, and it also
 * chooses where the screen goes after success. Every exit path (back key, close button, reply,
 * failure, bus event) cancels that timer.
 */
package cn.com.valvovel.login.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.valvovel.App;
import cn.com.valvovel.H5Activity;
import cn.com.valvovel.My_BaseActivity;
import cn.com.valvovel.R;
import cn.com.valvovel.classroom.activity.InteractionHomeActivity;
import cn.com.valvovel.classroom.activity.LoginByOffLineActivity;
import cn.com.valvovel.classroom.bean.EventBean;
import cn.com.valvovel.login.dao.LoginDao;
import cn.com.valvovel.utils.CheckNetState;
import cn.com.valvovel.utils.IntentUtil;
import cn.com.valvovel.utils.MyDialog;

import com.talroro.arad.Arad;
import com.talroro.arad.utils.MessageUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登入
 */
public class NewLoginActivity extends My_BaseActivity implements View.OnFocusChangeListener {
    /**
     * These fields are filled by the generated ViewBinder, so they must stay non-private and keep
     * these ids.
     */
    @Bind(R.id.et_account)
    EditText etAccount;
    @Bind(R.id.et_pwd)
    EditText etPwd;
    @Bind(R.id.tv_login)
    TextView tvLogin;

    @Bind(R.id.cjwt)
    TextView clickCjwt;
    @Bind(R.id.wjmm)
    TextView clickWjmm;
    @Bind(R.id.toolbar_title)
    TextView title;
    @Bind(R.id.toolbar_leftbtn)
    ImageView toolbarLeft;
    @Bind(R.id.toolbar_right_text)
    TextView toolbarRightText;
    private String psw;
    private String account;
    /**
     * Holds "000" when launched with way=classroom and "111" otherwise. It gates timer.start() in
     * login() and picks the post-login branch in onRequestSuccess.
     */
    private String way;
    private LoginDao dao;

    /**
     * Runs 3000 ms with a 1000 ms tick whose body is empty, so only onFinish matters. It is
     * started only by login() in classroom mode, and any login reply cancels it first.
     */
    CountDownTimer timer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            showProgress(false);
            // Drops the pending login request before switching to offline login.
            Arad.http.cancelRequests(getApplication());
            goToOff();
        }
    };

    /**
     * 常见问题
     */
    @OnClick(R.id.cjwt)
    void cjwt() {
        Intent mIntent = new Intent(this, H5Activity.class);
        mIntent.putExtra("startUrl", "file:///android_asset/widget/html/mine/question/questions_win.html");
        // This passes a char, not a String, so the receiver has to read it as a char extra.
        mIntent.putExtra("tag", '1');
        startActivity(mIntent);
    }

    /**
     * 忘记密码
     */
    @OnClick(R.id.wjmm)
    void wjmm() {
        Intent mIntent = new Intent(this, H5Activity.class);
        mIntent.putExtra("startUrl", "file:///android_asset/widget/html/login/win-forget-account.html");
        startActivity(mIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        Arad.bus.register(this);
        // A missing or empty "way" extra falls through to "111", the same as any value other than
        // "classroom".
        if (!TextUtils.isEmpty(getIntent().getStringExtra("way"))) {
            if (getIntent().getStringExtra("way").equals("classroom")) {
                way = "000";
            } else {
                way = "111";
            }
        } else {
            way = "111";
        }
        dao = new LoginDao(this);
        // initView attaches the text watchers before the saved values are written below, so the
        // setText calls also refresh the login button's clickable state and background.
        initView();

        account = Arad.preferences.getString("account");
        psw = Arad.preferences.getString("psw");
        // An empty stored string means nothing is saved. The field is written only when the stored
        // value differs from its current text.
        if (!account.equals("")) {
            if (!account.equals(etAccount.getText().toString())) {
                etAccount.setText(account);
            }
        }
        if (!psw.equals("")) {
            if (!psw.equals(etPwd.getText().toString())) {
                etPwd.setText(psw);
            }
        }
    }


    /**
     * 进入离线登录
     */
    private void goToOff() {
        startActivity(new Intent(this, LoginByOffLineActivity.class));
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent. "classroom".equals(...)
        // tolerates a missing extra, and that case yields "111".
        setIntent(intent);
        if ("classroom".equals(getIntent().getStringExtra("way"))) {
            way = "000";
        } else {
            way = "111";
        }
    }

    private void initView() {
        title.setText("登录");
        toolbarLeft.setImageResource(R.drawable.toolbar_close);
        toolbarLeft.setVisibility(View.VISIBLE);
        toolbarRightText.setText("注册");
        toolbarRightText.setVisibility(View.VISIBLE);
        etAccount.setOnFocusChangeListener(this);
        etAccount.addTextChangedListener(new myTextWatcher());
        etPwd.setOnFocusChangeListener(this);
        etPwd.addTextChangedListener(new myTextWatcher());
        // The button stays non-clickable until the watcher sees text in both fields.
        tvLogin.setClickable(false);
    }


    @OnClick({R.id.toolbar_leftbtn, R.id.toolbar_right_text, R.id.tv_login, R.id.cb_switch, R.id.llkf})
    void myClick(View v) {
        switch (v.getId()) {
            case R.id.cb_switch:
                // A checked box shows the password as visible text, unchecked masks it. The
                // selection is then reset to the end of the text so the cursor stays after the
                // last character once the input type changes.
                if (((CheckBox) v).isChecked()) {
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    etPwd.setSelection(etPwd.getText().toString().length());
                } else {
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    etPwd.setSelection(etPwd.getText().toString().length());
                }
                break;
            case R.id.tv_login:
                login();
                break;
            case R.id.llkf:
                // The dialog hands back the clicked view and a tag. For kfdh, the tag is appended
                // to "tel:" and opened with ACTION_DIAL, which shows the dialer without placing a
                // call. If starting the activity throws, the exception is printed and dismiss is
                // skipped, so the dialog stays open.
                final MyDialog dialog = new MyDialog(NewLoginActivity.this);
                dialog.setOnclickListener(new MyDialog.OnClick() {
                    @Override
                    public void onClick(View v, String tag) {
                        switch (v.getId()) {
                            case R.id.kfdh:
                                //打电话
                                try {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_DIAL);
                                    intent.setData(Uri.parse("tel:" + tag));
                                    startActivity(intent);
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.toolbar_leftbtn:
                // The close button wipes every stored session and profile key, including the saved
                // account and password, then flushes, marks the app logged out, stops the offline
                // timer and leaves.
                Arad.preferences.putString("child_uid", "");
                Arad.preferences.putString("child_name", "");
                Arad.preferences.putString("child_class_id", "");
                Arad.preferences.putString("account", "");
                Arad.preferences.putString("psw", "");
                Arad.preferences.putString("uid", "");
                Arad.preferences.putString("username", "");
                Arad.preferences.putString("realname", "");
                Arad.preferences.putString("telephone", "");
                Arad.preferences.putString("Token", "");
                Arad.preferences.putString("refresh_token", "");
                Arad.preferences.putString("sex", "");
                Arad.preferences.putString("headurl", "");
                Arad.preferences.putString("isExit", "");
                Arad.preferences.flush();
                App.isLogin = false;
                timer.cancel();
                defaultFinish();
                break;
            case R.id.toolbar_right_text:
                // Opens registration for a result with request code 1.
                IntentUtil.start_activity_from_right_for_result(this, RegisterActivity.class, 1);
                break;
        }

    }

    //登录事件
    private void login() {
        //打开等待进度圈
        showProgress(true);
        // The raw field text is stored for offline login before any check, so it is saved even
        // when the network or input checks below fail.
        Arad.preferences.putString("offLoginAccount", etAccount.getText().toString());
        Arad.preferences.putString("offLoginPsw", etPwd.getText().toString());
        Arad.preferences.putBoolean("isBind", false);
        Arad.preferences.flush();
        //核实网络，账号和密码，没有则显示提示信息
        if (!CheckNetState.isConnectingToInternet(this)) {//无网络关闭进度圈，提示
            showProgress(false);
            showCustomDialog(R.string.note, R.string.noMetwork);
            //有网进行登录请求
        } else {
            account = etAccount.getText().toString().trim();
            if (account == null || account.equals("")) {
                showProgress(false);
                showCustomDialog(R.string.note, R.string.inputLoginCount);
            } else {
                psw = etPwd.getText().toString().trim();
                if (psw == null || psw.equals("")) {
                    showProgress(false);
                    showCustomDialog(R.string.note, R.string.inputPSW);
                } else {
                    // login() issues the request and returns. The result arrives later through
                    // onRequestSuccess or onRequestFaild.
                    dao.login(account, psw);
                    if (way.equals("000")) {
                        timer.start();
                    }
                }
            }
        }

    }

    /**
     * Only request code 1 is handled here. The timer is cancelled before anything else so the
     * offline fallback cannot fire after a reply. dao.ret == 0 means success, and any other value
     * shows dao.msg as a toast.
     */
    @Override
    public void onRequestSuccess(int requestCode) {
        super.onRequestSuccess(requestCode);
        showProgress(false);
        if (requestCode == 1) {
            timer.cancel();
            if (dao.ret == 0) {
                App.getContext().setUserInfo(dao.getUserBean());
                // The stored account and password are the untrimmed field text, not the trimmed
                // values that were sent.
                Arad.preferences.putString("account", etAccount.getText().toString());
                Arad.preferences.putString("psw", etPwd.getText().toString());
                Arad.preferences.putString("uid", dao.getUserBean().getUid());
                Arad.preferences.putString("secondUid", dao.getUserBean().getUid());
                Arad.preferences.putString("username", dao.getUserBean().getUsername());
                Arad.preferences.putString("realname", dao.getUserBean().getRealname());
                Arad.preferences.putString("telephone", dao.getUserBean().getTelephone());
                Arad.preferences.putString("Token", dao.getUserBean().getAccess_token());
                Arad.preferences.putString("refresh_token", dao.getUserBean().getRefresh_token());
                Arad.preferences.putString("sex", String.valueOf(dao.getUserBean().getSex()));
                Arad.preferences.putString("isExit", "0");
                Arad.preferences.flush();
                //登录成功标志变量
                App.isLogin = true;
                // Result code 200 tells the caller that login succeeded.
                setResult(200);
                dao.checkClassInfo();

                //以下根据进入页面判断在那个界面做出的改变
                if (way.equals("111")) {

                    // Stamps the start of myFinish's 1200 ms waiting window.
                    curTime = System.currentTimeMillis();
                    myFinish();
                    Log.i("login", "isFinish");

                } else {
                    IntentUtil.start_activity(NewLoginActivity.this, InteractionHomeActivity.class);
                    defaultFinish();
                }
            } else {
                MessageUtils.showLongToast(NewLoginActivity.this, dao.msg);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean event) {
        // Status 8 or 16 closes the screen without touching stored preferences.
        if (event.getStatus() == 8 || event.getStatus() == 16) {
            timer.cancel();
            finish();
        }
    }

    @Override
    public void onRequestFaild(String errorNo, String errorMessage) {
        super.onRequestFaild(errorNo, errorMessage);
        showProgress(false);
        timer.cancel();
        // A toast appears only when the DAO left a non-empty message. Otherwise the failure is
        // silent apart from the progress indicator closing.
        if (!TextUtils.isEmpty(dao.msg)) {
            MessageUtils.showLongToast(NewLoginActivity.this, dao.msg);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    private class myTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The same watcher is attached to both fields, and it always re-reads both of them
            // instead of using `s`. For example, account "a" with an empty password keeps the
            // button disabled until one character is typed into the password field.
            boolean isClickable = false;
            if (etAccount.getText().toString().length() == 0 || etPwd.getText().toString().length() == 0) {
                isClickable = false;
            } else {
                isClickable = true;
            }
            if (isClickable) {
                tvLogin.setClickable(true);
                tvLogin.setBackgroundResource(R.drawable.selector_button1);
            } else {
                tvLogin.setClickable(false);
                tvLogin.setBackgroundResource(R.drawable.shape_button_bg_normal);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private long curTime = 0L;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels the timer and clears the login flag before finishing. The event is still
        // passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//监听返回键
            timer.cancel();
            App.isLogin = false;
            defaultFinish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The handler is created during field initialization on the activity's thread, so its messages
     * run on that thread's looper. Each message with what == 1 simply calls myFinish again.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                myFinish();
                Log.i("login", "handler");
            }
            return false;
        }
    });

    /**
     * Polls through the message queue until it can leave. It finishes when dao.netTag is 2, or
     * when more than 1200 ms have passed since curTime was stamped. Otherwise it posts another
     * message, which calls it again. For example, with curTime set at t=0 and netTag never
     * reaching 2, it keeps reposting until a call at t=1201 ms finishes the screen.
     */
    private void myFinish() {
        if (dao.netTag == 2) {
            Log.i("login", "myFinish  2");
            defaultFinish();
        } else if ((System.currentTimeMillis() - curTime) > 1200) {//超过一定时间
            Log.i("login", "超时");
            defaultFinish();
        } else {
            Log.i("login", "myFinish");
            Message message = handler.obtainMessage();
            message.what = 1;
            handler.sendMessage(message);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the bus registration in onCreate so that no further events reach this
        // activity after it is destroyed.
        Arad.bus.unregister(this);
    }
}
