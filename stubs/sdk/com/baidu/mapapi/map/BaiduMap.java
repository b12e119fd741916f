// Stand-in for the Baidu map SDK's map controller. It keeps the camera state and the overlays it is
// given, draws a placeholder (a background, markers as their image or a dot, lines, circles, the
// info window), hands taps and drags on markers to the listeners, and reports camera changes and
// snapshots later on the main looper, as the real map reports from its render thread.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Unlike Baidu's map, animateMapStatus here jumps at once like setMapStatus and animates nothing.
 * Each status change posts start, change and finish together, and passes a null GL10 to the
 * draw-frame callback. setTrafficEnabled, setMyLocationConfigeration and
 * setOnMyLocationClickListener ignore their arguments, so no traffic layer, location style or
 * location-click callback ever appears. The location is drawn as a fixed blue dot. A press counts
 * as a click when the finger lifts without having dragged a draggable marker.
 */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    private float maxZoom = 21, minZoom = 3;
    private int mapType = MAP_TYPE_NORMAL;
    private InfoWindow infoWindow;
    private MyLocationData myLocation;
    private boolean myLocationEnabled, loaded;
    private Marker pressed;
    private boolean dragging;
    private OnMapDrawFrameCallback drawFrameCallback;
    private OnMapLoadedCallback loadedCallback;
    private OnMapStatusChangeListener statusListener;
    private OnMapTouchListener touchListener;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options instanceof MarkerOptions
                ? new Marker(this, (MarkerOptions) options) : new Overlay(this, options);
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    void remove(Overlay overlay) {
        overlays.remove(overlay);
        view.invalidate();
    }

    public void clear() {
        overlays.clear();
        infoWindow = null;
        view.invalidate();
    }

    public void setMapStatus(MapStatusUpdate update) {
        MapStatus s = update.apply(status, view.getWidth(), view.getHeight());
        status = new MapStatus(s.target, Math.max(minZoom, Math.min(maxZoom, s.zoom)));
        view.invalidate();
        final MapStatus now = status;
        main.post(() -> {
            if (statusListener != null) {
                statusListener.onMapStatusChangeStart(now);
                statusListener.onMapStatusChange(now);
                statusListener.onMapStatusChangeFinish(now);
            }
            if (drawFrameCallback != null) drawFrameCallback.onMapDrawFrame(null, now);
        });
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public float getMaxZoomLevel() {
        return maxZoom;
    }

    public float getMinZoomLevel() {
        return minZoom;
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
    }

    public Projection getProjection() {
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    public UiSettings getUiSettings() {
        return new UiSettings();
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
        view.invalidate();
    }

    public void hideInfoWindow() {
        showInfoWindow(null);
    }

    public void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    public void setTrafficEnabled(boolean enabled) {
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }

    public void setMyLocationData(MyLocationData data) {
        myLocation = data;
        view.invalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setOnMapDrawFrameCallback(OnMapDrawFrameCallback callback) {
        drawFrameCallback = callback;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
    }

    public void snapshot(SnapshotReadyCallback callback) {
        Bitmap b = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        draw(new Canvas(b));
        main.post(() -> callback.onSnapshotReady(b));
    }

    /** The first layout counts as the map having loaded. */
    void laidOut() {
        if (loaded) return;
        loaded = true;
        main.post(() -> {
            if (loadedCallback != null) loadedCallback.onMapLoaded();
        });
    }

    void draw(Canvas canvas) {
        canvas.drawColor(mapType == MAP_TYPE_SATELLITE ? 0xff4a6741 : 0xfff2efe9);
        Projection p = getProjection();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (Overlay o : overlays) o.options.draw(canvas, view.getResources(), p, paint);
        if (myLocationEnabled && myLocation != null) {
            PointF s = p.toScreen(myLocation.position);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xff2f7de1);
            canvas.drawCircle(s.x, s.y, 12, paint);
        }
        if (infoWindow != null) {
            infoWindow.image.draw(canvas, view.getResources(), infoWindow.anchor(p), 0.5f, 1f, paint);
        }
    }

    /** Taps click the info window or else the marker under them; a draggable marker follows a drag. */
    void touch(MotionEvent e) {
        if (touchListener != null) touchListener.onTouch(e);
        Projection p = getProjection();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = null;
                dragging = false;
                for (Overlay o : overlays) {
                    MarkerOptions m = o instanceof Marker ? ((Marker) o).o : null;
                    if (m != null && m.visible && m.bounds(p).contains(e.getX(), e.getY())) pressed = (Marker) o;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressed == null || !pressed.o.draggable) break;
                if (!dragging && markerDragListener != null) markerDragListener.onMarkerDragStart(pressed);
                dragging = true;
                pressed.setPosition(p.fromScreenLocation(new Point((int) e.getX(), (int) e.getY())));
                if (markerDragListener != null) markerDragListener.onMarkerDrag(pressed);
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (markerDragListener != null) markerDragListener.onMarkerDragEnd(pressed);
                } else if (infoWindow != null && infoWindow.listener != null
                        && infoWindow.bounds(p).contains(e.getX(), e.getY())) {
                    infoWindow.listener.onInfoWindowClick();
                } else if (pressed != null && markerClickListener != null) {
                    markerClickListener.onMarkerClick(pressed);
                }
                pressed = null;
                dragging = false;
                break;
        }
    }

    public interface OnMapDrawFrameCallback {
        void onMapDrawFrame(GL10 gl, MapStatus status);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);
    }

    public interface OnMyLocationClickListener {
        boolean onMyLocationClick();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }
}
