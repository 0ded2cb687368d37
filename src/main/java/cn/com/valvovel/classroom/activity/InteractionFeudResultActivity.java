/*
 * Shows the outcome of a buzz-in attempt. onCreate reads the string extra isSuccess and reveals
 * either the success layout or the failure layout, with a matching title. The toolbar back button,
 * routed through onClick, closes the page.
 */
package cn.com.valvovel.classroom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.valvovel.My_BaseActivity;
import cn.com.valvovel.R;

public class InteractionFeudResultActivity extends My_BaseActivity implements View.OnClickListener{
    @Bind(R.id.toolbar_leftbtn)
    ImageView mToolbarLeftbtn;
    @Bind(R.id.toolbar_title)
    TextView mToolbarTitle;
    private LinearLayout layoutSuccess;
    private LinearLayout layoutFail;

    private String isSuccess; // 是否抢答成功

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stu_interaction_feud_result_actvity);
        ButterKnife.bind(this);
        mToolbarLeftbtn.setOnClickListener(this);

        // These two layouts are not bound fields, so they are looked up directly; only the one
        // chosen below is made visible.
        layoutSuccess = (LinearLayout)findViewById(R.id.feud_success);
        layoutFail = (LinearLayout)findViewById(R.id.feud_fail);

        Intent intent =  getIntent();
        if (intent.hasExtra("isSuccess")){
            isSuccess = intent.getStringExtra("isSuccess");
        }
        // Only the exact string true counts as success; a missing extra leaves isSuccess null,
        // which shows the failure page.
        if ("true".equals(isSuccess)){
            mToolbarTitle.setText("抢答成功");
            layoutSuccess.setVisibility(View.VISIBLE);
            //抢答成功界面
        }else {
            mToolbarTitle.setText("抢答失败");
            layoutFail.setVisibility(View.VISIBLE);
            //抢答失败界面
        }

    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        switch (v.getId()){
            case R.id.toolbar_leftbtn:
                finish();
                break;
        }
    }
}
