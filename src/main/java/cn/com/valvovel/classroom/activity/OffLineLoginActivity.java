/*
 * Confirms the student's account and password for offline login. The login button stays
 * unclickable until both fields hold text. Pressing it removes spaces, MD5-hashes the password,
 * sends both through OffLineLoginDao and starts a five-second timer. A reply with tag 1 or a
 * request failure cancels the timer; otherwise the timer cancels Arad.http's pending requests and
 * shows an error. Status "1" saves uid, classid and the real name, then opens
 * InteractionHomeActivity marked "off".
 */
package cn.com.valvovel.classroom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.valvovel.My_BaseActivity;
import cn.com.valvovel.R;
import cn.com.valvovel.classroom.bean.EventBean;
import cn.com.valvovel.classroom.dao.OffLineLoginDao;
import cn.com.valvovel.utils.MD5;

import com.talroro.arad.Arad;
import com.talroro.arad.utils.MessageUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OffLineLoginActivity extends My_BaseActivity {


    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.username)
    EditText userName;
    @Bind(R.id.password)
    EditText passWord;
    @Bind(R.id.cb_switch)
    CheckBox cbSwitch;
    @Bind(R.id.tv_login)
    TextView login;
    private String ipCode;
    OffLineLoginDao offLineLoginDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.off_line_login);
        ButterKnife.bind(this);
        Arad.bus.register(this);

        tag = 0;
        offLineLoginDao = new OffLineLoginDao(this);
        toolbarTitle.setText("确认帐号密码");
        ipCode = Arad.preferences.getString("offLoginIp");
        // Must follow ButterKnife.bind, whose click listener would otherwise leave the view
        // clickable.
        login.setClickable(false);
        userName.addTextChangedListener(new myTextWatcher());
        passWord.addTextChangedListener(new myTextWatcher());
        // Prefills only when both saved values are non-empty; setText fires the watchers, so the
        // button becomes clickable at once.
        if (!TextUtils.isEmpty(Arad.preferences.getString("offLoginAccount")) && !TextUtils.isEmpty(Arad.preferences.getString("offLoginPsw"))) {
            userName.setText(Arad.preferences.getString("offLoginAccount"));
            passWord.setText(Arad.preferences.getString("offLoginPsw"));
        }
    }

    @OnClick(R.id.toolbar_leftbtn)
    void back() {
        timer.cancel();
        finish();
    }

    @OnClick(R.id.tv_login)
    void loginByOffLine() {
        showProgress(true);
        // replace removes every space, including inner ones: "ab c" becomes "abc".
        String name = userName.getText().toString().replace(" ", "");
        String password = passWord.getText().toString().replace(" ", "");
        String passwd = MD5.encode(password);
        offLineLoginDao.getOffLineUserInfo(name, passwd);
        //判断五秒内是否登陆成功
        timer.start();
    }

    /**
     * Runs for 5000 ms with a 1000 ms tick that does nothing. onFinish means no reply came in
     * time, so it cancels the app's pending Arad.http requests and reports the failure through
     * goToLo.
     */
    CountDownTimer timer = new CountDownTimer(5000, 1000) {
        public void onTick(long millisUntilFinished) {

        }

        public void onFinish() {
            showProgress(false);
            Arad.http.cancelRequests(getApplication());
            timer.cancel();
            goToLo();
        }
    };

    /**
     * The visible-password variation shows the text and the password variation masks it; in both
     * cases the cursor goes after the last character, e.g. index 6 for six characters.
     */
    @OnClick(R.id.cb_switch)
    void showPwd() {
        if (cbSwitch.isChecked()) {
            passWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

            //设置光标
            passWord.setSelection(passWord.getText().toString().length());
        } else {
            passWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            //设置光标
            passWord.setSelection(passWord.getText().toString().length());
        }
    }

    private void goToLo() {
        showProgress(false);
        MessageUtils.showShortToast(this, "扫码错误或输入错误~");
    }

    /**
     * Only tag 1 is handled. The timer is cancelled before the status is checked, and a status
     * that is neither "1" nor "0" changes nothing else on screen.
     */
    @Override
    public void onRequestSuccess(int tag) {
        super.onRequestSuccess(tag);
        switch (tag) {
            case 1:
                timer.cancel();
                if (offLineLoginDao.status.equals("1")) {
                    showProgress(false);
                    MessageUtils.showShortToast(this, "离线登录成功");
                    Arad.preferences.putString("uid", offLineLoginDao.getOffLoginBean().getUid());
                    Arad.preferences.putString("classid", offLineLoginDao.getOffLoginBean().getClassid());
                    Arad.preferences.putString("classShowName", offLineLoginDao.getOffLoginBean().getRealname());
                    Arad.preferences.flush();
                    Intent intent = new Intent(this, InteractionHomeActivity.class);
                    //标识从哪里登录的
                    intent.putExtra("ways","off");
                    startActivity(intent);
                }else if (offLineLoginDao.status.equals("0")){
                    showProgress(false);
                    showCustomDialog(R.string.offLoginNote,"· 请检查帐号密码是否正确\n· 请检查是否加入该班级");
                }
        }
    }

    /**
     * Any failure, whatever its errorNo, gets the same PC-client-not-open toast; cancelling the
     * timer keeps onFinish from adding a second message.
     */
    @Override
    public void onRequestFaild(String errorNo, String errorMessage) {
        super.onRequestFaild(errorNo, errorMessage);
        showProgress(false);
        MessageUtils.showShortToast(this, "老师PC客户端未开启");
        timer.cancel();
    }

    /**
     * Back cancels the timer and closes the screen; other keys return false without reaching the
     * base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                timer.cancel();
                finish();
                return true;
        }
        return false;
    }

    /**
     * Status 2 cancels the timer before closing, so onFinish cannot fire after the screen is gone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean event) {
        if (event.getStatus() == 2) {
            timer.cancel();
            defaultFinish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
        Arad.bus.unregister(this);
    }

    /**
     * Each field has its own instance, but each instance checks both fields. The button is
     * clickable with selector_button1 only when neither field is empty, and otherwise unclickable
     * with the normal background. Spaces count as text here even though loginByOffLine strips
     * them.
     */
    private class myTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            boolean Sign = false;
            if (userName.getText().toString().length() != 0 && passWord.getText().toString().length() != 0) {
                Sign = true;
            }
            if (Sign) {
                login.setClickable(true);
                login.setBackgroundResource(R.drawable.selector_button1);
            } else {
                login.setClickable(false);
                login.setBackgroundResource(R.drawable.shape_button_bg_normal);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

}
