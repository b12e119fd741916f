/*
 * Turns a list of Track records into list rows showing start and end time, start and end address,
 * elapsed time as hh:mm:ss and a distance text. Each track's points are read with index 1 as the
 * start and index 0 as the end. setData supplies the device serial and the Device whose mode the
 * map helpers use. Those helpers fetch a track's points off the UI thread, draw them on a
 * BaiduMap, then swap the live map for a snapshot image. One Calendar field is reused by the time
 * formatting helper instead of being created per call.
 */
package com.weldarix.jalbetix.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.beans.Device;
import com.weldarix.jalbetix.beans.Track;
import com.weldarix.jalbetix.beans.TrackPointBean;
import com.weldarix.jalbetix.beans.TrackSimplePoint;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.utils.BaiduConvertUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

//设备轨迹列表适配器
public class DeviceTrackListAdapter extends BaseAdapter{

	public static final SimpleDateFormat FORMAT=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private Context context;//上下文对象	
	private int resourceId;//item布局资源的ID
	private List<Track> list;//数据集合
	private RoutePlanSearch planSearch;//路径规划检索对象
	/**
	 * Reused by parseTime instead of being created per call, so it holds the last timestamp set;
	 * fields come out in the device's default time zone.
	 */
	private Calendar calendar=Calendar.getInstance();//用来格式化时间戳
	/**
	 * Static, so the start and end marker icons are created once when the class loads and shared
	 * by every adapter instance.
	 */
	private static BitmapDescriptor startPositionIcon=BitmapDescriptorFactory.fromResource(R.drawable.dt_start); //轨迹起点图标
	private static BitmapDescriptor stopPositionIcon=BitmapDescriptorFactory.fromResource(R.drawable.dt_end); //轨迹终点图标
	/**
	 * Sent as the device identifier in the track request in loadSingleTrack; stays null until
	 * setData is called.
	 */
	private String deviceSn;
	private String deviceName;
	/**
	 * Its mode picks the coordinate conversion in drawSingleTracks, so setData has to run before
	 * any track is drawn.
	 */
	private Device device;

    /**
     * Holds a row's views so a recycled row skips findViewById; getView fills only the six
     * TextViews and leaves map, imageView and map_up_layout null.
     */
    public  static class ViewHolder{//控件记录器
		TextView tv_startTime;  //出发时间
		TextView tv_startPosition;//出发地点
		TextView tv_stopTime;     //结束时间
		TextView tv_stopPosition    ;//目的地点
		TextView tv_useTime;  //用时
		TextView tv_distance ;//距离
		public MapView map;//地图
		ImageView imageView;//地图截屏
		LinearLayout map_up_layout;
	}
	
	/**
	 * The list is kept by reference, not copied, so later changes to it show after
	 * notifyDataSetChanged.
	 */
	public DeviceTrackListAdapter(Context context,int resourceId,List<Track> list){
		this.context=context;
		this.resourceId=resourceId;
		this.list=list;
	}
	
	/**
	 * getView does not read these values; only the map helpers need them.
	 */
	public void setData(String deviceSN,String deviceName,Device device){
		this.deviceSn = deviceSN;
		this.deviceName = deviceName;
		this.device = device;
	}
	

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		// The item is inflated without a parent, so layout parameters on the item layout's root
		// are not applied; the holder goes into the view's tag for reuse.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(resourceId, null);
			//绑定控件
			viewHolder.tv_distance=(TextView) convertView.findViewById(R.id.tv_distance);
			viewHolder.tv_startPosition=(TextView) convertView.findViewById(R.id.tv_startPosition);
			viewHolder.tv_startTime=(TextView) convertView.findViewById(R.id.tv_startTime);
			viewHolder.tv_stopPosition=(TextView) convertView.findViewById(R.id.tv_stopPosition);
			viewHolder.tv_stopTime=(TextView) convertView.findViewById(R.id.tv_stopTime);
			viewHolder.tv_useTime=(TextView) convertView.findViewById(R.id.tv_useTime);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// Index 1 is the start and index 0 the end, so a track with fewer than two points throws
		// IndexOutOfBoundsException here.
		Track t=list.get(position);
		viewHolder.tv_startPosition.setText(t.points.get(1).getAddress());//出发地点
		viewHolder.tv_startTime.setText(parseTime(t.points.get(1).getReceive()));//出发时间
		
