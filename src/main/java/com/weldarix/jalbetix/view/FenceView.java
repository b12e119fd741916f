/*
 * Draws a geofence marker as a square view whose side is twice a pixel radius, filled with
 * translucent green and outlined, as either a circle or a square. Both constructors clamp the
 * radius to 100-2000 meters and convert it to pixels from the given map's scale; with a null map
 * they estimate a size in dp instead. onMeasure sets the view's size from that radius, ignoring
 * the parent's measure spec, and onDraw fills and then strokes the shape inside it.
 */
package com.weldarix.jalbetix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.baidu.mapapi.map.BaiduMap;
import com.umeng.socialize.utils.Log;

public class FenceView extends View {
	public static final int SHAPE_R=1;	//方形
	public static final int SHAPE_C=2;	//圆形
	private int currentShape=SHAPE_C;
	private Paint bgPaint,paint;
	private int radius=0;
	private int borderWidth=3;
	
	public FenceView(Context context,int shape,int radiusByMeter, AMap map) {
		super(context);
		currentShape=shape;
		//半径处理（最小100米,最大2000米）
		if(radiusByMeter<100||radiusByMeter>2000){
			if(radiusByMeter<100)radiusByMeter=100;
			if(radiusByMeter>2000)radiusByMeter=2000;
		}
		//半径对应屏幕的像素，先根据地图比例算,比例算不到再估算
		if(map!=null){//根据地图比例算
			float m=map.getScalePerPixel();//每像素对应米数
			// Dividing meters by meters-per-pixel yields pixels, e.g. 500m at 2.5 gives 200px,
			// truncated to int.
			radius=(int) (radiusByMeter/m);
		}else{//估算
			//自动放大1.1到2倍，放大多少倍按照半径大小来决定
			int fenMu=19;	//现在地图最大比例尺，相当于放大倍数fenzi/fenMu;
			int fenzi=50;	//放大1.1倍: fenzi=20;	放大1.2倍: fenzi=25... 放大2倍: fenzi=50...
			// The estimate grows with the radius: 100m adds 100/19 = 5 for 55dp, and 2000m adds
			// 105 for 155dp, all in integer division.
			int fz=radiusByMeter/fenMu;
			if(fenMu>0)fenzi+=fz;
			radius=dip2px(fenzi);
		}
		Log.e("", "半径对应屏幕像素="+radius);
		//绘制--填充色
	    bgPaint=new Paint();
	    bgPaint.setColor(Color.rgb(51, 204, 143));
	    bgPaint.setAntiAlias(true);
		// Alpha 180 of 255 lets the map show through the fill.
		bgPaint.setAlpha(180);
		//绘制--边框色
	    paint=new Paint();
	    paint.setColor(Color.rgb(77, 179, 138));
	    paint.setAntiAlias(true);
	    paint.setStrokeWidth(borderWidth);
	    paint.setStyle(Paint.Style.STROKE);
	}
	public FenceView(Context context,int shape,int radiusByMeter, BaiduMap map) {
		super(context);
		currentShape=shape;
		//半径处理（最小100米,最大2000米）
		if(radiusByMeter<100||radiusByMeter>2000){
			if(radiusByMeter<100)radiusByMeter=100;
			if(radiusByMeter>2000)radiusByMeter=2000;
		}
		//半径对应屏幕的像素，先根据地图比例算,比例算不到再估算
		if(map!=null){//根据地图比例算
			// Pixel length of the radius at the equator at the current zoom, truncated to int.
			radius=(int) map.getProjection().metersToEquatorPixels(radiusByMeter);
		}else{//估算
			//自动放大1.1到2倍，放大多少倍按照半径大小来决定
			int fenMu=19;	//现在地图最大比例尺，相当于放大倍数fenzi/fenMu;
			int fenzi=50;	//放大1.1倍: fenzi=20;	放大1.2倍: fenzi=25... 放大2倍: fenzi=50...
			int fz=radiusByMeter/fenMu;
			if(fenMu>0)fenzi+=fz;
			radius=dip2px(fenzi);
		}
		Log.e("", "半径对应屏幕像素="+radius);
		//绘制--填充色
	    bgPaint=new Paint();
	    bgPaint.setColor(Color.rgb(51, 204, 143));
	    bgPaint.setAntiAlias(true);
		bgPaint.setAlpha(180);
		//绘制--边框色
	    paint=new Paint();
	    paint.setColor(Color.rgb(77, 179, 138));
	    paint.setAntiAlias(true);
	    paint.setStrokeWidth(borderWidth);
	    paint.setStyle(Paint.Style.STROKE);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// A zero radius would give a 0x0 view; 2 makes it at least 4px square.
		if(radius==0)radius=2;
		setMeasuredDimension(radius*2, radius*2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(currentShape==SHAPE_R){
			canvas.drawRect(0, 0, radius*2, radius*2, bgPaint);
			canvas.drawRect(0, 0, radius*2, radius*2, paint);
		}else if(currentShape==SHAPE_C){
			// Insetting by the 3px border keeps the centered stroke inside the view bounds.
			canvas.drawCircle(radius, radius, radius-borderWidth, bgPaint);
			canvas.drawCircle(radius, radius, radius-borderWidth, paint);
		}
	}
	private int dip2px(float dpValue) {
		float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds non-negative values to the nearest pixel.
		return (int) (dpValue * scale + 0.5f);
	}
}
