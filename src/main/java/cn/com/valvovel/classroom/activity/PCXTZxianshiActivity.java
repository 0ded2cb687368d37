/*
 * Shows a timed set of exercises as swipeable pages and passes the finished answers to the
 * answer-card screen. onCreate binds the views, registers on Arad.bus, starts the chronometer,
 * asks XitiDao for the exercises and starts HeartbeatService with a URL built from the stored ip
 * and classid. When onRequestSuccess reports request 1 with status 1, creatFragment puts one
 * XtzFragment per exercise into the ViewPager. An EventBean with status 2 or 0 stops the service
 * and opens AnswerCardActivity in finishDati mode. The back key and the toolbar button only show a
 * toast.
 */
package cn.com.valvovel.classroom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.valvovel.My_BaseActivity;
import cn.com.valvovel.R;
import cn.com.valvovel.classroom.adapter.MyFragmentPagerAdapter;
import cn.com.valvovel.classroom.bean.EventBean;
import cn.com.valvovel.classroom.bean.Xiti;
import cn.com.valvovel.classroom.bean.XtzXiTi;
import cn.com.valvovel.classroom.dao.XitiDao;
import cn.com.valvovel.classroom.fragment.XtzFragment;
import cn.com.valvovel.classroom.service.HeartbeatService;
import cn.com.valvovel.utils.FixedSpeedScroller;

