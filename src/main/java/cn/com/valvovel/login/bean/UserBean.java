/*
 * Holds a user as filled from login and profile replies: ids and names, phone, an access and
 * refresh token pair, an int sex code and a list of SchoolBean entries. App.setUserInfo stores one
 * instance of it for the whole process.
 */
package cn.com.valvovel.login.bean;

import java.util.List;

/**
 * 登录和基本信息接口返回的用户。
 */
public class UserBean {
    private String uid;
    private String username;
    private String realname;
    private String telephone;
    private String access_token;
    private String refresh_token;
    /**
     * A primitive int, so a value that is never set reads as 0, not null.
     */
    private int sex;
    /**
     * Null until it is set; unlike the option list in XtzXiTi, it has no empty default.
     */
    private List<SchoolBean> school;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public List<SchoolBean> getSchool() {
        return school;
    }

    public void setSchool(List<SchoolBean> school) {
        this.school = school;
    }
}
