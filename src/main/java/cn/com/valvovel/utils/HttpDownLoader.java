/*
 * Downloads a URL to external storage and reports the result as a status string. It also sends
 * token-carrying POSTs through one shared AsyncHttpClient. downloadfile first works out the target
 * file name and may clear the cache folder. It then skips files that already exist; otherwise it
 * streams getInputStreamFromUrl into FileUtils and closes the stream in finally.
 */
package cn.com.valvovel.utils;

import android.os.Environment;

import com.talroro.arad.Arad;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownLoader {
	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * 下载文件，文件已存在时返回"100"，成功"200"，写入失败"0"，出错"-1"。
	 * 缓存(12xue_stu)目录超过50M时清空整个目录
	 */
	public String downloadfile(String urlstring, String sdcardpath, String nname)
			throws IOException {
		InputStream inputstream = null;
		String result = "-1";
		int i = urlstring.lastIndexOf("/");
		String theFileName = urlstring.substring(i + 1);
		// For .../docs/report.pdf, theFileName is report.pdf and type is pdf. The name notes then
		// becomes notes.pdf, while notes.txt stays as it is. A URL with no dot makes type the
		// whole file name.
		int n = theFileName.lastIndexOf(".");
		String type = theFileName.substring(n + 1);
		if (nname == null) {
			nname = theFileName;
		} else {
			//文件名中没有后缀名时使用地址中的后缀，否则使用文件名中的后缀
			if(!nname.contains(".")){
				nname = nname + "." + type;
			}
		}
		try {
			FileUtils fileutil = new FileUtils();
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/12xue_stu";
			// 3: 以MB为单位
			double size = FileSizeUtils.getFileOrFilesSize(path, 3);
			if(size > 50D){
				fileutil.DeleteFolder(path);
			}
			// sdcardpath is joined directly to the name, so it must end with a separator.
			String spath = sdcardpath + nname;
			if (fileutil.isFileExist(spath)) {
				result = "100";
			} else {
				inputstream = getInputStreamFromUrl(urlstring);
				File resultfile = fileutil.writeToSDFromInput(sdcardpath, nname,
						inputstream);
				if (resultfile == null) {
					result = "0";
				} else {
					result = "200";
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a failed connection, maps to -1. The finally block still
			// closes the stream, and an error from close propagates to the caller.
			result = "-1";
		}finally{
			if(inputstream != null){
				inputstream.close();
			}
		}
		
		return result;
	}
	
	
	public static void post(String urlString, RequestParams params, ResponseHandlerInterface bHandler){
			// The header and timeout are set on the static client, so they apply to every later
			// request it sends. The token is read again on each post.
			client.addHeader("Token", Arad.preferences.getString("Token"));
			client.setTimeout(36000);//时间设置
			client.post(urlString, params, bHandler);
	}

	/*
	 * 根据URL得到输入流
	 */
	public InputStream getInputStreamFromUrl(String urlstring)
			throws IOException {
		URL url = new URL(urlstring);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		return urlConn.getInputStream();
	}

}