import com.talroro.arad.Arad;
import com.talroro.arad.utils.MessageUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PCXTZxianshiActivity  extends My_BaseActivity {

    XitiDao xitiDao ;
    private XtzFragment fragment;
    private String ip;
    private String uid;
    private String classid;
    private int i;


    @Bind(R.id.toolbar_leftbtn)ImageView toolbarLeftbtn;
    @Bind(R.id.xtz_daticard)ImageView xtzDaticard;
    @Bind(R.id.xtz_caogao)ImageView xtzCaogao;
    @Bind(R.id.xtz_time)Chronometer xtzTime;
    @Bind(R.id.toolbar_title)TextView toolbarTitle;
    @Bind(R.id.tm_number_all)TextView tmNumberAll;
    @Bind(R.id.tm_number_now)TextView tmNumberNow;
    public ViewPager mPager;
    private ArrayList<Fragment> fragmentList;
    private MyFragmentPagerAdapter pagerAdapter;
    /**
     * Number of exercises from xitiDao. It sets the page count, the total in tmNumberAll and the
     * offscreen page limit.
     */
    private int fragmentSize;

    public List<Xiti> list ;
    /**
     * Stays null until request 1 succeeds, so opening the card before then passes a null xitiList
     * extra.
     */
    public List<XtzXiTi> xtzXiTiList;

    private String serviceip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pcxtz_xianshi_main_layout);
        //必须 注册
        ButterKnife.bind(this);
        //必须 注册
        Arad.bus.register(this);

        xtzTime.start();

        initView();
        mPager = (ViewPager) findViewById(R.id.viewpager);
        fragmentList = new ArrayList<>();

        ip = Arad.preferences.getString("ip");
        uid = Arad.preferences.getString("uid");
        classid = Arad.preferences.getString("classid");
        xitiDao = new XitiDao(PCXTZxianshiActivity.this);
        // The exercises are read later from xitiDao.getXtzList in onRequestSuccess, case 1, not
        // from this call.
        xitiDao.getXiList(ip,classid);
        tmNumberNow.setText("1");

        serviceip = "http://"+Arad.preferences.getString("ip") +":8888/interact?cmdname=dtstate&stu=1&classid="+Arad.preferences.getString("classid");

        Arad.preferences.putString("serviceip",serviceip);
        Arad.preferences.flush();

        Intent intent = new Intent(this, HeartbeatService.class);
        intent.setAction("HeartbeatService");
        intent.putExtra("ip", serviceip);
        startService(intent);

    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, where starting and finishing
     * activities is done. Only status 2 or 0 reaches gogogo; -1 and all other values do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean event) {
        if(event.getStatus()==-1){

        }else if(event.getStatus()==0){

        }

        if (event.getStatus()==2) {
            gogogo();
        }else if(event.getStatus()==0){
            gogogo();

        }
    }

    public void gogogo(){
        // The heartbeat service is stopped before leaving so it does not keep running after the
        // session. finish removes this screen, so back from the card cannot return here.
        stopService(new Intent(PCXTZxianshiActivity.this,HeartbeatService.class));

        Intent intent = new Intent(PCXTZxianshiActivity.this, AnswerCardActivity.class);
        // finishDati makes AnswerCardAdapter colour each cell by correctness and open
        // AnswerDetialActivity on tap, instead of returning a page index.
        intent.putExtra("type","finishDati");
        intent.putExtra("xitiList",(Serializable) xtzXiTiList);
        startActivity(intent);
        finish();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the bus stops calling this destroyed activity.
        Arad.bus.unregister(this);
    }
    private void initView() {
        xtzDaticard.setVisibility(View.VISIBLE);
        xtzCaogao.setVisibility(View.VISIBLE);
    }
    @OnClick(R.id.toolbar_leftbtn)
    void tuichu(){
        MessageUtils.showShortToast(PCXTZxianshiActivity.this,"答题进行中！");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 答题过程中屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MessageUtils.showShortToast(PCXTZxianshiActivity.this, "答题进行中！");
            // The back key skips super, so the base class's back handling does not run here.
            return false;
        }else
            return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.xtz_caogao)
    void tuya(){
        Intent intent = new Intent(PCXTZxianshiActivity.this,TuyaActivity.class);
        startActivity(intent);
    }
    @OnClick(R.id.xtz_daticard)
    void checkCard(){
        Intent intent = new Intent(PCXTZxianshiActivity.this,AnswerCardActivity.class);
        intent.putExtra("xitiList",(Serializable) xtzXiTiList);
        // Request code 123 pairs with onActivityResult: AnswerCardAdapter replies with result code
        // 123 and the tapped question's index as tag.
        startActivityForResult(intent,123);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==123 && resultCode == 123 ){
            // tag is zero-based, so tapping question 3 gives tag 2 and shows the third page. A
            // missing extra goes to page 0.
            int tag = data.getIntExtra("tag",0);
            mPager.setCurrentItem(tag);
        }
    }

    @Override
    public void onRequestSuccess(int requestCode) {
        super.onRequestSuccess(requestCode);
        switch (requestCode){
            case 1:
                // Only status 1 builds the pages; any other value leaves the pager empty and the
                // total unset.
                if(xitiDao.status==1){
                    fragmentSize = xitiDao.getXtzList().size();
                    tmNumberAll.setText(""+fragmentSize);
                    xtzXiTiList = xitiDao.getXtzList();
                    Arad.preferences.putInteger("xtzSize",fragmentSize);
                    Arad.preferences.flush();
                    creatFragment();
                }

                break;
        }

    }

    private void creatFragment() {
        // Each fragment gets its zero-based index as tag plus ip, uid and classid. With 5
        // exercises the tags run from 0 to 4.
        for( i = 0 ;i < fragmentSize ; i++){
            fragment = new XtzFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("tag",i);
            bundle.putString("ip",ip);
            bundle.putString("uid",uid);
            bundle.putString("classid",classid);
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }

        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),fragmentList);
        mPager.setAdapter(pagerAdapter);
        mPager.setCurrentItem(0);//初始化显示第一个页面
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());//设置页面更改的监听器
        // Keeps every page attached around the current one; for 5 exercises the limit is 4. With 0
        // exercises this is -1, which ViewPager raises to its default of 1.
        mPager.setOffscreenPageLimit(fragmentSize-1);

    }
    /***
     * 设置ViewPagerScroll的速度
     * @param scrollerSpeed
     */
    public void setViewPagerScrollSpeed(int scrollerSpeed) {
        // Uses reflection to replace ViewPager's private mScroller with a FixedSpeedScroller that
        // has an accelerating interpolator, then sets its duration to scrollerSpeed. If the field
        // cannot be found or set, the stack trace is printed and the pager keeps its own scroller.
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(
                    mPager.getContext(), new AccelerateInterpolator());
            mScroller.set(mPager, scroller);

            scroller.setmDuration(scrollerSpeed);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }



    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // position is zero-based, so page 0 shows as 1, matching the 1 set in onCreate.
            tmNumberNow.setText(""+(position+1));

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

}
