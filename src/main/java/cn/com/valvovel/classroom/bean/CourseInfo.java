package cn.com.valvovel.classroom.bean;

public  class CourseInfo {
	public static String KCID;// 课程ID
	public static String KS;// 课时
	public static String publiserId;//发布id
	//复习课对结果数据的接受
	public static String reviewJiangkePubId;//讲课id
	public static String reviewYuxiPubId;// 预习id
}
