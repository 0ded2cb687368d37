/*
 * Fetches exercises either from a classroom host on port 8888 (code 1) or from the Httpurl
 * exercises/find address (code 5), and submits answers with code 2. onRequestSuccess parses each
 * reply into the public fields, so callers read tg, tx, xtid, kcid and status after the callback.
 * Single exercises from code 1 and published exercises from code 5 also save xtid and kcid, plus
 * sksylx or ytlx, under PC_ preference keys and flush them. Type shows whether a code 1 reply was
 * a group ("xtz") or one item ("justOne").
 */
package cn.com.valvovel.classroom.dao;

import cn.com.valvovel.classroom.bean.Xiti;
import cn.com.valvovel.classroom.bean.XtzXiTi;
import cn.com.valvovel.utils.Httpurl;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.talroro.arad.Arad;
import com.talroro.arad.http.IDao;
import com.talroro.arad.http.INetResult;
import com.talroro.arad.utils.JsonUtil;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.List;

public class XitiDao extends IDao {
	/**
	 * Empty until a code 1 reply arrives, then "xtz" or "justOne".
	 */
	public String type = "";
	public String info;
	private List<Xiti> list;
	public List<XtzXiTi> xtzList;
	public String tg;
	public String tx;
	public String ks;
	public String dastr;
	public String dajx;
	/**
	 * Holds the reply's status for codes 1 and 2 but its ret for code 5, so its meaning depends on
	 * the last request.
	 */
	public int status;
	public String answered;
	public String xtid;
	public String kcid;
	public String sksylx;
	public String ytlx;//练习id
	public String answer;//回放答案

	public XitiDao(INetResult activity) {
		super(activity);
	}

	public void getXiList(String ip, String classid) {
		String url = "http://" + ip + ":8888/interact?cmdname=xtinfo&classid="
				+ classid;
		this.getRequestForCode(url, null, 1);
	}

	public void commitAnswer(String ip, String uid, String as, String classid,
			String kcid, String xtid) {
		String url = "http://" + ip + ":8888/myanswer?xsid=" + uid + "&xsda="
				+ as + "&classid=" + classid + "&kcid=" + kcid + "&xtid="
				+ xtid;
		this.getRequestForCode(url, null, 2);
	}

	public void getTx(String classid, String uid) {
		String url = Httpurl.getMyUrl("exercises", "find");
		RequestParams params = new RequestParams();
		params.add("classid", classid);
		params.add("uid", uid);
		postRequest(url, params, 5);
	}

	@Override
	public void onRequestSuccess(JsonNode result, int requestCode)
			throws IOException {

		if (result != null) {
			if (requestCode == 1) {
				// A reply with an xtgroup key is a group: the whole xitiinfo array becomes XtzXiTi
				// items, and status is read after the list.
				if (result.has("xtgroup")) {
					// 习题组
					this.type = "xtz";
					xtzList = JsonUtil.node2pojo(
							result.get("xitiinfo"),
							new TypeReference<List<XtzXiTi>>() {
							});
					status = result.get("status").asInt();
				} else {
					// 单独一道题
					this.type = "justOne";
					status = result.get("status").asInt();
					// Status 0 returns before xitiinfo is read, leaving tg, tx, list and the saved
					// preferences from any earlier reply in place.
					if (status == 0) {

						return;
					}

					// Only the first xitiinfo element is used for a single exercise.
					tg = result.get("xitiinfo").get(0).get("tg").asText();
					tx = result.get("xitiinfo").get(0).get("tx").asText();
					dastr = result.get("xitiinfo").get(0).get("dastr").asText();
					dajx = result.get("xitiinfo").get(0).get("dajx").asText();
					answered = result.get("xitiinfo").get(0).get("answered")
							.asText();
					kcid = result.get("xitiinfo").get(0).get("kcid").asText();
					xtid = result.get("xitiinfo").get(0).get("xtid").asText();
					sksylx = result.get("xitiinfo").get(0).get("sksylx")
							.asText();
					// 将xtid,kcid,sksylx存起来
					Arad.preferences.putString("PC_xtid", xtid);
					Arad.preferences.putString("PC_kcid", kcid);
					Arad.preferences.putString("PC_sksylx", sksylx);
					Arad.preferences.flush();
					// Datalist is converted to Xiti items for getXitiList.
					list = JsonUtil.node2pojo(
							result.get("datalist"),
							new TypeReference<List<Xiti>>() {
							});
				}

			}
			// 提交答案
			if (requestCode == 2) {
				status = result.get("status").asInt();

			}
			// 获取发布的习题
			if (requestCode == 5) {
				// This address reports success as ret 1 with msg text, unlike the port 8888
				// replies, which use status.
				status = result.get("ret").asInt();
				info = result.get("msg").asText();
				if (status == 1) {
					tg = result.get("data").get("tg").asText();
					tx = result.get("data").get("tx").asText();
					ks = result.get("data").get("ks").asText();
					// The data object's id becomes xtid.
					xtid = result.get("data").get("id").asText();//题目id
					kcid = result.get("data").get("kcid").asText();//课程id
					ytlx = result.get("data").get("ytlx").asText();//练习id
					answer = result.get("data").get("answer").asText();//练习答案
					// Stores PC_ytlx rather than PC_sksylx; PC_xtid and PC_kcid overwrite any
					// values saved by a code 1 reply.
					Arad.preferences.putString("PC_xtid", xtid);
					Arad.preferences.putString("PC_kcid", kcid);
					Arad.preferences.putString("PC_ytlx", ytlx);
					Arad.preferences.flush();
				}

			}
		}

	}

	/**
	 * Null until a single-exercise code 1 reply with a non-zero status has been parsed.
	 */
	public List<Xiti> getXitiList() {
		return list;
	}

	/**
	 * Null until a group reply from code 1 has been parsed.
	 */
	public List<XtzXiTi> getXtzList() {
		return xtzList;
	}

}
