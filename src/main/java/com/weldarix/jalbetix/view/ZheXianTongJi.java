/*
 * Draws a line chart on a custom view: value labels down the left with a grid line per row, a band
 * of day cells along the bottom, and circles joined by lines for the plotted values. onMeasure
 * works out the row and column spacing from arrlength and dateLength and builds every paint, and
 * onDraw reads both. setData, setValue, setEnglishDate and setMathDate store their arguments and
 * call invalidate, which redraws without measuring again, so spacing changed through dateLength or
 * arrlength takes effect only at the next measure pass. A plotted value lands on the row whose
 * label parses back to the same float.
 */
package com.weldarix.jalbetix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jalbetix.tracker.R;

import java.util.Arrays;

public class ZheXianTongJi extends View {
	// 定义坐标轴数据长度
	private int arrlength = 7;
	// 定义日期个数
	private int dateLength = 7;
	// 定义竖直坐标轴数据集合数组
	private float[] leftHeightValue = new float[arrlength];
	// 定义X轴上面的集合数组
	private String[] date = new String[dateLength];
	// 定义X轴底部坐标轴的集合数组
	private String[] weekDate = new String[dateLength];
	// 需要在图中标出的数值数组
	private float[] valueArr = new float[arrlength];
	// 定义内边距
	private float padding = dp2px(10);
	// 定义微调偏移量
	private float weiTiao = dp2px(2);
	// 创建画笔对象
	private Paint t_paint, t_bottom_paint, linePaint, yuanPaint, whiteYuanPaint,
			backgroundPaint, dianYuDianLinePaint;

	// 定义控件的宽高
	private int width, height;
	// 左侧最长刻度文字的宽度
	private float measureText;
	// 定义每次循环y的增量
	private int avgHeight;
	// 定义每次循环x的增量
	private int avgWidth;
	// 获取数据的Height集合画点连线
	private float[] heightLine = new float[arrlength];
	// 获取数据的Width集合画点连线
	private float[] widthLine = new float[arrlength];
    //底部的画笔，字体颜色等于t_paint的颜色
	private Paint bottomTimeTextPaint;
	private String str;
	public ZheXianTongJi(Context context) {
		super(context);
	}

