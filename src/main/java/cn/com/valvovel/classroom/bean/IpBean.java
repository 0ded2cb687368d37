/*
 * Plain mutable holder for one entry's realname, online state, uid, bjmc and ip, each read and
 * written only through its getter and setter with no checks; the int online state is 0 until set.
 */
package cn.com.valvovel.classroom.bean;

public class IpBean {
	private String realname;
   public String getRealname() {
	return realname;
}

public void setRealname(String realname) {
	this.realname = realname;
}

public int getIsOnline() {
	return isOnline;
}

public void setIsOnline(int isOnline) {
	this.isOnline = isOnline;
}

private int isOnline; // 在线状态
   private String uid;
   
	public String getUid() {
	return uid;
}

public void setUid(String uid) {
	this.uid = uid;
}

private String bjmc;

	public String getBjmc() {
		return bjmc;
	}

	public void setBjmc(String bjmc) {
		this.bjmc = bjmc;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	private String ip;

	

}
