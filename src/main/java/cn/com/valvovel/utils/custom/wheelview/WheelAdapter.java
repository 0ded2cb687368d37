package cn.com.valvovel.utils.custom.wheelview;

public interface WheelAdapter {
	
    /**
     * 此方法返回指定索引处的数据项。
     * @param index - 项目索引
     * @return 数据项
     */
    public String getItem (int index);
    /**
     *
     * @return 该方法应返回适配器包含的项目总数
     */
    public int getItemsCount ();

    /**
     * 将此方法应返回所有项目的最大长度
     */
    public int getMaximumLength ();
}
