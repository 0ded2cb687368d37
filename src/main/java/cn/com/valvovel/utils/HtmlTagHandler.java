/*
 * As an Html.TagHandler, this makes each img tag's image clickable. It wraps the image span at the
 * end of the output in a ClickableSpan, and clicking it opens ImagePreviewActivity with the
 * image's source URL.
 */
package cn.com.valvovel.utils;

import android.app.Activity;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import cn.com.valvovel.main.activity.ImagePreviewActivity;

import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.XMLReader;

/**
 * 自定义HTML标签处理类
 */
public class HtmlTagHandler implements Html.TagHandler {

	private Activity activity;

	public HtmlTagHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		// toLowerCase makes the match case-insensitive, so IMG is handled too.
		if (tag.toLowerCase().equals("img")) {
			// 获取长度
			int len = output.length();
			// 获取图片地址
			ImageSpan[] images = output.getSpans(len - 1, len, ImageSpan.class);
			// The image span covers the last character of the output, so the range [len-1, len)
			// finds it. The first match supplies the URL.
			String imgURL = images[0].getSource();
			// 使图片可点击并监听点击事件
			output.setSpan(new ImageClick(activity, imgURL), len - 1, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	private class ImageClick extends ClickableSpan implements View.OnClickListener {
		private Activity activity;
		private String url;

		public ImageClick(Activity activity, String url) {
			this.activity = activity;
			this.url = url;
		}

		@Override
		public void onClick(View widget) {
			// The URL is passed under the key imageUrl.
			IntentUtil.start_activity_no_anim(activity, ImagePreviewActivity.class, new BasicNameValuePair("imageUrl", url));
		}
	}

}
