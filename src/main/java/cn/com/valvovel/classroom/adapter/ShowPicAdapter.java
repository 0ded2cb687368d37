/*
 * Shows at most five image files, each loaded with Picasso. When type is not 0, each image has a
 * delete button and opens a preview on tap. Deleting asks for confirmation in a CustomDialog, then
 * removes the file from fileList, deletes it from storage and refreshes. getList gives the owner
 * the current, possibly shorter list.
 */
package cn.com.valvovel.classroom.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.valvovel.App;
import cn.com.valvovel.R;
import cn.com.valvovel.main.activity.ImagePreviewActivity;
import cn.com.valvovel.utils.CustomDialog;
import cn.com.valvovel.utils.IntentUtil;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class ShowPicAdapter extends BaseAdapter {
	private Activity mContext;
	private LayoutInflater inflater;		
	private ViewHolder holder;
	private ArrayList<File> fileList;
	private int type;
	private App app = App.getContext();
	
	public ShowPicAdapter(Activity mContext, ArrayList<File> fileList,int type) {
		this.mContext = mContext;
		this.fileList = fileList ;
		this.type=type;
		
		// Only shows a warning; the list is kept whole, and getCount hides every entry after the
		// fifth.
		if (fileList.size()>5) {
			Toast.makeText(mContext, "图片数量最大为5,请先删除图片！", Toast.LENGTH_SHORT).show();
		}
		
		inflater = LayoutInflater.from(mContext);
	}
	
	public ArrayList<File> getList(){
		return fileList;
	}

	@Override
	public int getCount() {
		// For example, 7 files give 5 rows and 3 files give 3.
		return (fileList == null ? 0 : fileList.size()<=5 ? fileList.size() : 5 );
	}

	@Override
	public Object getItem(int i) {
		return fileList.get(i);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = null;
		// The ViewHolder is stored as the view's tag on first inflation, so recycled rows skip the
		// findViewById lookups.
		if (convertView==null){
			convertView = inflater.inflate(R.layout.pic_list_item, null);
			holder = new ViewHolder();
			holder.btn_del = (ImageView) convertView.findViewById(R.id.delButton);
			holder.showPicImage = (ImageView) convertView.findViewById(R.id.showPicImageView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// With type 0 the delete button is hidden and the image tap below does nothing, which
		// makes the list read-only.
		if (type==0) {
			holder.btn_del.setVisibility(View.GONE);
		}

		Picasso.with(mContext).load(fileList.get(position)).into(holder.showPicImage);

		holder.btn_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CustomDialog newDialog = new CustomDialog.Builder(mContext).setTitle("提示")  
		                .setMessage("是否确定删除该答案？")  
		                .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
		                    @Override  
		                    public void onClick(DialogInterface dialogInterface, int i) {
			                	// remove returns the File, so this one step drops it from the list
			                	// and deletes it from disk. notifyDataSetChanged then redraws the
			                	// shorter list.
			                	fileList.remove(position).delete();
			                	notifyDataSetChanged();
		                    }  
		                })  
		                .setNegativeButton("取消", new DialogInterface.OnClickListener() {  
		                    @Override  
		                    public void onClick(DialogInterface dialogInterface, int i) {  
		                    }  
		                }).create();
		        newDialog.show();
			}
		});
		
		holder.showPicImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 查看大图
				if (type!=0) {
					// The preview gets the file's path as imageUrl, with isPath set to 1.
					IntentUtil.start_activity_no_anim(mContext, ImagePreviewActivity.class, new BasicNameValuePair("imageUrl", Uri.fromFile(fileList.get(position)).getPath()),
							new BasicNameValuePair("isPath", "1"));
				}
			}
		});
		
		return convertView;
	}
	
	public static class ViewHolder {
		ImageView showPicImage;
		ImageView btn_del;
	}
}
