/*
 * Holder for an offline login reply with three strings, the student uid, class id and real name,
 * with plain getters and setters and no checks.
 */
package cn.com.valvovel.login.bean;

/**
 * 离线登录时老师电脑返回的学生信息。
 */
public class OffLoginBean {
    private String uid;
    private String classid;
    private String realname;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }
}
