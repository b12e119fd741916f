/*
 * Collects pictures into a grid, either picked from the gallery or taken with the camera, and
 * shows them through SetPictureAdapter. The two radio buttons start a picker or capture activity
 * for a result. onActivityResult turns what comes back into a Bitmap, appends it to bitmapList,
 * unticks the button and refreshes the grid. Camera pictures are also written as PNG files in a
 * folder under external storage built from the package name.
 */
package com.weldarix.jalbetix.activities;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.adapters.SetPictureAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class SetPictureActivity extends BaseActivity implements View.OnClickListener {
	// activity显示GridVew
	private GridView gvPictures;
	// 拍照RadioButton
	private RadioButton rbtnCamera;
	// 从图集中获取
	private RadioButton rbtnGallery;
	// 从相机申请请求值
	private final static int CAMERA = 2;
	// 从图集中申请请求值
	private final static int PHOTO = 1;

	private SetPictureAdapter adapter;
	// 存储Bitmap值
	private List<Bitmap> bitmapList;

	// 标题
	private TextView tvTitle;
	// 确认
	private TextView tvConfirm;
	// 返回
	private ImageView ivBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bindingequipment_get_picture);

		initView();

		adapter = new SetPictureAdapter(this);
		// The list is handed to the adapter before any picture exists. onActivityResult appends to
		// this same field and then notifies the adapter.
		bitmapList = new LinkedList<Bitmap>();
		adapter.bindData(bitmapList);
		String title = getIntent().getStringExtra("title");
		tvTitle.setText(title);

		rbtnCamera.setOnClickListener(this);
		rbtnGallery.setOnClickListener(this);
		tvConfirm.setOnClickListener(this);
		ivBack.setOnClickListener(this);

		gvPictures.setAdapter(adapter);
	}

	private void initView() {
		// 活动显示GridVew
		gvPictures = (GridView) findViewById(R.id.jalbetix_bindingequipment_show_picture_gv_id);
		// 拍照Button
		rbtnCamera = (RadioButton) findViewById(R.id.jalbetix_bindingequipment_take_picture_id);
		// 图集Button
		rbtnGallery = (RadioButton) findViewById(R.id.jalbetix_bindingequipment_get_pictre_id);
		// View标题的确认Button
		tvConfirm = (TextView) findViewById(R.id.jalbetix_bindingequipment_title_confirm);
		// View标题的返回Button
		ivBack = (ImageView) findViewById(R.id.jalbetix_bindingequipment_title_back);
		// View标题
		tvTitle = (TextView) findViewById(R.id.jalbetix_bindingequipment_title_message);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jalbetix_bindingequipment_get_pictre_id:
			// 打开图集Intent Action值
			Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// 数据从图集中获取
			startActivityForResult(intent, PHOTO);
			break;
		// ACTION_IMAGE_CAPTURE without EXTRA_OUTPUT returns a small thumbnail Bitmap in the "data"
		// extra, which onActivityResult reads.
		case R.id.jalbetix_bindingequipment_take_picture_id:
			// 打开拍照Intent Action值
			Intent intents = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 打开相机
			startActivityForResult(intents, CAMERA);
			break;
		case R.id.jalbetix_bindingequipment_title_back:
			// 返回操作
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri originalUri;
		ContentResolver resolver = this.getContentResolver();
		Bitmap bitmap = null;
		try {
			// A null Intent, as a cancelled picker commonly returns, skips both branches and the
			// refresh.
			if (data != null) {
				// 从图集中获取
				if (requestCode == PHOTO) {
					// 获取图集中的Uri值
					originalUri = data.getData();
					// The stream is closed in finally even if reading fails. A null bitmap returns
					// early, so the grid is not refreshed.
					InputStream is = resolver.openInputStream(Uri.parse(originalUri.toString()));
					try {
						bitmap = readStreamToBitamp(is);// 获取的图片要进行NULL判断
					} finally {
						if (is != null) {
							is.close();
						}
					}
					if (null == bitmap) {
						return;
					}
					bitmapList.add(bitmap);
					rbtnGallery.setChecked(false);
				}

				// 从相机获取
				if (requestCode == CAMERA) {
					// 检测是否含SD卡
					if (!isSDCardCanUser()) {
						return;
					}
					// A missing SD card, a missing thumbnail or a stream that cannot be created
					// each return before anything is added, so the picture is neither saved nor
					// shown.
					bitmap = (Bitmap) data.getExtras().get("data");
					if (null == bitmap) {
						return;
					}
					// 获取图片保存的文件流
					FileOutputStream fos = getBitmapOutputStream();
					// 判断对象是否为NULL
					if (null == fos) {
						return;
					}
					// 存储相机拍摄的照片
					try {
						// The quality of 100 has no effect for lossless PNG. fos is closed even if
						// compress throws, and the bitmap joins the list only after the file is
						// written.
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					} finally {
						fos.close();
					}
					bitmapList.add(bitmap);
					rbtnCamera.setChecked(false);
				}
				// This is reached only after a branch has added a picture, because every early
				// return above skips it.
				adapter.notifyDataSetInvalidated();
			}
		} catch (Exception e) {
			// Any failure, such as a URI that cannot be opened, is printed, and the list is left
			// as it was at that point.
			e.printStackTrace();
		}
	}

	/**
	 * 检测当前是否含SDCard
	 */
	private boolean isSDCardCanUser() {
		// Only MEDIA_MOUNTED counts; read-only media and unmounted states return false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 创建保存在SDCard中的文件流
	 */
	private FileOutputStream getBitmapOutputStream() {
		// Returns null when the folder cannot be made or any step throws, so callers must check
		// before writing.
		FileOutputStream fos = null;
		try {
			// 根目录
			File rootDir = Environment.getExternalStorageDirectory();
			// 获取包管理对象
			PackageManager pm = getPackageManager();
			// 获取当前程序的包信息
			PackageInfo pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
			// 获取程序包名
			String packageName = pi.packageName;
			// 文件分离
			String[] dirAttrs = packageName.split("\\.");
			StringBuilder sb = new StringBuilder();
			// One folder is made for each dot-separated part of the package name, with
			// cache/images added after the last part. Example: a.b.c gives a/b/c/cache/images
			// under the storage root.
			for (int i = 0; i < dirAttrs.length; i++) {
				if (i < dirAttrs.length - 1) {
					sb.append(dirAttrs[i]).append(File.separator);
				} else {
					sb.append(dirAttrs[i]).append(File.separator).append("cache").append(File.separator).append("images");
				}
			}
			// 程序的目录
			String dirName = sb.toString();
			File dirPath = new File(rootDir, dirName);
			boolean isMakeDirs = true;
			// mkdirs returns false on failure, and then no stream is opened and null is returned.
			// Files are named by the current time in milliseconds with a .png suffix.
			if (!dirPath.exists()) {
				// 不存在创建
				isMakeDirs = dirPath.mkdirs();
			}
			// 目录可用
			if (isMakeDirs) {
				// 文件名称（当前系统时间）
				String name = String.valueOf(System.currentTimeMillis()) + ".png";
				// 创建文件输出流
				fos = new FileOutputStream(new File(dirPath, name));
				// 对象为NULL
				if (null == fos) {
					fos = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			fos = null;
		}
		return fos;
	}

	/**
	 * 读取Bitmap通过输入流
	 */
	private Bitmap readStreamToBitamp(InputStream is) {
		// 创建字节输出流
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// The whole encoded image is read into memory in 1024-byte chunks before decoding.
			byte[] b = new byte[1024];
			int len;
			// 读取图片数据
			while ((len = is.read(b)) != -1) {
				baos.write(b, 0, len);
				baos.flush();
			}
			byte[] bytes = baos.toByteArray();
			// decodeByteArray returns null for bytes it cannot decode, including an empty stream.
			// That case and any read error both end at the null return below.
			if (null != bytes) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				if (bitmap != null) {
					return bitmap;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
