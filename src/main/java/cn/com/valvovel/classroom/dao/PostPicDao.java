/*
 * Posts race-status queries to the address Httpurl builds from "ExercisesAns" and "raceStatus".
 * The reply's msg, ret and data are then exposed through getters once the IDao base calls
 * onRequestSuccess.
 */
package cn.com.valvovel.classroom.dao;

import cn.com.valvovel.utils.Httpurl;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.talroro.arad.http.IDao;
import com.talroro.arad.http.INetResult;
import com.talroro.arad.utils.JsonUtil;
import com.loopj.android.http.RequestParams;

import java.io.IOException;

public class PostPicDao extends IDao {
	private String status;
	private String Info;
	private String data;
	public PostPicDao(INetResult activity) {
		super(activity);
	}

	@Override
	public void onRequestSuccess(JsonNode result, int requestCode)
			throws IOException {
		if (result != null) {
			// Code 1 stores only msg and ret; code 2, the code getAnsStatus uses, also converts
			// data to a String. Any other code leaves all three fields unchanged.
			if (requestCode == 1) {
				 Info=result.get("msg").asText();
				 status=result.get("ret").asText();
				 }else if(requestCode == 2){
					  Info=result.get("msg").asText();
					  status=result.get("ret").asText();
					  data=JsonUtil.node2pojo(result.get("data"),new TypeReference<String>() {});
		     }
			
		}
	}
	
	/**
	 * All four ids go as post parameters, and the reply arrives later through onRequestSuccess
	 * with code 2.
	 */
	public void getAnsStatus(String xtid, String kcid, String classid, String ytlx) {
		RequestParams params = new RequestParams();
	    params.add("xtid", xtid);
	    params.add("kcid", kcid);
	    params.add("classid", classid);
	    params.add("ytlx", ytlx);
	    String url=Httpurl.getMyUrl("ExercisesAns", "raceStatus");;
	    this.postRequest(url, params, 2);
	}

	public String getInfo() {
		return Info;
	}

	/**
	 * Ret is kept as text, so a numeric ret of 1 comes back as "1"; null before the first reply.
	 */
	public String getStatus() {
		return status;
	}

	public String getData() {
		return data;
	}
	
	
}
