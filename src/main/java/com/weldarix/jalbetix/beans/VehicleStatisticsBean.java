/*
 * Parses vehicle usage statistics from protocol[0] of a JSON reply: a description, speeding count
 * and unit, plus lists of speed-range distributions and mileage entries. All parsing runs in the
 * constructor, and the two inner classes each hold one array entry.
 */
package com.weldarix.jalbetix.beans;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VehicleStatisticsBean implements Serializable{
	public int speeding;//超速次数
	public String unit;//里程单位

	public ArrayList<DistributedBean> distributes=new ArrayList<DistributedBean>();//速度区间分布
	public ArrayList<Mileagesbean> mileagesbeans=new ArrayList<Mileagesbean>();//里程统计
	public String desc="";//描述
	
	/**
	 * A null jb or a missing protocol keeps the defaults: desc empty, unit null, speeding 0 and
	 * both lists empty.
	 */
	public VehicleStatisticsBean(JSONObject jb){
		if(jb!=null){
			JSONArray protocols = jb.optJSONArray("protocol");
			if(protocols !=null){
				JSONObject protocol = protocols.optJSONObject(0);
				if(protocol !=null){
					desc = protocol.optString("desc");
					speeding = protocol.optInt("speeding");
					unit = protocol.optString("unit");
					JSONArray distribute_array = protocol.optJSONArray("distributed");
					if(distribute_array !=null){
						for(int i=0;i<distribute_array.length();i++){
							JSONObject distributejO = distribute_array.optJSONObject(i);
							DistributedBean bean=new DistributedBean();
							bean.percent = distributejO.optInt("percent");
							bean.show = distributejO.optString("show");
							distributes.add(bean);
						}
					}
					JSONArray mileage_array = protocol.optJSONArray("mileages");
					if(mileage_array !=null){
						for(int i=0;i<mileage_array.length();i++){
							JSONObject object= mileage_array.optJSONObject(i);
							Mileagesbean bean=new Mileagesbean();
							bean.avgSpeed =(float) object.optDouble("avgSpeed");
							bean.day = object.optLong("day");
							bean.distance =(float) object.optDouble("distance");
							bean.maxSpeed =(float) object.optDouble("maxSpeed");
							// A JSON null or the text "null" sets time to 0; otherwise the value
							// is rounded to four decimals, so 1.23456 becomes 1.2346. A missing
							// key reads as NaN, which Math.round turns into 0, so time ends up
							// 0.0.
							if(object.optString("time").equals("null")){
								bean.time=0;
							}else{
								double time = (float) object.optDouble("time");
								double times = Math.round(time*10000)/10000.0;
								bean.time =times;
							}
							bean.speeding = object.optInt("speeding");
							bean.stop =(float) object.optDouble("stop");
							mileagesbeans.add(bean);
						}
					}
				}
			}
		}
	}
	/**
	 * Inner, non-static classes, so each instance is tied to an enclosing VehicleStatisticsBean.
	 */
	public class DistributedBean implements Serializable{
		public int percent;
		public String show;
	}
	public class Mileagesbean implements Serializable{
		public float avgSpeed ;//平均速度
		public long day ;//日期
		public double time ;//时长
		public float distance ;//里程
		public float stop ;//停车次数
		public float maxSpeed;//最大速度
		public int speeding ;//超速次数
		
	}
}
