// Stand-in for AMap 2D SDK's AMap: keeps markers and polylines, applies camera updates (zoom 3 to 19) and
// tells the camera listener; the screenshot is the MapView's placeholder drawing.
package com.amap.api.maps2d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMapScreenShotListener {
		void onMapScreenShot(Bitmap bitmap);
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	private final MapView view;
	final List<Marker> markers = new ArrayList<Marker>();
	final List<Polyline> polylines = new ArrayList<Polyline>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10);
	private OnCameraChangeListener cameraListener;

	AMap(MapView view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options);
		polylines.add(polyline);
		view.invalidate();
		return polyline;
	}

	public void clear() {
		markers.clear();
		polylines.clear();
		view.invalidate();
	}

	public void moveCamera(CameraUpdate update) {
		CameraPosition next = update.change.apply(camera, view.getWidth(), view.getHeight());
		camera = new CameraPosition(next.target, Math.max(3, Math.min(19, next.zoom)));
		view.invalidate();
		if (cameraListener != null) {
			cameraListener.onCameraChange(camera);
			cameraListener.onCameraChangeFinish(camera);
		}
	}

	/**
	 * The camera jumps to the new position at once, unlike the AMap SDK, where animateCamera moves
	 * it over a short animation. Here the camera listener hears onCameraChange and
	 * onCameraChangeFinish immediately, before this call returns.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public Projection getProjection() {
		return new Projection(camera, view.getWidth(), view.getHeight());
	}

	/** Metres per pixel at the map centre: the equator's length over the world's width in pixels. */
	public float getScalePerPixel() {
		return (float) (2 * Math.PI * 6378137 * Math.cos(Math.toRadians(camera.target.latitude))
				/ (256 * Math.pow(2, camera.zoom)));
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void getMapScreenShot(OnMapScreenShotListener listener) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		listener.onMapScreenShot(bitmap);
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraListener = listener;
	}

	// The placeholder map takes no taps or drags and shows no own position, so these listeners are never called.
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}
}
