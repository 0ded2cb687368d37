/*
 * Serializable holder for one answer option: its letter, text and image address, plus a selected
 * flag that can be changed.
 */
package cn.com.valvovel.classroom.bean;

import java.io.Serializable;

/**
 * 习题的一个选项。
 */
public class Xiti implements Serializable {
    private String xx; // 选项字母
    private String description; // 选项内容
    private String xxtpdz; // 选项图片地址
    /**
     * Defaults to false, so a newly built option starts unselected.
     */
    private boolean check; // 是否被选中

    public String getXx() {
        return xx;
    }

    public void setXx(String xx) {
        this.xx = xx;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getXxtpdz() {
        return xxtpdz;
    }

    public void setXxtpdz(String xxtpdz) {
        this.xxtpdz = xxtpdz;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