	public ZheXianTongJi(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZheXianTongJi(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMessureText(String str){
		this.str=str;
	}
	/**
	 * The array is kept as given, and onDraw sorts it in place, so the caller's array ends up in
	 * ascending order.
	 */
	public void setData(float[] data) {
		leftHeightValue = data;
		invalidate();
	}

	public void setValue(float[] values) {
		valueArr = values;
		invalidate();
	}

	public void setEnglishDate(String[] englishDate) {
		date = englishDate;
		// dateLength follows the array and sets how many bottom cells onDraw draws and, at the
		// next measure, the column width.
		dateLength = englishDate.length;
		invalidate();
	}

	public void setMathDate(String[] mathdata, int chang) {
		weekDate = mathdata;
		// chang sets the row count that onMeasure and onDraw use, independent of mathdata, which
		// is read once per bottom cell up to dateLength entries.
		arrlength = chang;
		invalidate();
	}

	public String lengthStr = "00:00";

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Spacing and paints are rebuilt on every measure pass, so onDraw relies on at least one
		// measure having run first.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 获取控件的宽
		width = getMeasuredWidth();
		// 获取控件的高
		height = this.getMeasuredHeight();
		// 每次循环的Y的增量为控件的高度除以竖坐标轴的数据集合
		if (arrlength == 1) {
			// With one row the row step is half the height; for example, width 700 with dateLength
			// 7 gives avgWidth (700 - 100) / 7 = 85, while dateLength 1 gives 350.
			avgHeight = height / 2;
			if (dateLength != arrlength) {
				avgWidth = (width - width / dateLength) / dateLength;
			}else {
				avgWidth=width/2;
			}
		} else {
			if (dateLength != arrlength) {
				// Unequal counts split the full size evenly: height 350 over 5 rows gives
				// avgHeight 70, and width 700 over 7 dates gives avgWidth 100.
				avgHeight = height / arrlength;
				avgWidth = width / dateLength;
			}else{
				// Equal counts first take off one step: 7 rows, width 700 and height 350 give
				// avgWidth 600 / 7 = 85 and avgHeight 300 / 7 = 42 in integer division.
				avgWidth = (width - width / arrlength) / arrlength;
				avgHeight = (height - height / arrlength) / arrlength;
			}
			
		}

		// 实例化竖轴画笔
		t_paint = new Paint();
		// 设置竖轴字体的颜色
		t_paint.setColor(getResources().getColor(R.color.textcolor_black));
		// 设置竖轴字体的大小
		t_paint.setTextSize(dp2px(8));
		// 设置竖轴字体抗锯齿
		t_paint.setAntiAlias(true);

		bottomTimeTextPaint = new Paint();
		bottomTimeTextPaint.setColor(getResources().getColor(R.color.textcolor_black));
		bottomTimeTextPaint.setTextSize(dp2px(8));
		bottomTimeTextPaint.setAntiAlias(true);
		// 实例化底部画笔
		t_bottom_paint = new Paint();
		// 设置底部画笔的颜色
		t_bottom_paint.setColor(getResources().getColor(R.color.textcolor_black));
		// 设置底部画笔的尺寸
		t_bottom_paint.setTextSize(dp2px(14));
		// 设置底部画笔的抗锯齿
		t_bottom_paint.setAntiAlias(true);

		// 坐标轴线条的画笔
		linePaint = new Paint();
		linePaint.setColor(Color.parseColor("#c0c0c0"));
		linePaint.setAntiAlias(true);

		yuanPaint = new Paint();
		yuanPaint.setColor(Color.WHITE);
		yuanPaint.setAntiAlias(true);
		yuanPaint.setStyle(Paint.Style.FILL);
		// 设置圆圈边框Paint
		whiteYuanPaint = new Paint();
		whiteYuanPaint.setColor(Color.parseColor("#cccccc"));
		whiteYuanPaint.setAntiAlias(true);
		// The ring width scales with the column: avgWidth 85 gives 85 / 8 - 85 / 14 = 10 - 6 = 4
		// px, while a single row uses dp2px(7) - dp2px(2), exactly 5 dp because the two 0.5
		// offsets cancel.
		if (arrlength == 1) {
			whiteYuanPaint.setStrokeWidth(dp2px(7) - dp2px(2));
		} else {
			whiteYuanPaint.setStrokeWidth(avgWidth / 8 - avgWidth / 14);
		}
		whiteYuanPaint.setStyle(Paint.Style.STROKE);
		// 初始化绘制背景画笔
		backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setColor(Color.WHITE);

		// 点与点绘制直线的画笔属性
		dianYuDianLinePaint = new Paint();
		dianYuDianLinePaint.setAntiAlias(true);
		dianYuDianLinePaint.setStrokeWidth(dp2px(1));
		dianYuDianLinePaint.setColor(Color.parseColor("#929292"));

	}

	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		String[] left = new String[leftHeightValue.length];
		System.out.println("画笔---" + arrlength + "left" + left.length);

		// Ascending order lets row i show left[length - i - 1], so the top row holds the largest
		// value.
		Arrays.sort(leftHeightValue);
		System.out.println("长度" + left.length + "leftHeightValue长度"
				+ leftHeightValue.length);

		for (int l = 0; l < left.length; l++) {
			left[l] = String.valueOf(leftHeightValue[l]);
		}
		// 假定第一个为数组中字符串长度最长的元素
		String zeroHeight = left[0];
		// Keeps the label with the most characters, the first one on a tie, whose measured width
		// sets where grid lines, cells and columns start.
		for (int j = 1; j < left.length; j++) {
			if (left[j].length() > zeroHeight.length()) {
				zeroHeight = left[j];
			}
		}
		// 测量最长刻度文字的宽度和底部时间文字的宽度
		measureText = t_paint.measureText(zeroHeight);
		// Every weekDate label is centred by the width of lengthStr rather than its own; the next
		// loop puts row i's baseline at avgHeight * (i + 1) and raises its grid line by half the
		// font height minus weiTiao so it lines up with the text.
		float measureTextBottomX = t_bottom_paint.measureText(lengthStr);
		// 绘制坐标轴
		for (int i = 0; i < arrlength; i++) {
			// 绘制Y轴坐标(默认最大标记值安arrlength 即左侧坐标数组的最后一个，依次类推)
			canvas.drawText(left[left.length - i - 1], padding, avgHeight
					+ avgHeight * i, t_paint);
			// 绘制坐标轴虚拟线
			canvas.drawLine(padding + measureText, avgHeight + avgHeight * i
					- getFontHeight(t_paint) / 2 + weiTiao, width - padding,
					avgHeight + avgHeight * i - getFontHeight(t_paint) / 2
							+ weiTiao, linePaint);
		}
		// 绘制底部坐标.
		for (int z = 0; z < (dateLength); z++) {
			// 绘制底部背景
			if (z == 0) {
				// The bottom band starts just under the last row at avgHeight * arrlength +
				// weiTiao and is 30 dp tall; the first cell starts flush with the label edge.
				canvas.drawRect(padding + measureText, avgHeight * arrlength
						+ weiTiao, padding + measureText + avgWidth, avgHeight
						* arrlength + dp2px(30), backgroundPaint);
				// 绘制底部文字
				canvas.drawText(weekDate[z], padding + measureText + avgWidth
						/ 2 - measureTextBottomX / 2, avgHeight * arrlength
						+ dp2px(30) / 2, t_bottom_paint);
				// The date text sits near the band's bottom and is shifted left by a quarter of
				// the label width plus weiTiao, not centred on its own width.
				canvas.drawText(date[z], padding + measureText + avgWidth / 2
						- measureText / 4 - weiTiao, avgHeight * arrlength
						+ dp2px(30) - getFontHeight(t_paint) / 2 + weiTiao,
						t_paint);
			} else {
				// Later cells start weiTiao right of their column edge, leaving a weiTiao-wide gap
				// between neighbouring cells.
				canvas.drawRect(padding + measureText + avgWidth * z + weiTiao,
						avgHeight * arrlength + weiTiao, padding + measureText
								+ avgWidth * (z + 1), avgHeight * arrlength
								+ dp2px(30), backgroundPaint);
				// 绘制底部文字
				canvas.drawText(weekDate[z], padding + measureText + avgWidth
						/ 2 - measureTextBottomX / 2 + avgWidth * z, avgHeight
						* arrlength + dp2px(30) / 2, t_bottom_paint);
				canvas.drawText(date[z], padding + measureText + avgWidth / 2
						- measureText / 4 + avgWidth * z - weiTiao, avgHeight
						* arrlength + dp2px(30) - getFontHeight(t_paint) / 2
						+ weiTiao, t_paint);
			}
		}

		// 3.获取当前天下有值的时间数据一致的点的位置
		for (int q = 0; q < valueArr.length; q++) {
			for (int e = 0; e < leftHeightValue.length; e++) {
				// A value is drawn only on a row whose label parses to the same float; a value
				// matching no label draws nothing and leaves its widthLine and heightLine entries
				// as they were, and when several rows match, the last one wins.
				if(valueArr.length==1){
					if (valueArr[q] == Float.parseFloat(left[left.length - e - 1])) {
						// 有值绘制圆圈
						canvas.drawCircle(padding + measureText + avgWidth / 2
								+ avgWidth * q, avgHeight + avgHeight * e
								- getFontHeight(t_paint) / 2 + weiTiao, dp2px(5),
								yuanPaint);
						// With a single value the grey ring has a fixed 7 dp radius around a 5 dp
						// white fill.
						canvas.drawCircle(padding + measureText + avgWidth / 2
								+ avgWidth * q, avgHeight + avgHeight * e
								- getFontHeight(t_paint) / 2 + weiTiao, dp2px(7),
								whiteYuanPaint);
						// The stored point is the column centre and the row's grid line height, so
						// the connecting lines meet the circle centres.
						widthLine[q] = padding + measureText + avgWidth / 2 + avgWidth * q;
						heightLine[q] = avgHeight + avgHeight * e - getFontHeight(t_paint) / 2 + weiTiao;
					}	
				}else{
					if (valueArr[q] == Float.parseFloat(left[left.length - e - 1])) {
						// 有值绘制圆圈
						canvas.drawCircle(padding + measureText + avgWidth / 2
								+ avgWidth * q, avgHeight + avgHeight * e
								- getFontHeight(t_paint) / 2 + weiTiao, avgWidth / 10,
								yuanPaint);
						// With several values both circles share radius avgWidth / 10, for example
						// 8 for avgWidth 85, so the grey ring is drawn over the edge of the white
						// fill.
						canvas.drawCircle(padding + measureText + avgWidth / 2
								+ avgWidth * q, avgHeight + avgHeight * e
								- getFontHeight(t_paint) / 2 + weiTiao, avgWidth / 10,
								whiteYuanPaint);
						widthLine[q] = padding + measureText + avgWidth / 2 + avgWidth * q;
						heightLine[q] = avgHeight + avgHeight * e - getFontHeight(t_paint) / 2 + weiTiao;
					}
				}
			}
		}
		// 4.画点与点连接的线
		for (int u = 0; u < valueArr.length; u++) {
			// Point u is joined to point u + 1, so n values give n - 1 segments.
			if (u < (valueArr.length - 1)) {
				canvas.drawLine(widthLine[u],heightLine[u], widthLine[u+1],heightLine[u+1], dianYuDianLinePaint);
			}
		}
		// 输出各点的X,Y轴位置
		for(int y=0;y<heightLine.length;y++){
			System.out.println("我是集合-->" + heightLine[y]+"宽度集合"+widthLine[y]);
		}
		
	}

	private float getFontHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// ascent is negative, so bottom - ascent spans from the top of the tallest glyph to the
		// lowest descent.
		return fm.bottom - fm.ascent;
	}

	/**
	 * 将dp转换为px
	 */
	private float dp2px(float dp) {
		// 获取当前手机的像素密度（1个dp对应几个px）
		float density = getResources().getDisplayMetrics().density;
		// The 0.5 is added but the result stays a float, so 10 dp at density 2 gives 20.5 px.
		return dp * density + 0.5f;
	}

	

}
