/*
 * Mutable holder pairing a uid and username with realname, sxda and is_true strings; every field
 * starts null and the setters store values exactly as given, so is_true stays text rather than a
 * boolean.
 */
package cn.com.valvovel.classroom.bean;

public class RealTimeBean {
   private  String uid;

	public String getUsername() {
	return username;
}

public void setUsername(String username) {
	this.username = username;
}

	private String username;
	public String getIs_true() {
		return is_true;
	}

	public void setIs_true(String is_true) {
		this.is_true = is_true;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getSxda() {
		return sxda;
	}

	public void setSxda(String sxda) {
		this.sxda = sxda;
	}

	

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	private String realname;
	private String sxda;
	private String is_true;
}
