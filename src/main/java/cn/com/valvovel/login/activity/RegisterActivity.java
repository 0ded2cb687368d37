/*
 * Validates a student sign-up form and, once the server accepts it, logs the same account in and
 * opens a local web page in H5Activity. Clicks reach onClick through the ButterKnife binder. The
 * register button runs a chain of checks that each stop with a Toast, and only a form passing all
 * of them reaches dao.reg. Replies come back through onRequestSuccess: request code 2 carries the
 * registration result and chains into lDao.login, and code 1 carries the login result, which is
 * stored before the activity moves on.
 */
package cn.com.valvovel.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.valvovel.App;
import cn.com.valvovel.H5Activity;
import cn.com.valvovel.My_BaseActivity;
import cn.com.valvovel.R;
import cn.com.valvovel.classroom.bean.EventBean;
import cn.com.valvovel.login.dao.LoginDao;
import cn.com.valvovel.login.dao.RegisterDao;

import com.talroro.arad.Arad;

public class RegisterActivity extends My_BaseActivity {

    @Bind(R.id.et_realname)
    EditText etRealname;

    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;

    /**
     * Gender picked with the radio buttons: "0" means none chosen yet, rb_Man sets "1" and
     * rb_Women sets "2". The register path refuses to submit while it is still "0".
     */
    private String sex = "0";

    @Bind(R.id.et_pwd)
    EditText etPwd;
    @Bind(R.id.et_account)
    EditText etAccount;

    @Bind(R.id.toolbar_leftbtn)
    ImageView toolbarLeftbtn;


