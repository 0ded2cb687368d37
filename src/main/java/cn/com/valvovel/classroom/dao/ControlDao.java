/*
 * Sends GET requests to port 8888 on a caller-given host through the IDao base and keeps the
 * reply's status text in the public status field, which the base's callback fills in.
 */
package cn.com.valvovel.classroom.dao;

import com.fasterxml.jackson.databind.JsonNode;
import com.talroro.arad.http.IDao;
import com.talroro.arad.http.INetResult;

import java.io.IOException;

public class ControlDao extends IDao {
	public ControlDao(INetResult activity) {
		super(activity);
	}

	/**
	 * The caller picks requestCode; onRequestSuccess records status only for codes 4, 8 and 11, so
	 * any other code leaves status unchanged.
	 */
	public void getAnswer(String ip, int requestCode,String classid) {
		String url = "http://" + ip + ":8888/interact?cmdname=dtstate&classid="+classid;
		this.getRequestForCode(url, null, requestCode);
	}

	/**
	 * Empty until a matching reply arrives, then overwritten by each later one.
	 */
	public String status = "";

	public void stu_quickanswer(String ip, String xsid,String classid) {
		String url = "http://" + ip + ":8888/qiangda?xsid=" + xsid + "&classid="
				+ classid;
		// Fixed code 11 sends the reply to the code 11 branch of onRequestSuccess.
		this.getRequestForCode(url, null, 11);
	}

	
	@Override
	public void onRequestSuccess(JsonNode result, int requestCode)
			throws IOException {
		if (result != null) {
			if (requestCode == 8||requestCode == 4) {
			  status = result.get("status").asText();
				
			}	
			if (requestCode == 11) {
				status = result.get("status").asText();
			}
		}
	}

}
