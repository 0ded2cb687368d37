/*
 * Subclasses implement onRequestSuccess(JsonNode, int) to read a reply. The get and post methods
 * first check connectivity, then send through the shared client with a ResponseHandler that
 * carries the request code. On success, the reply text is parsed, passed to the subclass, and only
 * then reported to the INetResult. With no network, onNoConnect is called straight away and
 * nothing is sent.
 */
package com.talroro.arad.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fasterxml.jackson.databind.JsonNode;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talroro.arad.Arad;
import com.talroro.arad.utils.JsonUtil;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.IOException;
import java.util.Map;

/**
 * Base of the app's requests: sends them through Arad.http, hands the JSON reply to
 * onRequestSuccess(JsonNode, int) and then tells the INetResult. Requests are tagged with the
 * application context, so Arad.http.cancelRequests(application) stops them all.
 */
public abstract class IDao {
    private INetResult result;
    /**
     * Application context taken from Arad.app when the object is built; every request is tagged
     * with it.
     */
    protected Context context;

    public IDao(INetResult result) {
        this.result = result;
        this.context = Arad.app;
    }

    /**
     * Called before INetResult.onRequestSuccess, so whatever the subclass stores here is ready
     * when the listener runs. An IOException thrown here is reported as a failure.
     */
    public abstract void onRequestSuccess(JsonNode result, int requestCode) throws IOException;

    public void getRequestForCode(String url, Map<String, String> params, int requestCode) {
        // When offline, isConnected has already called onNoConnect and the request is dropped, not
        // queued.
        if (isConnected()) {
            Arad.http.getClient().get(context, url, toParams(params), new ResponseHandler(requestCode));
        }
    }

    /** A GET that carries the user's token in the Authorization header. */
    public void getRequestToken(String token, String url, Map<String, String> params, int requestCode) {
        if (isConnected()) {
            // For example, token "abc" sends the header "Authorization: Bearer abc".
            Header[] headers = {new BasicHeader("Authorization", "Bearer " + token)};
            Arad.http.getClient().get(context, url, headers, toParams(params), new ResponseHandler(requestCode));
        }
    }

    public void postRequest(String url, RequestParams params, int requestCode) {
        if (isConnected()) {
            Arad.http.getClient().post(context, url, params, new ResponseHandler(requestCode));
        }
    }

    private RequestParams toParams(Map<String, String> params) {
        // A null map sends no query parameters.
        return params == null ? null : new RequestParams(params);
    }

    private boolean isConnected() {
        // getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            result.onNoConnect();
            return false;
        }
        return true;
    }

    private class ResponseHandler extends TextHttpResponseHandler {
        private int requestCode;

        ResponseHandler(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            try {
                // Only IOException is caught. It is reported with the HTTP status, for example
                // "200", and the success callback is skipped.
                IDao.this.onRequestSuccess(JsonUtil.json2node(responseString), requestCode);
            } catch (IOException e) {
                result.onRequestFaild(String.valueOf(statusCode), e.getMessage());
                return;
            }
            result.onRequestSuccess(requestCode);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Uses the throwable's message when there is one, otherwise the raw response body.
            result.onRequestFaild(String.valueOf(statusCode), throwable == null ? responseString : throwable.getMessage());
        }
    }
}
