/*
 * Callback interface that reports a wheel's value change from old to new.
 */
package cn.com.valvovel.utils.custom.wheelview;

public interface OnWheelChangedListener {
	
    /**
     * 通知变化的轮子
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
