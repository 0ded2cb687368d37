/*
 * Uploads a local file through the Qiniu upload library and reports progress and completion to one
 * script callback. configUploader must run first to build the shared UploadOptions and
 * UploadManager for a zone; until then start returns without doing anything. addEventListener must
 * run before start for any events to be delivered. cancel sets a flag that the library polls
 * through the cancellation signal. Progress and completion both pass through callBack, which
 * reuses one result object for every event.
 */
package com.dorrobex.qiniustorage;

import android.text.TextUtils;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UzQiniuStorage extends UZModule {
    private UploadManager mUploadManager;
    private UploadOptions mUploadOptions;
    /**
     * volatile so that a value written by start or cancel is seen by whichever thread calls
     * isCancelled.
     */
    private volatile boolean mIsCancel;
    private UZModuleContext mListener;
    /**
     * mErr and mResult are created only in addEventListener and reused for every event after that,
     * so keys from an earlier event remain unless callBack removes them.
     */
    private JSONObject mErr;
    private JSONObject mResult;

    public UzQiniuStorage(UZWebView webView) {
        super(webView);
    }

    public void jsmethod_configUploader(UZModuleContext moduleContext) {
        // Each value is copied in string form through optString, so a number 5 is stored as "5".
        Map<String, String> params = new HashMap<>();
        JSONObject temp = moduleContext.optJSONObject("params");
        if (temp != null) {
            Iterator<String> iterator = temp.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = temp.optString(key);
                params.put(key, value);
            }
        }
        String mimeType = moduleContext.optString("mimeType");
        boolean checkCrc = moduleContext.optBoolean("checkCrc");
        // Both handlers read and report through this object's shared state, so every upload
        // started with these options reports to the same listener and obeys the same cancel flag.
        mUploadOptions = new UploadOptions(params, mimeType, checkCrc, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                callBack("uploading", key, percent, null);
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return mIsCancel;
            }
        });

        // A missing zone defaults to "z0", and any name not matched below also falls to zone0; for
        // example, "z3" ends up as FixedZone.zone0.
        String zone = moduleContext.optString("zone", "z0");
        Zone cZone;
        if (zone.equals("z1")) {
            cZone = FixedZone.zone1;
        } else if (zone.equals("z2")) {
            cZone = FixedZone.zone2;
        } else if (zone.equals("na0")) {
            cZone = FixedZone.zoneNa0;
        } else if (zone.equals("as0")) {
            cZone = FixedZone.zoneAs0;
        } else {
            cZone = FixedZone.zone0;
        }
        Configuration cfg = new Configuration.Builder().zone(cZone).build();
        // Each call replaces the manager and options together, so start always uploads with the
        // most recent configuration.
        mUploadManager = new UploadManager(cfg);
    }

    public void jsmethod_start(UZModuleContext moduleContext) {
        if (mUploadManager == null) {
            return;
        }
        // Cleared on every start so that a cancel aimed at an earlier upload does not stop this
        // one. Because the flag is shared, cancel stops every running upload that uses these
        // options.
        mIsCancel = false;
        String path = moduleContext.optString("path");
        String tempPath = moduleContext.makeRealPath(path);
        String tempKey = moduleContext.optString("key");
        // An empty key is passed to put as null rather than as an empty name.
        String key = TextUtils.isEmpty(tempKey) ? null : tempKey;
        String token = moduleContext.optString("token");
        // On completion, the reported key comes from the server response when there is one,
        // otherwise from the key the library passes in. percent is given as 0 and is not used for
        // complete events.
        mUploadManager.put(tempPath, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // response is null when the upload fails
                callBack("complete", response != null ? response.optString("key") : key, 0, info);
            }
        }, mUploadOptions);
    }

    public void jsmethod_cancel(UZModuleContext moduleContext) {
        mIsCancel = true;
    }

    /**
     * Replaces any earlier listener, so only the most recent context receives events.
     */
    public void jsmethod_addEventListener(UZModuleContext moduleContext) {
        mResult = new JSONObject();
        mErr = new JSONObject();
        mListener = moduleContext;
    }

    /**
     * Fills the shared mResult and sends it with success(..., false). A complete event drops
     * percent and adds the response details plus an error object; any other event sets percent.
     * For example, a progress event at 0.5 followed by complete sends eventType complete with
     * statusCode and no percent.
     */
    private void callBack(String eventType, String key, double percent, ResponseInfo info) {
        // mResult and mErr are also null until addEventListener runs, so this check guards their
        // use as well.
        if (mListener == null) {
            return;
        }
        try {
            mResult.put("eventType", eventType);
            mResult.put("key", key);
            if (eventType.equals("complete")) {
                if (mResult.has("percent")) {
                    mResult.remove("percent");
                }
                mResult.put("statusCode", info.statusCode);
                mResult.put("reqId", info.reqId);
                mResult.put("xlog", info.xlog);
                mResult.put("xvia", info.xvia);
                mResult.put("host", info.host);
                mResult.put("ip", info.ip);
                mResult.put("duration", info.duration);
                mResult.put("id", info.id);
                mResult.put("timeStamp", info.timeStamp);
                mResult.put("canceled", info.isCancelled());
                mResult.put("ok", info.isOK());
                mResult.put("broken", info.isNetworkBroken());
                mResult.put("notQiniu", info.isNotQiniu());
                // The same mErr object is stored by reference, so the code and domain written on
                // the next lines still appear in the result that is sent.
                mResult.put("error", mErr);
                mErr.put("code", info.statusCode);
                mErr.put("domain", info.error);
            } else {
                if (mResult.has("info")) {
                    mResult.remove("info");
                }
                mResult.put("percent", percent);
            }
            mListener.success(mResult, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
