/*
 * Event object holding a single int status, set in the constructor and never changed.
 */
package cn.com.valvovel.classroom.bean;

/**
 * 通过 Arad.bus 传递的事件，只带一个状态码。
 */
public class EventBean {
    private int status;

    public EventBean(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
