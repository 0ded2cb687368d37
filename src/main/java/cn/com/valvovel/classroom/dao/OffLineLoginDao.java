/*
 * Logs in against the host stored under the preference key "ip" on port 8888, sending name and
 * passwd as parameters with request code 1. The reply's status text is kept in status. For code 1
 * the reply's info object is also turned into an OffLoginBean that getOffLoginBean returns, which
 * is null before any reply.
 */
package cn.com.valvovel.classroom.dao;

import cn.com.valvovel.login.bean.OffLoginBean;

import com.fasterxml.jackson.databind.JsonNode;
import com.talroro.arad.Arad;
import com.talroro.arad.http.IDao;
import com.talroro.arad.http.INetResult;
import com.talroro.arad.utils.JsonUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class OffLineLoginDao extends IDao {
	public String status;
	private OffLoginBean offLoginBean;

	public OffLineLoginDao(INetResult activity) {
		super(activity);
	}

	@Override

	public void onRequestSuccess(JsonNode result, int requestCode)
			throws IOException {
		if (result != null) {
			// Status is read for every request code, before the code check.
			status = result.get("status").asText();
			if (requestCode == 1) {
				offLoginBean = JsonUtil.node2pojo(
						result.get("info"), OffLoginBean.class);
			}
		}

	}

	public void getOffLineUserInfo(String user, String psw) {
		String url = "http://" + Arad.preferences.getString("ip")
				+ ":8888/login";
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", user);
		params.put("passwd", psw);
		this.getRequestForCode(url, params, 1);

	}

	public OffLoginBean getOffLoginBean() {
		return offLoginBean;
	}

}
