package com.talroro.arad;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

/**
 * The one HTTP client of the app; requests are tagged with a Context so they can be cancelled together.
 */
public class Http {
    private static Http instance;
    private AsyncHttpClient client;

    private Http() {
        client = new AsyncHttpClient();
        client.setTimeout(10 * 1000);
    }

    public static Http instance(Context context) {
        if (instance == null) {
            instance = new Http();
        }
        return instance;
    }

    public AsyncHttpClient getClient() {
        return client;
    }

    /** Cancels every request started with this context; their handlers are not called any more. */
    public void cancelRequests(Context context) {
        client.cancelRequests(context, true);
    }
}
