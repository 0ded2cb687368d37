/*
 * Adapts AsyncTask to the AsyncCallback interface. Each lifecycle hook forwards to the matching
 * callback method, so PreExecute runs first, doInBackground does the work and PostExecute receives
 * the string it returned. An AsyncTask instance can run only once, so getAsyncTaskUtil builds a
 * new task for every call.
 */
package cn.com.valvovel.utils;

import android.os.AsyncTask;

/**
 * 公用异步类，需要传入异步回调函数
 *
 */
public class AsyncTaskUtil extends AsyncTask<Object, Integer, String> {

    private AsyncCallback callback;

    public static AsyncTask<Object, Integer, String> getAsyncTaskUtil(AsyncCallback callback) {
        return new AsyncTaskUtil(callback);
    }

    public AsyncTaskUtil(AsyncCallback callback) {
        this.callback = callback;
    }

    /**
     * 执行异步处理线程
     */
    @Override
    protected String doInBackground(Object... params) {
        // This runs on a worker thread, so the callback must not touch views here.
        return callback.doInBackground(params);
    }

    /**
     * 任务结束
     */
    @Override
    protected void onPostExecute(String result) {
        this.callback.PostExecute(result);
    }

    /**
     * 任务开始
     */
    @Override
    protected void onPreExecute() {
        this.callback.PreExecute();
    }

    /**
     * 线程数据更新handler不大使用
     */
    @Override
    protected void onProgressUpdate(Integer... title) {
        this.callback.ProgressUpdate(title);
    }
}
