/*
 * Supplies face images for a list or grid, decoding each one from the app's assets every time a
 * row is bound. setDatas gives pairs whose element 0 names the asset and whose element 1 is stored
 * as the ImageView's tag. Until setDatas is called the adapter reports zero items.
 */
package com.weldarix.jalbetix.adapters;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.utils.MyLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 表情适配器
 */
public class FaceAdapter extends BaseAdapter {

	private Context context;//上下文对象
	private List<String[]> list;
	private LayoutInflater inflater;
	
	public FaceAdapter(Context context){
		this.context=context;
		inflater=LayoutInflater.from(context);
	}
	
	public void setDatas(List<String[]> list){
		this.list=list;
	}
	
	
	@Override
	public int getCount() {
		return list==null ? 0:list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		ImageView iv_face=null;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.face_list_item, group,false);   //第三个参数指定不绑定父布局,这样可以获取传递过来的宽高信息
			iv_face=(ImageView) convertView.findViewById(R.id.iv_face_item);
			// The row's tag holds the ImageView itself rather than a holder, while the ImageView's
			// own tag carries the pair's second value.
			convertView.setTag(iv_face);
		}else{
			iv_face=(ImageView) convertView.getTag();
		}
		String[] kv=list.get(position);
		String fileName=kv[0];
		// The bitmap is decoded again on every bind. A missing asset or an undecodable file gives
		// null, and the launcher icon is shown instead.
		Bitmap bitmap=getBitmapFromAsset(fileName);
		iv_face.setTag(kv[1]);
		if(bitmap==null){  //如果没有在指定目下面找到表情文件则替换为默认表情
			MyLog.d("FaceAdapter", "Bitmap can't load @ "+fileName);
			iv_face.setImageResource(R.drawable.ic_launcher);
		}else{
			iv_face.setImageBitmap(bitmap);
			
		}
		return convertView;
	}
	
	/**
	 * 从assets资源目录获取图片
	 * @param fileName 文件名
	 * @return 返回图片
	 */
	private Bitmap getBitmapFromAsset(String fileName) {	
		AssetManager am=context.getAssets();  //获取资产管理器
		Bitmap bitmap=null;
		try{
			InputStream inputStream=am.open("Faces/"+fileName+"@2x.png");
			bitmap=BitmapFactory.decodeStream(inputStream); //由指定资料文件流解析生成位图
			inputStream.close();
		}catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

}
