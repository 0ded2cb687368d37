/*
 * Freehand drawing surface that paints into an offscreen bitmap of fixed width and growable
 * height, shown shifted vertically by f_move. Each touch gesture builds one Path, draws it into
 * the bitmap and records it with its own Paint in savePath, which undo uses to redraw every stroke
 * but the last. add grows the bitmap downward, and up/down scroll the visible window. save and
 * saveTemp write the bitmap as JPEG to external storage; loadTemp reads the temp copy back and
 * deleteTemp removes it.
 */
package cn.com.valvovel.main.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class TuYaView extends View {
	/**
	 * Static and shared by every instance; a stroke copies them at ACTION_DOWN, so a change
	 * applies only to later strokes.
	 */
	public static int color = Color.parseColor("#000000");
	public static int srokeWidth = 10;
	public static boolean isPaint = true;
	

	/**
	 * A move of less than 4 px on both axes does not extend the curve, although the path is still
	 * redrawn.
	 */
	private static final float TOUCH_TOLERANCE = 4;
	private Bitmap mBitmap;
	private Canvas mCanvas;
	private Paint mBitmapPaint;

	private Paint mPaint;
	private float mX, mY;// 临时点坐标
	private Path mPath;
	private DrawPath dp;// 路径
	private int gWidth;
	private int gHeight;

	/**
	 * Current bitmap height; gHeight stays the height passed to the constructor.
	 */
	private int view_height;

	/**
	 * Vertical draw offset, kept between gHeight - view_height and 0; touch y is converted to
	 * bitmap y by subtracting it.
	 */
	private float f_move;//下移距离

	private Context mContext;

	public TuYaView(Context context, int w, int h) {
		super(context);
		mContext = context;
		gWidth = w;
		gHeight = h;
		view_height = h;
		f_move = 0;
		mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		mCanvas.drawColor(Color.parseColor("#e7e7e7"));
		
		mBitmapPaint = new Paint(Paint.DITHER_FLAG);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.SQUARE);
		mPaint.setStrokeWidth(srokeWidth);
		mPaint.setColor(color);
		
		savePath = new ArrayList<DrawPath>();
	}

	/**
	 * For example, gHeight 900 after one add gives view_height 1200 and returns 300.
	 */
	public int getAddHeight() {//增加的高度
		return view_height - gHeight;
	}
	
	public void initPaint() {
		mPaint.setStrokeWidth(srokeWidth);
		mPaint.setColor(color);
	}

	private class DrawPath {//绘制路径
		public Path path;
		public Paint paint;
	}
	/**
	 * Static, so one stroke list is shared by all instances, and each constructor replaces it.
	 */
	private static List<DrawPath> savePath;

	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawBitmap(mBitmap, 0, f_move, mBitmapPaint);
	}

	private void touch_start(float x, float y) {
		mPath.moveTo(x, y);
		mX = x;
		mY = y;
		mCanvas.drawPath(mPath, mPaint);
	}

	private void touch_move(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(mY - y);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			// Uses the previous point as the control point and the midpoint as the end point,
			// which smooths the line: moving from (0,0) to (10,0) ends the curve at (5,0).
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
		}
		mCanvas.drawPath(mPath, mPaint);
	}

	private void touch_up() {
		mPath.lineTo(mX, mY);
		mCanvas.drawPath(mPath, mPaint);
		// Stores the finished stroke so undo can replay it.
		savePath.add(dp);
		mPath = null;
	}

	public void add() {
		Log.i("view_height", "" + view_height);
		// Each add grows the height by a third of gHeight, capped at 4096: with gHeight 900, 3900
		// becomes 4096 rather than 4200. At 4096 a toast is shown and the bitmap is rebuilt at the
		// same size.
		if (view_height >= 4096) {//长度超过最大4096
			Toast.makeText(this.getContext(), "高度已达到最大限制", Toast.LENGTH_SHORT).show();
		} else {
			if (view_height + gHeight / 3 > 4096) {
				view_height = 4096;
			} else {
				view_height = view_height + gHeight / 3;
			}
		}
		Bitmap b = Bitmap
				.createBitmap(gWidth, view_height, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(b);
		mCanvas.drawColor(Color.parseColor("#e7e7e7"));
		// The old content is copied to the top, so the new space is at the bottom.
		mCanvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
		mBitmap = b;

		// Scrolls so the bottom is visible: 900 - 1200 gives -300.
		f_move = gHeight - view_height;

		invalidate();
	}

	public boolean isPaint() {//是否绘制
		boolean temp_isPaint;
		// Treats a non-zero last x as "something drawn"; clear sets mX back to 0.
		if (mX != 0) {
			temp_isPaint = true;
		} else {
			temp_isPaint = false;
		}
		return temp_isPaint;
	}

	/**
	 * Returns 0 when there is no file or decoding fails (the catch covers a null from decodeFile),
	 * 1 when the image is taller than the view and has been scrolled to its bottom, and 2 when it
	 * fits.
	 */
	public int loadTemp(String kcid, String uid, String scid) {//加载缓存
		int value = 1;
		String temPath = Environment.getExternalStorageDirectory().toString()
				+ "/12xue/" + uid + "/" + kcid + "/" + scid + ".jpg";
		File file = new File(temPath);
		if (file.exists()) {
			Bitmap b = null;
			try {
				// The copy is mutable ARGB_8888, so a Canvas can draw on it.
				b = BitmapFactory.decodeFile(temPath).copy(
						Bitmap.Config.ARGB_8888, true);//这步 获取到本地文件 值
			} catch (Exception e) {
				return 0;
			}
			
			view_height = b.getHeight();		
			mCanvas = new Canvas(b);
			mBitmap = b;

			if (view_height > gHeight) {
				f_move = gHeight - view_height;
				invalidate();
			} else {
				invalidate();
				value = 2;
			}
		} else {
			value = 0;
		}
		return value;
	}

	public void deleteTemp(String kcid, String uid, String scid) {
		String temPath = Environment.getExternalStorageDirectory().toString()
				+ "/12xue/" + uid + "/" + kcid + "/" + scid + ".jpg";
		File file = new File(temPath);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Moves f_move toward 0. From -300, a move of 100 gives -200; a move of 400 clamps to 0.
	 */
	public void up(double move) {
		if (f_move >= 0) {
			return;
		} else if (f_move > 0 - move) {
			f_move = 0;
		} else {
			f_move = (float) (f_move + move);
		}
		invalidate();
	}

	/**
	 * Moves f_move toward gHeight - view_height and clamps there, mirroring up.
	 */
	public void down(double move) {
		if (f_move <= (gHeight - view_height)) {
			return;
		} else if ((f_move - move) < (gHeight - view_height)) {
			f_move = gHeight - view_height;
		} else {
			f_move = (float) (f_move - move);
		}
		invalidate();
	}
	
	public int undo() {
		// The bitmap is blanked before the stroke list is checked, so with no strokes the canvas
		// is still cleared and -1 is returned; otherwise the result is the number of strokes left.
		mBitmap = Bitmap.createBitmap(gWidth, view_height, Bitmap.Config.ARGB_8888);
		mCanvas.setBitmap(mBitmap);
		mCanvas.drawColor(Color.parseColor("#e7e7e7"));
		int max = -1;
		if (savePath != null && savePath.size() > 0) {
			savePath.remove(savePath.size() - 1);
			
			for (DrawPath drawPath : savePath) {
				mCanvas.drawPath(drawPath.path, drawPath.paint);
			}
			invalidate();

			max = savePath.size();
		}
		return max;
	}
	

	/**
	 * 清屏
	 */
	public void clear() {
		// Returns to the constructor height and scroll position and drops every recorded stroke.
		mBitmap = Bitmap.createBitmap(gWidth, gHeight, Bitmap.Config.ARGB_8888);
		mCanvas.setBitmap(mBitmap);
		
		view_height = gHeight;
		f_move = 0;
		mX = 0;// 重置
		mCanvas.drawColor(Color.parseColor("#e7e7e7"));
		if (savePath != null && savePath.size() > 0) {
			savePath.clear();
		}
		
		invalidate();

	}
	
	public File save() {
		String SavePath = Environment.getExternalStorageDirectory().toString()
				+ "/12xue";
		File file = null;
		try {
			File path = new File(SavePath);

			// The timestamp makes each save a new file; the method returns null on any failure.
			String filepath = SavePath + "/paintAnswer_"
					+ System.currentTimeMillis() + ".jpg";
			File file_new = new File(filepath);
			file = file_new;
			if (!path.exists()) {
				path.mkdirs();
			}
			if (!file_new.exists()) {
				file_new.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file_new);
			if (null != fos) {

				mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				fos.flush();
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		}
		return file;
	}

	public void dis(){
		if(mBitmap!=null)
			mBitmap.recycle();
	}
	
	/**
	 * Writes to the same path that loadTemp and deleteTemp use.
	 */
	public File saveTemp(String kcid,String uid,String scid) {
		String SavePath = Environment.getExternalStorageDirectory().toString()
				+ "/12xue/"+uid+"/"+kcid;
		File file = null;
		try {
			File path = new File(SavePath);

			String filepath = SavePath + "/"
					+ scid + ".jpg";
			File file_new = new File(filepath);
			file=file_new;
			if (!path.exists()) {
				path.mkdirs();
			}
			if (!file_new.exists()) {
				file_new.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file_new);
			if (null != fos) {

				mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				fos.flush();
				fos.close();			
			}
			// The bitmap is freed after writing, so the view must not be drawn or saved again
			// afterwards.
			mBitmap.recycle();
		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		}
		return file;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		// With f_move -300, a touch at y 100 lands at bitmap y 400.
		float y = event.getY() - f_move;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A fresh Path and DrawPath must exist before touch_start, and later MOVE and UP
			// events extend and store this same object.
			mPath = new Path();
			dp = new DrawPath();
			dp.path = mPath;
			dp.paint = new Paint();
			dp.paint.setAntiAlias(true);
			dp.paint.setStyle(Paint.Style.STROKE);
			dp.paint.setStrokeJoin(Paint.Join.ROUND);
			dp.paint.setStrokeCap(Paint.Cap.SQUARE);
			dp.paint.setStrokeWidth(srokeWidth);
			dp.paint.setColor(color);
			touch_start(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			touch_up();
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			touch_move(x, y);
			invalidate();
			break;
		}
		// Returning true keeps MOVE and UP events coming for the gesture.
		return true;
	}
}
