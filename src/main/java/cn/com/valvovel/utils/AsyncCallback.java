package cn.com.valvovel.utils;

//需要异步处理的回调函数
public interface AsyncCallback {
	//执行异步处理线程
	public String doInBackground(Object... params);

	//任务结束
	public void PostExecute(String result);

	//线程数据更新handler不大使用
	public void ProgressUpdate(Integer... title);

	//任务开始
	public void PreExecute();
}
