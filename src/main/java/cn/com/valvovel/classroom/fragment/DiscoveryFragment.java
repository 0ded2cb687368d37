/*
 * Opens study pages from four entries once the user is logged in and in a class. setZy and setKc
 * record in HMorKC which page to open, clear the cached class list and ask UserDao to reload user
 * info. onRequestSuccess then stores the new list in App, rebuilds classid or classidOne and calls
 * gogogo, which fills the shared H5Activity intent with a local page URL, token, uid and class
 * ids. setCtb opens a fixed page directly, and setKt opens InteractionHomeActivity.
 */
package cn.com.valvovel.classroom.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.valvovel.App;
import cn.com.valvovel.H5Activity;
import cn.com.valvovel.R;
import cn.com.valvovel.classroom.activity.InteractionHomeActivity;
import cn.com.valvovel.login.activity.NewLoginActivity;
import cn.com.valvovel.login.dao.LoginDao;
import cn.com.valvovel.login.dao.UserDao;
import cn.com.valvovel.utils.CheckNetState;
import cn.com.valvovel.utils.CustomDialog;

import com.talroro.arad.Arad;
import com.talroro.arad.base.BaseFragment;
import com.talroro.arad.utils.MessageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述： 发现Fragment
 */
public class DiscoveryFragment extends BaseFragment {

    /**
     * Created in onCreateView and reused by setCtb and gogogo; each launch overwrites the extras
     * it sets.
     */
    Intent intent;
    //是否要跳转到作业或者是（课程）
    private boolean HMorKC;
    @Bind(R.id.toolbar_leftbtn)
    ImageView toolbarLeftbtn;
    /**
     * Filled only when more than one class is loaded; gogogo joins it when oneOrNot is false.
     */
    private List<String> classid = new ArrayList<String>();
    /**
     * True when exactly one class is loaded, in which case classidOne is sent instead of the
     * joined list.
     */
    private boolean oneOrNot;
    private String classidOne;
    private boolean resume = false;
    private String alreadyOffLogin;
    @Bind(R.id.toolbar_title_center)
    TextView toolbarTitleCenter;
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;