    /**
     * Registration and login helpers built with this activity; onRequestSuccess reads their ret
     * and msg fields after each request.
     */
    private RegisterDao dao;
    private LoginDao lDao;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_register);
        // Must follow setContentView, because binding looks the views up in the inflated layout;
        // initView below relies on the bound fields.
        ButterKnife.bind(this);
        dao = new RegisterDao(this);
        lDao = new LoginDao(this);
        initView();
    }
    private void initView(){
        toolbarTitle.setText("学生注册");
        toolbarLeftbtn.setVisibility(View.VISIBLE);
    }
    @OnClick({R.id.tv_register, R.id.rb_Man, R.id.rb_Women,R.id.toolbar_leftbtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_register:

                if (TextUtils.isEmpty(etAccount.getText().toString())) {
                    Toast.makeText(this, "帐号不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }else if (etAccount.getText().toString().contains(" ")) {
                    Toast.makeText(this,"帐号中不能含有空格",Toast.LENGTH_SHORT).show();
                    break;
                }
                else{
                    // Taking one character is safe because empty accounts were rejected above.
                    // parseInt throws on a non-digit, and the catch lets the check fall through:
                    // "9abc" gives 9 and is refused, while "abc" throws and goes on.
                    String first=etAccount.getText().toString().substring(0, 1);
                    try {
                        Integer normalInteger = Integer.parseInt(first);
                        if(normalInteger >=0 && normalInteger <= 9){
                            Toast.makeText(this,"帐号不能以数字开头",Toast.LENGTH_SHORT).show();
                            break;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                // The account may hold only word characters (ASCII letters, digits, underscore)
                // and characters from U+0391 to U+FFE5, so "ab-cd" fails on the hyphen.
                String validCharacterRegex = "^[\\u0391-\\uFFE5\\w]+$";
                String pwdStr = etPwd.getText().toString();
                // Compares the byte count in the platform default charset with the character
                // count. With UTF-8, "abc中" is 4 characters but 6 bytes, so maybeChinese is 2 and
                // the password is refused; any non-ASCII character has this effect.
                int byteLen = pwdStr.getBytes().length;
                int strLen  = pwdStr.length();
                int maybeChinese = byteLen - strLen; // 若大于0，说明也许有中文
                if (!etAccount.getText().toString().matches(validCharacterRegex)) {
                    Toast.makeText(this, "帐号中含有非法字符", Toast.LENGTH_SHORT).show();
                    break;
                }else if (TextUtils.isEmpty(etPwd.getText().toString())) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }else if(!(0 == maybeChinese)) {
                    Toast.makeText(this, "密码中不能含有汉字", Toast.LENGTH_SHORT).show();
                    break;
                } else if (TextUtils.isEmpty(etRealname.getText().toString())) {
                    Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Length limits come only after the character checks. They count characters:
                // account 5 to 30, password 6 to 30. A 4-character account ends in the final else
                // branch.
                if(etAccount.length()>=5&&etAccount.length()<=30){
                if(etPwd.length()>=6&&etPwd.length()<=30){
                    if(!TextUtils.isEmpty(etRealname.getText().toString())) {
                        String chineseRegex = "^[\\u4E00-\\u9FA5]+$";
                        String englishRegex = "^[A-Za-z]+$";
                        int count = 0;
                        if(etRealname.getText().toString().length() < 2 || etRealname.getText().toString().length() > 30) {
                            Toast.makeText(this,"姓名长度为2-30位",Toast.LENGTH_SHORT).show();
                            break;
                        } else {
                            // count ends at exactly 1 only when the name is all ideographs in
                            // U+4E00 to U+9FA5 or all ASCII letters. "Li" gives 1; "Li明" matches
                            // neither regex and gives 0.
                            if(etRealname.getText().toString().matches(chineseRegex)) {
                                count ++;
                            }
                            if(etRealname.getText().toString().matches(englishRegex)) {
                                count ++;
                            }
                            if(count != 1) {
                                Toast.makeText(this,"姓名只能为汉字或字母，不能混合",Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }

                    }
                    if (sex == "0") {
                        Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Nothing further happens here. The server's answer is handled in
                    // onRequestSuccess under request code 2.
                    dao.reg(etAccount.getText().toString(), etPwd.getText().toString(), etRealname.getText().toString(),sex, null);
                    break;
                }else{
                    Toast.makeText(this,"密码长度为6-30位",Toast.LENGTH_SHORT).show();
                    break;
                    }
                }else {
                        Toast.makeText(this,"帐号长度为5-30位",Toast.LENGTH_SHORT).show();
                        break;
                }
            case R.id.rb_Man:
                sex = "1";

                break;
            case R.id.rb_Women:
                sex = "2";
                break;
            case R.id.toolbar_leftbtn:
                finish();
                break;
        }
    }


    @Override
    public void onRequestSuccess(int requestCode) {
        super.onRequestSuccess(requestCode);
        // Code 2 is read as the registration reply. On ret 0 the login uses the current text of
        // the account and password fields, the same text that code 1 later stores.
        if (requestCode == 2) {
            if (dao.ret == 0) {
                lDao.login(etAccount.getText().toString(), etPwd.getText().toString());
            } else {
                Toast.makeText(this, ""+dao.msg, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 1) {
            // Code 1 is read as the login reply. On failure the server message is shown and the
            // form stays open.
            if (lDao.ret == 0) {
                App.getContext().setUserInfo(lDao.getUserBean());
                // Account, password and the returned user data go into preferences, and flush
                // commits them. isExit is set to "0" and App.isLogin to true.
                Arad.preferences.putString("account",etAccount.getText().toString());
                Arad.preferences.putString("psw",etPwd.getText().toString());
                Arad.preferences.putString("uid",lDao.getUserBean().getUid());
                Arad.preferences.putString("username", lDao.getUserBean().getUsername());
                Arad.preferences.putString("realname", lDao.getUserBean().getRealname());
                Arad.preferences.putString("telephone", lDao.getUserBean().getTelephone());
                Arad.preferences.putString("Token",lDao.getUserBean().getAccess_token());
                Arad.preferences.putString("secondUid",lDao.getUserBean().getUid());
                Arad.preferences.putString("refresh_token", lDao.getUserBean().getRefresh_token());
                Arad.preferences.putString("sex", String.valueOf(lDao.getUserBean().getSex()));
                Arad.preferences.putString("isExit", "0");
                Arad.preferences.flush();
                App.isLogin = true;

                Toast.makeText(getApplication(), "注册成功", Toast.LENGTH_SHORT).show();
                // Bus subscribers are told about the new login. The next page gets the token, uid
                // and real name as extras, and tag as the char '1'.
                Arad.bus.post(new EventBean(16));
                Intent intent1 = new Intent(this, H5Activity.class);
                intent1.putExtra("startUrl", "file:///android_asset/widget/html/mine/myclass/addClass_win.html");
                intent1.putExtra("token",lDao.getUserBean().getAccess_token());
                intent1.putExtra("uid", lDao.getUserBean().getUid());
                intent1.putExtra("realname",lDao.getUserBean().getRealname());
                intent1.putExtra("tag",'1');
                startActivity(intent1);
                defaultFinish();

            } else {
                Toast.makeText(this, ""+lDao.msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
