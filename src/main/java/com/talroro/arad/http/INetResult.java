package com.talroro.arad.http;

/**
 * Receives the outcome of a request made through an IDao.
 */
public interface INetResult {
    void onRequestSuccess(int requestCode);

    void onRequestFaild(String errorNo, String errorMessage);

    void onNoConnect();
}
