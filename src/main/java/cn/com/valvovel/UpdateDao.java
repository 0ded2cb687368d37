/*
 * Parses the version-check response for request code 1 and keeps its status, message and first
 * data entry for NewUpdate to read through the getters.
 */
package cn.com.valvovel;

import com.fasterxml.jackson.databind.JsonNode;
import com.talroro.arad.http.IDao;
import com.talroro.arad.http.INetResult;
import com.talroro.arad.utils.JsonUtil;

import java.io.IOException;

public class UpdateDao extends IDao {
    private String ret;
    private String info;
    private UpdateInfo data;


    public UpdateDao(INetResult iNetResult) {
        super(iNetResult);
    }

    @Override
    public void onRequestSuccess(JsonNode result, int requestCode) throws IOException {
        switch (requestCode) {
            case 1:
                ret=result.get("ret").asText();
                info=result.get("msg").asText();
                // Data is filled only when ret is "0"; force, remark and version come from the top
                // level of the response, not the data entry.
                if(ret.equals("0")) {
                    data = JsonUtil.node2pojo(result.get("data").get(0), UpdateInfo.class);
                    data.setForce(result.get("force").asText());
                    data.setRemark(result.get("remark").asText());
                    data.setVersion(result.get("version").asText());
                }
        }
    }

    /**
     * Issues request code 1, the only code handled by onRequestSuccess.
     */
    public void getUpdateInfo(){
        String url = Httpurl.getMyUrl("Version", "check");
        getRequestForCode(url, null, 1);
    }

    public String getStatus(){
        return ret;
    }
    public String getInfo() {
        return info;
    }

    public UpdateInfo getData(){
        return data;
    }
}
