package com.weldarix.jalbetix.fragments;

import android.support.v4.app.Fragment;

import com.weldarix.jalbetix.beans.FenceBean;

/**
 * Base class of fencing option fragment.
 *
 */
public abstract class BaseFencingOptionFragment extends Fragment{



    
    /**
     * Converted through getDegree: 1000 / 111105.27 ≈ 0.0090 degrees.
     */
    public static final int CREATE_FENCE_DEFAULT_RADIUS = 1000;//单位：米，1000米，大约0.01度
	
	/**
	 * New fragments start with the circle shape.
	 */
	protected int currentShape = FENCING_SHAPE_C;

	
	/**
	 * 设置电子围栏拖动
	 */
	public abstract void setFenceDraggable(boolean draggable);

	

	/**
	 * 创建电子围栏图形
	 */
	public abstract void createFencing();

	/**
	 * 增加电子围栏的范围，调整图形范围大小
	 */
	public abstract void increaseFencingRange();

	/**
	 * 减小电子围栏的范围，调整图形范围大小
	 */
	public abstract void reduceFencingRange();

	/**
	 * 获取电子围栏参数message体
	 */
	public abstract FenceBean getFenceData();
	
	
	/**
	 * 将范围信息（米）换算为实际地图上的范围值
	 * 
	 * @param range    范围（单位：米）
	 */
	public abstract void setRangeMeter(int range);

	
	/**
	 * 电子围栏图形—圆形
	 */
	public static final int FENCING_SHAPE_C = 1;
	
	/**
	 * 电子围栏图形—长方形
	 */
	public static final int FENCING_SHAPE_R = 2;

	
	/**
	 * 设置电子围栏图形
	 * 
	 * @param shape
	 */
	public void setFencingShape(int shape) {
		// The value is not checked, so any int is stored, not only FENCING_SHAPE_C or
		// FENCING_SHAPE_R.
		currentShape = shape;
	}

	public final int getFencingShape() {
		return currentShape;
	}

	/**
	 * 长度到经纬度跨度的换算参考值<br>
	 * 
	 * 在赤道上（0度），经纬度1度大概为111千米<br>
	 */
	private static final double REFER = 111105.27282045991;

	/**
	 * 长度转化为经纬度值
	 * 
	 * @param meter
	 *            地理长度（单位：米）
	 */
	protected double getDegree(int meter) {
		// Uses one fixed metres-per-degree factor for every direction and latitude. For example,
		// 500 m → about 0.0045°.
		return meter / REFER;
	}

	/**
	 * 创建圆形时传递的参数
	 */
	public static class CircleFencingInfo {
		public String radius;// 半径（单位：米）
		public String centerLatLng;// 中心点（21.111,88.888）
	}

	/**
	 * 创建矩形时传递的参数
	 */
	public static class RectangleFencingInfo {
		public String area;// 范围面积（（单位：米））
		public String centerLatLng;// 中心点（21.111,88.888）
		public String radius;// 半径（单位：米）
	}
}
