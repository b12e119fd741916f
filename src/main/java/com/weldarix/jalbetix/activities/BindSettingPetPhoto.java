/*
 * Lets the user pick a device photo from the gallery and returns it to the caller as JPEG bytes.
 * onCreate sets the title from the "type" extra. The gallery button starts a pick request.
 * onActivityResult then decodes the chosen image, centre-crops it to a square thumbnail,
 * compresses it, returns it and closes. A cancelled or failed pick leaves this screen open with no
 * result set.
 */
package com.weldarix.jalbetix.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbetix.tracker.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 设置设备头像：从相册选一张图，裁成正方形后以 JPEG 字节返回（Bundle "bun" 中的 "photo"）。
 * 不选则不返回照片。"type" 为设备类型：1 车辆，2 宠物，其它为人员。
 */
public class BindSettingPetPhoto extends Activity implements View.OnClickListener {

	/**
	 * Request code that ties the gallery result in onActivityResult to this screen's own pick.
	 */
	private static final int REQUEST_GALLERY = 1;
	/**
	 * Edge of the square thumbnail in pixels. For example, an 800x600 picture is scaled to about
	 * 267x200 and centre-cropped to 200x200.
	 */
	private static final int PHOTO_SIZE = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requesting a window feature afterwards throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bind_seting_photo);
		// The default 0, like every value other than 1 and 2, gives the person title "头像".
		int type = getIntent().getIntExtra("type", 0);
		((TextView) findViewById(R.id.tv_photo_title)).setText(type == 1 ? "车辆照片" : type == 2 ? "宠物照片" : "头像");
		findViewById(R.id.btn_photo_gallery).setOnClickListener(this);
		findViewById(R.id.btn_photo_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_photo_gallery) {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, REQUEST_GALLERY);
		} else {
			// Any other clicked view is the cancel button, so the screen closes without a result
			// and the caller sees RESULT_CANCELED.
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, another request code, or a result without an image URI is ignored, and
		// the screen stays open for another try.
		if (requestCode != REQUEST_GALLERY || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Bitmap bitmap = null;
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			// decodeStream returns null for data it cannot decode, which leads to the same toast
			// as a failed open.
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG quality is 90 out of 100.
		ThumbnailUtils.extractThumbnail(bitmap, PHOTO_SIZE, PHOTO_SIZE).compress(Bitmap.CompressFormat.JPEG, 90, out);
		Bundle bun = new Bundle();
		// The caller reads the bytes with getBundleExtra("bun").getByteArray("photo").
		bun.putByteArray("photo", out.toByteArray());
		Intent result = new Intent();
		result.putExtra("bun", bun);
		setResult(RESULT_OK, result);
		finish();
	}
}
