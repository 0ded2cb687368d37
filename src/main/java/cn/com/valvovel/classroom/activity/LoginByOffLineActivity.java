/*
 * Lets a student reach a classroom without the online login, by scanning a code or entering one.
 * When started with a non-empty "type" extra, it shows the missing-IP layout instead, which adds a
 * button that asks the server for the teacher PC's IP for the "classid" extra. A scanned code made
 * only of digits is turned into a dotted IP through LongToIp and saved in preferences under
 * "codeToIp" and "ip", and then OffLineLoginActivity opens. onRequestSuccess reads ipDao's answer
 * under tag 4 and hands the IP to the caller with setResult. An EventBean with status 2 closes the
 * screen.
 */
package cn.com.valvovel.classroom.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.valvovel.App;
import cn.com.valvovel.My_BaseActivity;
import cn.com.valvovel.R;
import cn.com.valvovel.classroom.bean.EventBean;
import cn.com.valvovel.classroom.dao.IpDao;
import cn.com.valvovel.login.dao.UserDao;
import cn.com.valvovel.utils.LongToIp;

import com.talroro.arad.Arad;
import com.talroro.arad.utils.MessageUtils;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginByOffLineActivity extends My_BaseActivity {


    @Bind(R.id.offLoginLayout)
    ScrollView offLoginLayout;
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.noIpLayout)
    ScrollView ipNullLayout;

    UserDao userDao;
    private String ip;
    private IpDao ipDao;
    /**
     * Set only when the "type" extra is present and stays null otherwise; myClick2 sends it with
     * the IP request.
     */
    private String classid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_off_line);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so onEvent receives events for the whole
        // life of the screen.
        Arad.bus.register(this);

        //带有type时显示未获取到IP的布局
        if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
            classid = getIntent().getStringExtra("classid");
            ipNullLayout.setVisibility(View.VISIBLE);
            offLoginLayout.setVisibility(View.GONE);
        } else {
            ipNullLayout.setVisibility(View.GONE);
            offLoginLayout.setVisibility(View.VISIBLE);
        }

        userDao = new UserDao(this);
        // The reply is not read here; onRequestSuccess copies userDao's class data into App when
        // tag is 7.
        userDao.getUserBaseInfo(Arad.preferences.getString("uid"));
        ipDao = new IpDao(this);
        toolbarTitle.setText("课堂");
    }

    @OnClick({R.id.connectiongToInternetBybarcode, R.id.connectiongToInternetByCode})
    void myClick(View v) {
        switch (v.getId()) {
            case R.id.connectiongToInternetBybarcode: //扫描二维码
                scan2DBybarcode();
                break;

            case R.id.connectiongToInternetByCode://输入代码
                Intent intent3 = new Intent(this, InputCodeActivity.class);
                startActivity(intent3);
                break;
        }
    }

    /**
     * Offers the same scan and code-entry actions as myClick, plus ipNullZD, which requests the
     * teacher PC's IP with the stored uid and classid.
     */
    @OnClick({R.id.ipNullZD, R.id.ipNullSM, R.id.ipNullSR})
    void myClick2(View v) {
        switch (v.getId()) {
            case R.id.ipNullZD:
                ipDao.getPcIpByStu(Arad.preferences.getString("uid"), classid);
                break;

            case R.id.ipNullSM:
                scan2DBybarcode();
                break;

            case R.id.ipNullSR://输入代码
                Intent intent3 = new Intent(this, InputCodeActivity.class);
                startActivity(intent3);
                break;
        }
    }

    /**
     * hasPermission starts CaptureActivity with request code 0, which onActivityResult handles;
     * noPermission shows a toast instead of opening the scanner.
     */
    private void scan2DBybarcode() {
        performCodeWithPermissions("12xue 请求访问相机权限", new PermissionCallback() {
            @Override
            public void hasPermission() {
                Intent openCameraIntent = new Intent(getApplication(), CaptureActivity.class);
                startActivityForResult(openCameraIntent, 0);
            }

            @Override
            public void noPermission() {
                MessageUtils.showLongToast(getApplication(), "没有权限");
            }
        }, Manifest.permission.CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0, the scanner, is handled, and only with RESULT_OK; a cancelled scan
        // passes through with no message.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    String result = data.getExtras().getString("result");
                    // With matches(), the whole text must be either a decimal number of up to ten
                    // digits with no leading zero or exactly "0". Anything else shows the rule toast.
                    Pattern pattern = Pattern.compile("^[1-9]\\d{0,9}|0$");
                    Matcher matcher = pattern.matcher(result);
                    if (matcher.matches()) {
                        // Ten digits at most fit in a long, so parseLong cannot overflow here; the
                        // decoded text must split into at least four dot-separated parts for the
                        // copies below.
                        String[] getIp = LongToIp.long2Ip(Long.parseLong(result)).split("\\.");
                        // The local Wi-Fi address serves only as a check that Wi-Fi is connected:
                        // all four of its parts are overwritten by the scanned ones, so setIp ends
                        // up equal to the decoded address.
                        String ip = getlocalip();
                        if (ip != null) {
                            String[] getlocalIp = ip.split("\\.");
                            getlocalIp[0] = getIp[0];
                            getlocalIp[1] = getIp[1];
                            getlocalIp[2] = getIp[2];
                            getlocalIp[3] = getIp[3];
                            String setIp = "";
                            // Adds a dot after each part, and the substring then drops the last
                            // one: {a,b,c,d} gives "a.b.c.d." and then "a.b.c.d".
                            for (String aGetlocalIp : getlocalIp) {
                                setIp += aGetlocalIp + ".";
                            }
                            setIp = setIp.substring(0, setIp.length() - 1);

                            // Both the raw code and the dotted address are stored and flushed
                            // before the next screen opens.
                            Arad.preferences.putString("codeToIp", result);
                            Arad.preferences.putString("ip", setIp);
                            Arad.preferences.flush();
                            goToNewLogin();
                        } else {
                            Toast.makeText(this, "请打开WIFI连接网络", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(LoginByOffLineActivity.this, "扫描的二维码不符合规则~", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    //直接登录
    private void goToNewLogin() {
        Intent intent = new Intent(this, OffLineLoginActivity.class);
        startActivity(intent);
    }

    /**
     * WifiInfo holds the first octet in the lowest byte, so the bytes are read from low to high.
     * Masking with 0xff after each shift keeps a top byte of 128 or more from turning negative. An
     * address of 0, which means no Wi-Fi connection, returns null.
     */
    private String getlocalip() {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        if (ipAddress == 0) return null;
        return ((ipAddress & 0xff) + "." + ((ipAddress >> 8) & 0xff) + "."
                + ((ipAddress >> 16) & 0xff) + "." + (ipAddress >> 24 & 0xff));
    }

    /**
     * Returns without asking when there is no Application object; otherwise it passes the
     * description, callback and permissions to the inherited performCodeWithPermission.
     */
    public void performCodeWithPermissions(@NonNull String permissionDes, PermissionCallback runnable, @NonNull String... permissions) {
        if (getApplication() == null || !(this instanceof My_BaseActivity)) {
            return;
        }
        performCodeWithPermission(permissionDes, runnable, permissions);
    }

    @OnClick(R.id.toolbar_leftbtn)
    void back() {
        finish();
    }

    /**
     * Under tag 4, ret 0 with a non-empty IP returns that IP to the caller as the "ip" extra with
     * RESULT_OK and closes this screen, while an empty IP shows a toast. A non-zero ret shows the
     * server's own message only for the logged-in-elsewhere text; any other message gets the same
     * toast with a trailing tilde.
     */
    @Override
    public void onRequestSuccess(int tag) {
        super.onRequestSuccess(tag);
        if (tag == 7) {
            App.getContext().setClassBean(userDao.getClassBeen());
        }

        if (tag == 4) {
            if (ipDao.ret == 0) {
                ip = ipDao.getIpBean().getIp();
                if (ip.equals("")) {
                    MessageUtils.showShortToast(this, "您的老师还未打开课堂/您是不是加错课堂了");
                } else {
                    // The intent only carries result data for setResult; naming
                    // InteractionHomeActivity does not start it.
                    Intent intent1 = new Intent(this, InteractionHomeActivity.class);
                    intent1.putExtra("ip", ip);
                    setResult(RESULT_OK, intent1);
                    finish();
                }

            } else {
                if (ipDao.msg.equals("您的帐号在别处登录")) {
                    MessageUtils.showShortToast(this,ipDao.msg);
                }else {
                    MessageUtils.showShortToast(this, "您的老师还未打开课堂/您是不是加错课堂了~");
                }
            }
        }

    }

    /**
     * Runs on the main thread whichever thread posted the event; status 2 closes the screen
     * through the base class's defaultFinish, and other statuses are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean event) {
        if (event.getStatus() == 2) {
            defaultFinish();
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        Arad.bus.unregister(this);
    }

}
