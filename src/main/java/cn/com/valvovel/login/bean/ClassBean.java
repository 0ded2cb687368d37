/*
 * Class entry with its id, name and teacher name, all strings with plain getters and setters; App
 * keeps a list of these in classBean.
 */
package cn.com.valvovel.login.bean;

/**
 * 学生加入的班级。
 */
public class ClassBean {
    private String bjid; // 班级ID
    private String classname; // 班级名称
    private String realname; // 老师姓名

    public String getBjid() {
        return bjid;
    }

    public void setBjid(String bjid) {
        this.bjid = bjid;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }
}
