/*
 * Turns a numeric class code typed by the user into a server address and moves on to offline
 * login. The confirm button starts disabled unless a code was saved earlier, and the text watcher
 * enables it whenever the field is non-empty. next() validates the digits, converts the number to
 * dotted form with LongToIp, and checks that Wi-Fi reports a local address. It then saves the code
 * under codeToIp and the address under ip, and opens OffLineLoginActivity.
 */
package cn.com.valvovel.classroom.activity;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.valvovel.My_BaseActivity;
import cn.com.valvovel.R;
import cn.com.valvovel.utils.LongToIp;

import com.talroro.arad.Arad;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputCodeActivity extends My_BaseActivity {

    @Bind(R.id.et_class_code)
    EditText classCode;
    @Bind(R.id.tv_sure)
    TextView sure;
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    /**
     * Last text submitted through next(); parsed as a long once the pattern matches.
     */
    private String code;
    private int lo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_code);
        ButterKnife.bind(this);

        // A previously saved code is filled in so the user can confirm it straight away.
        if (!TextUtils.isEmpty(Arad.preferences.getString("codeToIp"))) {
            classCode.setText(Arad.preferences.getString("codeToIp"));
            sure.setClickable(true);
            sure.setBackgroundResource(R.drawable.selector_button1);
        } else {
            sure.setClickable(false);
            sure.setBackgroundResource(R.drawable.shape_button_bg_normal);
        }

        toolbarTitle.setText("验证码");
        classCode.addTextChangedListener(new myTextWatcher());
    }

    /**
     * Only onTextChanged acts: it copies the field's empty or non-empty state onto the button's
     * clickability and background.
     */
    private class myTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            boolean clickable = classCode.getText().toString().length() != 0;
            if (clickable) {
                sure.setClickable(true);
                sure.setBackgroundResource(R.drawable.selector_button1);
            } else {
                sure.setClickable(false);
                sure.setBackgroundResource(R.drawable.shape_button_bg_normal);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @OnClick(R.id.toolbar_leftbtn)
    void back() {
        finish();
    }

    @OnClick(R.id.tv_sure)
    void next() {
        code = classCode.getText().toString();
        // Accepts "0" or a digit string of up to ten digits without a leading zero, e.g.
        // "3232235777" but not "007".
        Pattern p = Pattern.compile("^[1-9]\\d{0,9}|0$");
        Matcher m = p.matcher(classCode.getText().toString());
        if (m.matches()) {
            // The four groups of the decoded address are copied below by index.
            String getIp = LongToIp.long2Ip(Long.parseLong(code));
            String[] getipGroup = getIp.split("\\.");
            // Null means Wi-Fi reports no address, which leads to the Wi-Fi prompt instead of
            // saving anything.
            String getlocalip = getlocalip();
            if (getlocalip != null) {
                String[] getlocalipGroup = getlocalip.split("\\.");
                // All four groups are replaced by the decoded ones, so the saved ip is the address
                // decoded from the code; the local address only has to exist.
                getlocalipGroup[0] = getipGroup[0];
                getlocalipGroup[1] = getipGroup[1];
                getlocalipGroup[2] = getipGroup[2];
                getlocalipGroup[3] = getipGroup[3];
                String ip = "";
                // Appends a dot after each group, then cuts off the trailing one: 192, 168, 1, 5
                // becomes 192.168.1.5.
                for (String str : getlocalipGroup) {
                    ip += str + ".";
                }
                ip =  ip.substring(0, ip.length() - 1);
                Arad.preferences.putString("codeToIp",code);
                Arad.preferences.putString("ip",ip);
                // flush writes both keys out; AnswerDetialActivity later reads ip.
                Arad.preferences.flush();
                Intent intent = new Intent(InputCodeActivity.this, OffLineLoginActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(InputCodeActivity.this, "请打开WIFI连接网络", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(InputCodeActivity.this, "验证码只能为数字", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * WifiInfo packs the IPv4 address with the first octet in the lowest byte, so the bytes are
     * read from low to high: 0x0501A8C0 gives 192.168.1.5. Returns null when the address is 0,
     * which means there is no address.
     */
    private String getlocalip() {
        String ip_address = "";
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        if (ipAddress == 0) return null;
        ip_address = ((ipAddress & 0xff) + "." + ((ipAddress >> 8) & 0xff) + "."
                + ((ipAddress >> 16) & 0xff) + "." + (ipAddress >> 24 & 0xff));
        return ip_address;
    }
}