    private UserDao dao;
    private LoginDao loginDao;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_discovery, null);
        ButterKnife.bind(this, rootView);
        HMorKC = true;
        intent=new Intent(getActivity(), H5Activity.class);
        if (!TextUtils.isEmpty(Arad.preferences.getString("alreadyOffLogin"))) {
            alreadyOffLogin =  Arad.preferences.getString("alreadyOffLogin");
        }
        toolbarTitleCenter.setText("同步学习");
        dao = new UserDao(this);
        loginDao= new LoginDao(this);
        toolbarLeftbtn.setVisibility(View.GONE);

        if (App.getContext().getClassBean()==null){

        }else if (App.getContext().getClassBean().size() > 1) {
            for (int i = 0; i < App.getContext().getClassBean().size(); i++) {
                classid.add(App.getContext().getClassBean().get(i).getBjid());
            }
            oneOrNot = false;
        } else {
            // 一个班级单独拿出来
            classidOne = App.getContext().getClassBean().get(0).getBjid();
            oneOrNot = true;
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (dao.getClassBeen() == null) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment comes back to the foreground, a logged-in user's class info is
        // checked again through LoginDao.
        if (App.isLogin) {
            loginDao.checkClassInfo();
        }
    }

    @Override
    public void onRequestSuccess(int requestCode) {
        super.onRequestSuccess(requestCode);
        showProgress(false);
        // Only request code 7 is handled: a dao.ret of 0 means the new class list is used, and any
        // other value shows dao.msg as a toast.
        switch (requestCode) {
            case 7:
                if (dao.ret == 0) {
                    App.getContext().setClassBean(dao.getClassBeen());
                    // Cleared before refilling so ids from an earlier load are not repeated.
                    classid.clear();
                    // A null or empty list still reaches gogogo, with classid now empty and
                    // oneOrNot and classidOne kept from before.
                    if (App.getContext().getClassBean() == null || App.getContext().getClassBean().isEmpty()) {

                    } else {
                        if (App.getContext().getClassBean().size() > 1) {
                            for (int i = 0; i < App.getContext().getClassBean().size(); i++) {
                                classid.add(App.getContext().getClassBean().get(i).getBjid());
                            }
                            oneOrNot = false;
                        } else {
                            // 一个班级单独拿出来
                            classidOne = App.getContext().getClassBean().get(0).getBjid();
                            oneOrNot = true;
                        }
                    }
                    gogogo();
                } else {
                    MessageUtils.showShortToast(getActivity(), dao.msg);
                }
                break;
        }
    }

    @OnClick(R.id.ll_zy)
    void setZy() {
        // Either check being true stops the tap, and nothing is requested.
        if ( App.unLogin(getActivity()) || App.unIntoClass(getActivity())) {
            return;
        }
        HMorKC = true;
        classid.clear();
        // Clearing App's list first means the list set in onRequestSuccess comes only from the new
        // reply.
        App.getContext().setClassBean(null);
        // 重新请求一下获取最新班级信息
        dao.getUserBaseInfo(Arad.preferences.getString("uid"));
    }

    @OnClick(R.id.ll_ctb)
    void setCtb() {
        if (App.unLogin(getActivity()) || App.unIntoClass(getActivity())) {
            return;
        }
        // Starts at once without a class info request, so HMorKC and onRequestSuccess play no part
        // here.
        intent.putExtra("startUrl", "file:///android_asset/widget/html/study/ErrorHW/errorNoteBook_win.html");
        intent.putExtra("token", Arad.preferences.getString("Token"));
        intent.putExtra("uid", Arad.preferences.getString("uid"));
        startActivity(intent);
    }

    @OnClick(R.id.ll_kc)
    void setKc() {
        if (App.unLogin(getActivity()) || App.unIntoClass(getActivity())) {
            return;
        }
        HMorKC = false;
        classid.clear();
        App.getContext().setClassBean(null);
        dao.getUserBaseInfo(Arad.preferences.getString("uid"));
    }

    @OnClick(R.id.ll_kt)
    void setKt() {
        // A logged-out user goes to NewLoginActivity with way set to course. An offline device
        // gets a dialog before the class check runs.
        if (App.unLogin(getActivity())) {
            Intent intent=new Intent(getActivity(), NewLoginActivity.class);
            intent.putExtra("way","course");
            startActivity(intent);
            return;
        }
        if (!CheckNetState.isConnectingToInternet(getActivity())){
            showDialog();
            return;
        }
        if (App.unIntoClass(getActivity())) {
            return;
        }
        startActivity(new Intent(getActivity(), InteractionHomeActivity.class));
    }

    private void showDialog() {
        new CustomDialog.Builder(getContext()).setTitle(R.string.note).setMessage(R.string.noMetwork).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Reads oneOrNot, classid and classidOne, so it must run after onRequestSuccess has set them.
     */
    private void gogogo() {
        if (HMorKC) {
            intent.putExtra("startUrl", "file:///android_asset/widget/html/study/Homework/homeworkList_win.html");
        }else{
            intent.putExtra("startUrl", "file:///android_asset/widget/html/study/Course/win_course_lists.html");
        }
        intent.putExtra("token", Arad.preferences.getString("Token"));
        intent.putExtra("uid", Arad.preferences.getString("uid"));
        if (oneOrNot) {
            intent.putExtra("classid", classidOne);
        } else {
            // Ids are joined with commas and the trailing comma is cut. For ids 12 and 34 the loop
            // builds "12,34," and substring leaves "12,34"; an empty list sends "".
            String id = "";
            for (int i = 0; i < classid.size(); i++) {
                id = id + classid.get(i) + ",";
            }
            if (!id.equals("")) {
                id = id.substring(0, id.length() - 1);
            }
            intent.putExtra("classid", id);
        }
        startActivity(intent);
    }
}
