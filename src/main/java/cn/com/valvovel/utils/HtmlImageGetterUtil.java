/*
 * Supplies drawables for images in HTML text shown in a TextView. getDrawable returns an empty
 * LevelListDrawable at once and starts an ImageGetterAsync that downloads the bitmap. When the
 * download finishes, the task adds the bitmap as level 1, sizes it and resets the TextView text so
 * the image gets drawn. Sizing depends on the height or width given to the constructor and on the
 * screen density.
 */
package cn.com.valvovel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.widget.TextView;

import com.talroro.arad.utils.ImageGetterUtil;
import com.talroro.arad.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class HtmlImageGetterUtil extends ImageGetterUtil {

	
	Context mContext;
	TextView mContentText;
	private int height = 0;
	private int width = 0;
	/**
	 * Static, so it is shared by every instance and task. Only the sized constructors set it; the
	 * first constructor leaves the last value in place.
	 */
	private static float density = 1;

	public HtmlImageGetterUtil(Context c, TextView t) {
		super(c, t);
		mContext = c;
		mContentText = t;
	}
	
	//手动指定所有图片的大小
	public HtmlImageGetterUtil(Context c, TextView t,int height) {
		super(c,t);
		mContext = c;
		mContentText = t;
		this.height = height;
		density = mContext.getResources().getDisplayMetrics().density;
		
	}
	
	public HtmlImageGetterUtil(Context c, TextView t,int height,int width) {
		super(c,t);
		mContext = c;
		mContentText = t;
		this.height = height;
		this.width = width;
		density = mContext.getResources().getDisplayMetrics().density;
		
	}

	@Override
	public Context getContext() {
		return mContext;
	}

	@Override
	public Drawable getDrawable(String source) {
		LevelListDrawable d = new LevelListDrawable();

		// Each source URL gets its own task. The returned drawable stays empty until that task
		// finishes.
		new ImageGetterAsync(mContext, mContentText, d,height,width).execute(source);

		return d;
	}

	/**
	 * 
	 * //异步任务实现，获取图片
	 */
	public static class ImageGetterAsync extends AsyncTask<Object, Void, Bitmap> {
		Context context;
		TextView textView;
		LevelListDrawable listDrawable;
		
		int height = 0;
		int width = 0;

		public ImageGetterAsync(Context ctx, TextView tv, LevelListDrawable lv,int height,int width) {
			context = ctx;
			textView = tv;
			this.listDrawable = lv;
			this.height = height;
			this.width = width;
		}

		@Override
		protected Bitmap doInBackground(Object... params) {
			String source = (String) params[0];
			Bitmap bitmap = null;
			try {
				InputStream is = new URL(source).openStream();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (Exception e) {
				// Any failure leaves the bitmap null, and onPostExecute then skips the image.
				Log.e(e.getMessage());
			}
			return bitmap;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			if (result != null) {
				@SuppressWarnings("deprecation")
				BitmapDrawable b = new BitmapDrawable(context.getResources(), result);
				listDrawable.addLevel(1, 1, b);
				//指定了图片高度
				if(this.height != 0) {
					// The height is treated as dp and converted to pixels. For example, height 20
					// at density 2 gives 40 px, and a 300x150 bitmap then gets width 300*40/150 =
					// 80. The multiplication runs before the integer division.
					this.height = new Float(this.height * density).intValue();
					int wid = result.getWidth() * this.height/result.getHeight();	//转换成相应高度的宽度
					listDrawable.setBounds(0, 0 , wid, this.height);
				} else if(this.width != 0&&result.getWidth() > this.width) {
					// Only images wider than the limit are scaled. For a limit of 300, a 600x400
					// bitmap gets height 400*300/600 = 200, and its bounds width is 300-20 = 280.
					int height = result.getHeight() * this.width/result.getWidth();
					listDrawable.setBounds(0, 0 , this.width-20, height);
				} else {
					listDrawable.setBounds(0, 0, result.getWidth(), result.getHeight());
				}
				listDrawable.setLevel(1);
				// Setting the same text again makes the TextView lay out and draw the newly loaded
				// image.
				textView.setText(textView.getText());
			}
		}
	}
}
