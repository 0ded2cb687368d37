/*
 * Serializable model of one question in a question set: stem, type, correct answer, explanation,
 * kcid, xtid and its option list, plus four fields that record the student's answer. Xiti is
 * Serializable too, so the whole object, options included, can go through standard Java
 * serialization.
 */
package cn.com.valvovel.classroom.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 习题组中的一道题；后四个字段是学生作答时在本地记下的。
 */
public class XtzXiTi implements Serializable {
    private String tg; // 题干
    private String tx; // 题型 danxt/duoxt/pdt
    private String dastr; // 正确答案
    private String dajx; // 答案解析
    private String kcid;
    private String xtid;
    /**
     * Starts as an empty list, so getXtoptions returns a non-null list unless setXtoptions is
     * given null.
     */
    private List<Xiti> xtoptions = new ArrayList<Xiti>();
    private boolean checkk; // 单选、判断已作答
    private boolean checked; // 多选已作答
    private boolean istrue; // 是否答对
    /**
     * Starts as an empty string, not null, so it can be appended to or compared without a null
     * check.
     */
    private String trueAnswer = ""; // 学生的答案

    public String getTg() {
        return tg;
    }

    public void setTg(String tg) {
        this.tg = tg;
    }

    public String getTx() {
        return tx;
    }

    public void setTx(String tx) {
        this.tx = tx;
    }

    public String getDastr() {
        return dastr;
    }

    public void setDastr(String dastr) {
        this.dastr = dastr;
    }

    public String getDajx() {
        return dajx;
    }

    public void setDajx(String dajx) {
        this.dajx = dajx;
    }

    public String getKcid() {
        return kcid;
    }

    public void setKcid(String kcid) {
        this.kcid = kcid;
    }

    public String getXtid() {
        return xtid;
    }

    public void setXtid(String xtid) {
        this.xtid = xtid;
    }

    public List<Xiti> getXtoptions() {
        return xtoptions;
    }

    public void setXtoptions(List<Xiti> xtoptions) {
        this.xtoptions = xtoptions;
    }

    public boolean isCheckk() {
        return checkk;
    }

    public void setCheckk(boolean checkk) {
        this.checkk = checkk;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean istrue() {
        return istrue;
    }

    public void setIstrue(boolean istrue) {
        this.istrue = istrue;
    }

    public String getTrueAnswer() {
        return trueAnswer;
    }

    public void setTrueAnswer(String trueAnswer) {
        this.trueAnswer = trueAnswer;
    }
}
