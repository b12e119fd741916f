package com.weldarix.jalbetix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.activities.GetUploadImageCoutListener;
import com.weldarix.jalbetix.beans.Device;
import com.weldarix.jalbetix.clients.ClientAPI;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Bitmap helpers and the device marker views of the maps.
 */
public class BitmapUtils {
	private GetUploadImageCoutListener listener;
	/** Picture URL to its bitmap; null once a download failed. */
	private HashMap<String, Bitmap> pictures = new HashMap<String, Bitmap>();
	/** SNs of the devices whose picture is settled (loaded, failed or none). */
	private HashSet<String> settled = new HashSet<String>();

	public BitmapUtils(GetUploadImageCoutListener listener) {
		this.listener = listener;
	}

	public static int dip2px(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * A grey-scale copy (offline devices).
	 */
	public static Bitmap grey(Bitmap bitmap) {
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
		return result;
	}

	/**
	 * A copy turned clockwise by degrees about its centre.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	private static View inflate(Device device, Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.map_equipment_car_icon, null);
		((TextView) view.findViewById(R.id.map_equipment_car_name)).setText(device.getName());
		return view;
	}

	/**
	 * Marker with a state icon: online with an alarm shows alertRes under a warningRes label,
	 * online shows normalRes, offline offRes; both of the latter under an equipmentRes label.
	 */
	public static View getView(Device device, int alertRes, int warningRes, int normalRes, int equipmentRes, int offRes,
			Context context) {
		View view = inflate(device, context);
		boolean alarm = device.getStatus() == 1 && device.getAlarm() != 0;
		((ImageView) view.findViewById(R.id.icon_map)).setImageResource(device.getStatus() != 1 ? offRes
				: alarm ? alertRes : normalRes);
		view.findViewById(R.id.map_equipment_car_name).setBackgroundResource(alarm ? warningRes : equipmentRes);
		return view;
	}

	/**
	 * Marker with the device's picture (grey when offline), or the default icon of its type until
	 * the picture has loaded. Each finished download reports to the listener how many devices are
	 * settled, so that the map can redraw once all are.
	 */
	public View getView(final Device device, Context context) {
		View view = inflate(device, context);
		ImageView icon = (ImageView) view.findViewById(R.id.icon_map);
		final String url = TextUtils.isEmpty(device.getIcon_url()) ? null : ClientAPI.API_IMAGE_URL + device.getIcon_url();
		Bitmap picture = url == null ? null : pictures.get(url);
		if (picture != null) {
			icon.setImageBitmap(device.getStatus() == 1 ? picture : grey(picture));
		} else {
			icon.setImageResource(device.getType() == 1 ? R.drawable.ic_default_car
					: device.getType() == 2 ? R.drawable.ic_default_pet : R.drawable.ic_default_people);
		}
		if (url == null || pictures.containsKey(url)) {
			settled.add(device.getSn());
		} else {
			pictures.put(url, null);
			new AsyncTask<Void, Void, Bitmap>() {
				@Override
				protected Bitmap doInBackground(Void... params) {
					return HttpUtils.downloadBitmap(url);
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					pictures.put(url, result);
					settled.add(device.getSn());
					listener.getloadImageCout(settled.size());
				}
			}.execute();
		}
		return view;
	}
}