		viewHolder.tv_stopPosition.setText(t.points.get(0).getAddress());//结束地点
		viewHolder.tv_stopTime.setText(parseTime(t.points.get(0).getReceive()));//结束时间
		//计算用时
		long startTime = t.points.get(1).getReceive();
		long stopTime = t.points.get(0).getReceive();
		// Elapsed milliseconds between the two receive times. h is whole hours, s the minutes left
		// over and m the remaining seconds: 3,725,000 ms gives h=1, s=2, m=5 and the text
		// 01:02:05.
		long zhiReceive = stopTime - startTime;
		long h = zhiReceive/1000/3600;
		long s = (zhiReceive - h*1000*60*60)/1000/60;
		long m = (((zhiReceive - h*1000*60*60) - (s*1000*60)))/1000%60;
		String useTime = null;
		StringBuffer sbBuffer = new StringBuffer();
		// The eight branches only add a leading zero to each field below 10. Hours of 100 or more
		// print in full, so 450,000,000 ms gives 125:00:00.
		if(h<10){
			if(s<10){
				if(m<10){//0,0,0
					sbBuffer.append("0").append(h).append(":").append("0").append(s).append(":").append("0").append(m);
				}else{//0,0,d
					sbBuffer.append("0").append(h).append(":").append("0").append(s).append(":").append(m);
				}
			}else{
				if(m<10){//0,d,0
					sbBuffer.append("0").append(h).append(":").append(s).append(":").append("0").append(m);
				}else{//0,d,d
					sbBuffer.append("0").append(h).append(":").append(s).append(":").append(m);
				}
			}
		}else{
			if(s<10){
				if(m<10){//d，0，0
					sbBuffer.append(h).append(":").append("0").append(s).append(":").append("0").append(m);
				}else{//d，0，d
					sbBuffer.append(h).append(":").append("0").append(s).append(":").append(m);
				}
			}else{
				if(m<10){//d，d，0
					sbBuffer.append(h).append(":").append(s).append(":").append("0").append(m);
				}else{//d，d，d
					sbBuffer.append(h).append(":").append(s).append(":").append(m);
				}
			}
		}
		useTime = sbBuffer.toString();
		viewHolder.tv_useTime.setText(useTime);//耗时
		viewHolder.tv_distance.setText(t.distance);
		return convertView;
	}

	/**
	 * 获取单次轨迹
	 */
	private void loadSingleTrack(final long beginTime,final long endTime,final BaiduMap baiduMap,final ViewHolder viewHolder){
		// Runs on the thread pool so several rows can load at once. The request asks for
		// deviceSn's points between beginTime and endTime with the logged-in user's id and token,
		// and the parsed points come back on the UI thread for drawing.
		new AsyncTask<Void, Void, List<TrackPointBean>>(){

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected List<TrackPointBean> doInBackground(Void... params) {
				User user=MyApplication.getInstance().getUser_2();
				JSONObject json=ClientAPI.getTrackPlay(String.valueOf(user.getId()), user.getToken(), deviceSn, beginTime, endTime, "", "1", "2");
				List<TrackPointBean> singleTrackPoints=TrackPointBean.parse(json);
				return singleTrackPoints;
			}

			@Override
			protected void onPostExecute(List<TrackPointBean> singleTrackPoints) {

				// Drawing errors are swallowed, so the snapshot below is still scheduled.
				try {
					drawSingleTracks(baiduMap, singleTrackPoints);
				} catch (Exception e) {
				}
				
				//将map截屏生成静态图像显示在listview的item中
				final BaiduMap baiduMap = viewHolder.map.getMap();
				final ImageView imageView = viewHolder.imageView;
				final MapView mapView = viewHolder.map;
				// After 3000 ms the map is captured into the ImageView. The MapView is then
				// destroyed and hidden, so this holder's map cannot be drawn on again.
				imageView.postDelayed(new Runnable() {
					public void run() {
					try {
						baiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
							@Override
							public void onSnapshotReady(Bitmap bitmap) {
								imageView.setImageBitmap(bitmap);
								mapView.onDestroy();
								mapView.setVisibility(View.INVISIBLE);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					}
				}, 3000);
			}
			
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * 绘制轨迹
	 * @param baiduMap
	 * @param singleTrackPoints
	 */
	private void drawSingleTracks(BaiduMap baiduMap,List<TrackPointBean> singleTrackPoints){
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		List<LatLng> points = new ArrayList<LatLng>();
		// Each point is converted from GPS using the device's mode, which needs device to have
		// been set through setData.
		for(TrackPointBean tp:singleTrackPoints){
			points.add(BaiduConvertUtils.convertFromGPS(new LatLng(tp.lat, tp.lng), device.getMode()));
		}
		
		// An empty or one-point list leaves the map untouched: no line, no markers and no camera
		// move.
		if(points.size()<2){//定位点太少无法绘制轨迹
			return;
		}
		
		OverlayOptions ooPolyline=new PolylineOptions().points(points).color(Color.RED).width(8);
		baiduMap.addOverlay(ooPolyline);
		
		OverlayOptions startPositionMarker=new MarkerOptions().position(points.get(0)).icon(startPositionIcon).title("起点");
	
		OverlayOptions stopPositionMarker=new MarkerOptions().position(points.get(points.size()-1)).icon(stopPositionIcon).title("终点");
		
		baiduMap.addOverlay(startPositionMarker);
		baiduMap.addOverlay(stopPositionMarker);

		if(points.size()>1){//至少两个定位点才需要移动视野
			// The bounds include every point, so the camera fits the whole track.
			LatLngBounds.Builder boundsBuilder=new LatLngBounds.Builder();
			for(int i=0;i<points.size();i++){
				boundsBuilder.include(points.get(i));
			}
			LatLngBounds bounds=boundsBuilder.build();
			baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
		}		
	}
	/*
	 * 解析时间戳,返回时:分
	 */
	private String parseTime(long time){
		// Only the local hour and minute are kept and the date is dropped; a time of 9:05 gives
		// 09:05.
		calendar.setTimeInMillis(time);
		StringBuilder sb=new StringBuilder();
		int hour=calendar.get(Calendar.HOUR_OF_DAY);//小时
		if(hour<10){
			sb.append("0");
		}
		sb.append(hour);
		
		sb.append(":");//分割标记
		
		int minute=calendar.get(Calendar.MINUTE);//分
		if(minute<10){
			sb.append("0");
		}
		sb.append(minute);
		return sb.toString();
	}
	
	/*
	 * 解析耗时
	 */
	private String parseUseTime(long startTime,long stopTime){
		calendar.setTimeInMillis(Math.abs(stopTime-startTime));
		StringBuilder sb=new StringBuilder();
		int hour=calendar.get(Calendar.HOUR_OF_DAY);
		int minute=calendar.get(Calendar.MINUTE);
		int second=calendar.get(Calendar.SECOND);
		if(hour<10){
			sb.append("0");//补零
		}
		if(hour==0){
			sb.append(0);
		}
		sb.append(hour);
		sb.append(":");
		if(minute<10){
			sb.append("0");
		}
		if(minute==0){
			sb.append("0");
		}
		sb.append(minute);
		sb.append(":");
		if(second<10){
			sb.append("0");
		}
		if(second==0){
			sb.append("0");
		}
		return sb.toString();
	}
	
	/**
	 * 添加路径规划
	 * @param track
	 * @param map
	 */
	private void addRoutePlan(Track track,BaiduMap map) {
		planSearch = RoutePlanSearch.newInstance();
		
		DrivingRoutePlanOption drivingPlan=new DrivingRoutePlanOption();
		TrackSimplePoint startP = track.points.get(1);//起始点
		TrackSimplePoint stopP  = track.points.get(0);//终止点
		//移动视野
		map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(getCenterPoint(startP,stopP), 16));
		
		PlanNode fromNode=PlanNode.withLocation(new LatLng(startP.getLat(),startP.getLng()));//起点
		drivingPlan.from(fromNode);
		PlanNode endNode=PlanNode.withLocation(new LatLng(stopP.getLat(),stopP.getLng()));
		drivingPlan.to(endNode);
		
		//公交
		TransitRoutePlanOption transistRoute=new TransitRoutePlanOption();
		transistRoute.city("北京");
		PlanNode startNode=PlanNode.withLocation(new LatLng(startP.getLat(),startP.getLng()));
		transistRoute.from(startNode);
		PlanNode toNode=PlanNode.withLocation(new LatLng(stopP.getLat(),stopP.getLng()));
		transistRoute.to(toNode);
		
		//步行
		WalkingRoutePlanOption walkingRoute=new WalkingRoutePlanOption();
		walkingRoute.from(PlanNode.withLocation(new LatLng(startP.getLat(),startP.getLng())));
		walkingRoute.to(PlanNode.withLocation(new LatLng(stopP.getLat(),stopP.getLng())));
		planSearch.walkingSearch(walkingRoute);
	}
	
	/**
	 * 获取两个地理坐标中心点的坐标
	 */
	private LatLng getCenterPoint(TrackSimplePoint p1,TrackSimplePoint p2){
		// Takes the midpoint of latitude and of longitude separately. The branches only set the
		// order of the subtraction, so either argument order gives the same result: (30, 120) and
		// (31, 121) give (30.5, 120.5).
		double x=0;
		double y=0;
		if(p1.getLat()>p2.getLat()){
			x=p2.getLat()+(p1.getLat()-p2.getLat())/2;
		}else{
			x=p1.getLat()+(p2.getLat()-p1.getLat())/2;
		}
		if(p1.getLng()>p2.getLng()){
			y=p2.getLng()+(p1.getLng()-p2.getLng())/2;
		}else{
			y=p1.getLng()+(p2.getLng()-p1.getLng())/2;
		}
		LatLng centerPoint = new LatLng(x, y);
		return centerPoint;
	}
}
