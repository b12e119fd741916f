// Stand-in for AMap 2D SDK's MapView: a plain View that draws its AMap as a placeholder
// (background, a line per polyline, a dot per marker). The lifecycle calls have nothing to do.
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.Polyline;

import java.util.List;

/**
 * This stub draws only a background, a blue line per polyline and a red dot per marker, and its
 * lifecycle methods do nothing, unlike AMap's MapView, which renders map tiles.
 */
public class MapView extends View {
	private AMap map;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		if (map == null) {
			map = new AMap(this);
		}
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(232, 228, 216));
		if (map == null) {
			return;
		}
		Projection projection = map.getProjection();
		paint.setColor(Color.BLUE);
		paint.setStrokeWidth(4);
		for (Polyline polyline : map.polylines) {
			List<LatLng> points = polyline.getPoints();
			for (int i = 1; i < points.size(); i++) {
				Point a = projection.toScreenLocation(points.get(i - 1));
				Point b = projection.toScreenLocation(points.get(i));
				canvas.drawLine(a.x, a.y, b.x, b.y, paint);
			}
		}
		paint.setColor(Color.RED);
		for (Marker marker : map.markers) {
			Point p = projection.toScreenLocation(marker.getPosition());
			canvas.drawCircle(p.x, p.y, 8, paint);
		}
	}
}
