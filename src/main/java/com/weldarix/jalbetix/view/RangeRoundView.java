/*
 * Draws a circular gauge split into four coloured arcs, with white dots at the segment boundaries
 * and a two-part label badge at each diagonal corner. Callers push arc sizes, percent values and
 * speed labels through the three setters, and each setter stores its values and calls invalidate.
 * onMeasure builds every paint and works out the centre and three radii from the measured size.
 * onDraw reads that state and walks the arcs clockwise from the 3 o'clock position in the order
 * yellow, green, blue, red; after the yellow arc it decodes the badge bitmaps that the init
 * helpers draw.
 */
package com.weldarix.jalbetix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalbetix.tracker.R;

/**
 * Arc sizes, badge percents and speed labels are independent inputs. Only the Degrees fields move
 * the arcs and dots, while the badges stay at fixed diagonal corners whatever the segment sizes
 * are.
 */
public class RangeRoundView extends View {

	// 圆心坐标
	private float centerX, centerY;

	// 画笔
	private Paint paint1, paint2, t_paint, flagPaint;

	// 外圈百分比圆半径
	private float radius;

	// 内圈圆半径
	private float radius2;

	// 画圆边半径
	private float rangeRadius;

	// 橙色角度
	private int orangeDegrees = 5;

	// 黄色角度
	private int yellowDegrees = 20;

	// 绿色角度
	private int greenDegrees = 20;

	// 蓝色角度
	private int blueDegrees = 10;

	// 红色角度
	private int redDegrees = 50;

	/**
	 * Degrees per segment unit: 100 units times 3.6 gives 360, so the defaults 20 + 20 + 10 + 50
	 * close the full ring.
	 */
	private float ref = (float) 3.6;

	private Paint orangeDegreesPaint, yellowDegreesPaint, greenDegreesPaint, blueDegreesPaint, redDegreesPaint;

	/**
	 * These are drawn as the number before "%" in each badge and do not affect arc sizes.
	 */
	private int percentHuang = 4;
	private int percentGreen = 12;
	private int percentRed = 0;
	private int percentBlue = 0;

	/**
	 * onDraw appends "h" to each, so the default "100km" is drawn as "100kmh".
	 */
	private String speedHuang = "100km";
	private String speedGreen = "<=35km";
	private String speedBlue = "30-60km";
	private String speedRed = "60-100km";

	/**
	 * initBitmap decodes these from drawables, and onDraw must call it before any init helper
	 * reads their width or height.
	 */
	private Bitmap greenCarLeft;
	private Bitmap greenCarRight;

	private Bitmap sanShiToLiuShi;
	private Bitmap carSanShiRight;
	private Paint iconPaint;

	/**
	 * A gap of 7.2 degrees is cut from the end of each arc. This field must stay below ref,
	 * because Java field initializers run in textual order. A segment value below 2 would make the
	 * sweep negative, e.g. 1 * 3.6 - 7.2 = -3.6, so onDraw limits each sweep to at least 0.
	 */
	final float CRACK = ref * 2;

	private Bitmap topRightCornerHeaderBitmap;
	private Bitmap topRightCornerTailBitmap;

	private Bitmap bitmapThreeGreenHeader;
	private Bitmap bitmapThreeGreenTail;

	private Bitmap bitmapFourGreenHeader;
	private Bitmap bitmapFourGreenTail;

	public RangeRoundView(Context context) {

		super(context);
	}

	public RangeRoundView(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	public RangeRoundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Arguments come in the order green, blue, red, yellow, which differs from the yellow, green,
	 * blue, red drawing order. Values are not checked: a total above 100 makes the arcs wrap past
	 * the start, a total below 100 leaves an open stretch, and any value of 2 or less gets a zero
	 * sweep.
	 */
	public void setData(int greenD, int blueD, int redD, int yellowDe) {

		this.yellowDegrees = yellowDe;
		this.greenDegrees = greenD;
		this.blueDegrees = blueD;
		this.redDegrees = redD;
		System.out.println("我是黄色" + yellowDe + "我是红色" + redDegrees + "我是绿色"
				+ greenDegrees + "我是蓝色" + blueDegrees);
		// 刷新画布
		this.invalidate();
	}

	/**
	 * Uses the same green, blue, red, yellow order as setData, and each string is drawn as given
	 * with a trailing "h".
	 */
	public void setDataShowSpeed(String speedG, String speedB, String speedR, String speedH) {

		this.speedGreen = speedG;
		this.speedBlue = speedB;
		this.speedRed = speedR;
		this.speedHuang = speedH;
		// 刷新画布
		this.invalidate();
	}

	/**
	 * Uses the same argument order again, and each int is drawn as its own text followed by "%",
	 * with no range check.
	 */
	public void setDataPercent(int percentGr, int percentBl, int percentRe, int percentHu) {
		this.percentGreen = percentGr;
		this.percentHuang = percentHu;
		this.percentRed = percentRe;
		this.percentBlue = percentBl;
		// 刷新画布
		this.invalidate();
	}

	/**
	 * onDraw reads every paint and radius set here, so drawing depends on a measure pass having
	 * run first. The size comes from the measured width and height that the super call sets.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The super call records the measured size that getMeasuredWidth and getMeasuredHeight
		// read below.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// 百分比圈
		paint1 = new Paint();
		paint1.setStrokeWidth(dp2px(1));
		paint1.setColor(Color.parseColor("#cccccc"));
		paint1.setStyle(Paint.Style.STROKE);
		paint1.setAntiAlias(true);

		// 内圈
		paint2 = new Paint();
		paint2.setColor(Color.parseColor("#cccccc"));
		paint2.setStyle(Paint.Style.STROKE);
		paint2.setStrokeWidth(dp2px(2));
		paint2.setAntiAlias(true);

		orangeDegreesPaint = new Paint();
		orangeDegreesPaint.setColor(Color.rgb(228, 120, 51));// 橙色
		orangeDegreesPaint.setStrokeWidth(dp2px(14));
		orangeDegreesPaint.setStyle(Paint.Style.STROKE);
		orangeDegreesPaint.setAntiAlias(true);

		yellowDegreesPaint = new Paint();
		yellowDegreesPaint.setColor(getResources().getColor(R.color.stic_yellow));// 黄色
		yellowDegreesPaint.setStrokeWidth(dp2px(14));
		yellowDegreesPaint.setStyle(Paint.Style.STROKE);
		yellowDegreesPaint.setAntiAlias(true);

		greenDegreesPaint = new Paint();
		greenDegreesPaint.setColor(getResources().getColor(R.color.stic_green));// 绿色
		greenDegreesPaint.setStrokeWidth(dp2px(14));
		greenDegreesPaint.setStyle(Paint.Style.STROKE);
		greenDegreesPaint.setAntiAlias(true);

		blueDegreesPaint = new Paint();
		blueDegreesPaint.setColor(getResources().getColor(R.color.stic_blue));// 蓝色
		blueDegreesPaint.setStrokeWidth(dp2px(14));
		blueDegreesPaint.setStyle(Paint.Style.STROKE);
		blueDegreesPaint.setAntiAlias(true);

		redDegreesPaint = new Paint();
		redDegreesPaint.setColor(getResources().getColor(R.color.stic_red));// 红色
		redDegreesPaint.setStrokeWidth(dp2px(14));
		redDegreesPaint.setStyle(Paint.Style.STROKE);
		redDegreesPaint.setAntiAlias(true);

		flagPaint = new Paint();
		flagPaint.setColor(Color.WHITE);
		flagPaint.setStyle(Paint.Style.FILL);
		flagPaint.setStrokeWidth(dp2px(1));
		flagPaint.setTextSize(dp2px(12));
		flagPaint.setAntiAlias(true);
		
		iconPaint = new Paint();
		
		t_paint = new Paint();
		t_paint.setColor(Color.WHITE);
		t_paint.setTextSize(dp2px(10));
		t_paint.setAntiAlias(true);

		int w = getMeasuredWidth();
		int h = getMeasuredHeight();

		// This is integer division, so an odd width of 1081 puts the centre at 540, not 540.5.
		centerX = (w / 2);
		centerY = (h / 2);

		// 外圈百分比圈半径
		if (w > h) {
			radius = h / 2;
		} else {
			radius = w / 2;
		}

		// Pulls the outer ring 5dp in from the shorter side so its stroke stays inside the view.
		radius -= dp2px(5);

		// Caps the ring so it spans at most half the width, leaving a quarter on each side where
		// badges extend. Example at density 3 with w 1080 and h 600: radius starts at 300, drops
		// to 285, then is capped to 270, giving radius2 255 and rangeRadius 216.
		if (radius > (w / 4)) {

			radius = w / 4;
		}

		// 内圈圆
		radius2 = radius - dp2px(5);

		// The 14dp arc stroke is centred on this radius, so at density 3 it spans 195 to 237 px,
		// inside the inner circle at 255.
		rangeRadius = radius2 - dp2px(13);

	}

	/**
	 * Draws the two grey circles, then each coloured arc from the running startAngle; Android
	 * measures angles clockwise from 3 o'clock because y grows downward. Each arc is shortened by
	 * CRACK so a gap shows before the next one. Example: yellowDegrees 20 gives a 72 degree sweep,
	 * an arc from 0 to 64.8 degrees, and a dot at 72 degrees on the outer circle.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 第一个圆（外圈百分比圆）
		canvas.drawCircle(centerX, centerY, radius, paint1);
		// 内圈圆
		canvas.drawCircle(centerX, centerY, radius2, paint2);

		// 画圆边(x,y)坐标宽，x+半径，x-半径，y+半径，y-半径
		RectF oval2 = new RectF(centerX - rangeRadius, centerY - rangeRadius,
				centerX + rangeRadius, centerY + rangeRadius);

		float startAngle = 0;
		// 黄色
		float yellowSweep = ref * yellowDegrees;

		canvas.drawArc(oval2, startAngle, Math.max(0, yellowSweep - CRACK), false, yellowDegreesPaint);
		// This dot sits at angle 0 on the outer circle, where yellow starts; every boundary dot
		// has radius radius/24.
		canvas.drawCircle(centerX + radius, centerY, radius / 24, flagPaint);
		float deg = startAngle + yellowSweep;

		// Math.cos数据源是弧度
		canvas.drawCircle(centerX + (float) (Math.cos(deg * (Math.PI / 180))
				* radius),
				centerY + (float) (Math.sin(deg * (Math.PI / 180)) * radius),
				radius / 24, flagPaint);

		String s = percentHuang + "%";
		String speedHua = speedHuang + "h";
		// Decodes all badge bitmaps again on each draw pass, and it has to run before the first
		// init helper that reads them.
		initBitmap();
		initYellow(canvas, s, speedHua);
		System.out.println("我是Math" + (float) (Math.cos(yellowSweep) * radius));

		// startAngle adds the full sweep, not the shortened one, so the gaps do not shift later
		// arcs.
		startAngle += yellowSweep;
		// 绿色
		float greenSweep = ref * greenDegrees;
		canvas.drawArc(oval2, startAngle, Math.max(0, greenSweep - (CRACK)), false, greenDegreesPaint);

		// The dot at the end of the green sweep is also where the blue arc begins.
		canvas.drawCircle(centerX + (float) (Math.cos((greenSweep + startAngle) * (Math.PI / 180)) * radius),
				centerY + (float) (Math.sin((greenSweep + startAngle) * (Math.PI / 180)) * radius), radius / 24,
				flagPaint);
		// 绿色
		String speedG = percentGreen + "%";
		String speedGreenShow = speedGreen + "h";
		System.out.println("我是度数" + (greenSweep + startAngle + CRACK) + "我是黄色"
				+ yellowDegrees);
		initGreen(canvas, speedG, speedGreenShow);
		startAngle += greenSweep;
		// 蓝色
		float blueSweep = ref * blueDegrees;

		// The blue end dot is drawn before its arc. No dot is drawn at the end of red, since with
		// a total of 100 that point falls on the dot at angle 0.
		float degrees45 = startAngle + blueSweep;
		// Math.cos数据源是弧度
		canvas.drawCircle(centerX + (float) (Math.cos(degrees45 * (Math.PI / 180)) * radius),
				centerY + (float) (Math.sin(degrees45 * (Math.PI / 180)) * radius), radius / 24,
				flagPaint);

		canvas.drawArc(oval2, startAngle, Math.max(0, blueSweep - (CRACK)), false,
				blueDegreesPaint);
		String s2 = percentBlue + "%";
		String speedBS = speedBlue + "h";
		initBlue(canvas, s2, speedBS);
		startAngle += blueSweep;
		// 红色
		float redSweep = ref * redDegrees;
		String s4 = percentRed + "%";
		String speedRD = speedRed + "h";
		// With the defaults, red starts at 180 degrees and sweeps 180, drawn as 172.8.
		canvas.drawArc(oval2, startAngle, Math.max(0, redSweep - (CRACK)), false, redDegreesPaint);
		initRed(canvas, s4, speedRD);
	}

	/**
	 * Places the red badge at the upper-right 45 degree point of the outer circle, with the
	 * header's bottom-left corner on that point and the tail to its right. Text baselines sit at
	 * the header's vertical middle plus half the font height, less 2dp.
	 */
	private void initRed(Canvas canvas, String s4, String speedRD) {
		float splitX = (float) Math.sin(45 * (Math.PI / 180)) * radius;
		float splitY = (float) Math.cos(45 * (Math.PI / 180)) * radius;

		canvas.drawBitmap(bitmapFourGreenHeader, centerX + splitX, centerY - splitY - bitmapFourGreenHeader.getHeight(), iconPaint);
		// The text starts at the header's horizontal middle, since t_paint keeps the default left
		// alignment.
		canvas.drawText(s4, centerX + splitX + bitmapFourGreenHeader.getWidth() / 2,
				centerY - splitY - bitmapFourGreenHeader.getHeight() / 2 + getFontHeight(t_paint) / 2 - dp2px(2), t_paint);

		canvas.drawBitmap(bitmapFourGreenTail, centerX + splitX + bitmapFourGreenHeader.getWidth(), centerY - splitY
				- bitmapFourGreenHeader.getHeight(), iconPaint);
		canvas.drawText(speedRD, centerX + splitX + bitmapFourGreenHeader.getWidth() + dp2px(2), centerY - splitY - bitmapFourGreenHeader.getHeight() / 2
				+ getFontHeight(t_paint) / 2 - dp2px(2), t_paint);
	}

	/**
	 * Places the blue badge at the upper-left 45 degree point and grows it leftward: the header's
	 * bottom-right corner touches the point and the tail sits further left. Here the speed text
	 * goes in the header and the percent text in the tail, the reverse of the right-hand badges.
	 */
	private void initBlue(Canvas canvas, String s2, String speedBS) {
		float splitX = (float) Math.sin(45 * (Math.PI / 180)) * radius;
		float splitY = (float) Math.cos(45 * (Math.PI / 180)) * radius;

		canvas.drawBitmap(bitmapThreeGreenHeader, centerX - splitX - bitmapThreeGreenHeader.getWidth(), centerY - splitY - bitmapThreeGreenHeader.getHeight(),
				iconPaint);
		// The baseline reduces to centerY - splitY - headerHeight/2 + fontHeight/2 - 2dp, the
		// header's vertical middle.
		canvas.drawText(speedBS, centerX - splitX - bitmapThreeGreenHeader.getWidth(),
				centerY - splitY + bitmapThreeGreenHeader.getHeight() / 2 - bitmapThreeGreenHeader.getHeight() + getFontHeight(t_paint) / 2 - dp2px(2),
				t_paint);

		canvas.drawBitmap(bitmapThreeGreenTail, centerX - splitX
				- bitmapThreeGreenHeader.getWidth() - bitmapThreeGreenTail.getWidth(), centerY - splitY - bitmapThreeGreenTail.getHeight(), iconPaint);
		canvas.drawText(s2, centerX - splitX - bitmapThreeGreenHeader.getWidth() - bitmapThreeGreenTail.getWidth() / 2, centerY - splitY
				+ bitmapThreeGreenHeader.getHeight() / 2 - bitmapThreeGreenTail.getHeight() + getFontHeight(t_paint) / 2 - dp2px(2), t_paint);
	}

	/**
	 * Places the green badge at the lower-left 45 degree point, with the header's top-right corner
	 * on it and the tail to its left. splitY uses sin where the other helpers use cos, which gives
	 * the same value at 45 degrees.
	 */
	private void initGreen(Canvas canvas, String speedG, String speedShow) {
		float splitX = (float) Math.sin(45 * (Math.PI / 180)) * radius;
		float splitY = (float) Math.sin(45 * (Math.PI / 180)) * radius;

		canvas.drawBitmap(topRightCornerHeaderBitmap, centerX - splitX - topRightCornerHeaderBitmap.getWidth(), centerY + splitY, iconPaint);

		// 绿色
		canvas.drawText(speedShow, centerX - splitX - topRightCornerHeaderBitmap.getWidth(),
				centerY + splitY + topRightCornerHeaderBitmap.getHeight() / 2 + getFontHeight(t_paint) / 2 - dp2px(2), t_paint);

		canvas.drawBitmap(topRightCornerTailBitmap,
				centerX - splitX - topRightCornerHeaderBitmap.getWidth() - topRightCornerTailBitmap.getWidth(), centerY + splitY, iconPaint);

		canvas.drawText(speedG, centerX - splitX - topRightCornerHeaderBitmap.getWidth() - topRightCornerTailBitmap.getWidth() / 2, centerY + splitY
				+ topRightCornerHeaderBitmap.getHeight() / 2 + getFontHeight(t_paint) / 2 - dp2px(2), t_paint);
	}

	/**
	 * Places the yellow badge at the lower-right 45 degree point, with the header's top-left
	 * corner on it and the tail to its right. The percent baseline here leaves out the 2dp lift
	 * that the other texts use.
	 */
	private void initYellow(Canvas canvas, String s, String s3) {
		float splitX = (float) Math.sin(45 * (Math.PI / 180)) * radius;
		float splitY = (float) Math.cos(45 * (Math.PI / 180)) * radius;

		canvas.drawBitmap(greenCarLeft, centerX + splitX, centerY + splitY, iconPaint);

		canvas.drawText(s, centerX + splitX + greenCarLeft.getWidth() / 2, centerY + splitY + greenCarLeft.getHeight() / 2 + getFontHeight(t_paint) / 2, t_paint);

		canvas.drawBitmap(greenCarRight, centerX + splitX + greenCarLeft.getWidth(), centerY + splitY, iconPaint);
		// 黄色
		canvas.drawText(s3, centerX + splitX + greenCarLeft.getWidth() + dp2px(2), centerY + splitY + greenCarRight.getHeight() / 2
				+ getFontHeight(t_paint) / 2 - dp2px(2), t_paint);
	}

	/**
	 * Each call decodes ten fresh bitmaps, and the red badge fields are decoded from the same two
	 * drawables as sanShiToLiuShi and carSanShiRight.
	 */
	private void initBitmap() {
		int[] drawArray = { R.drawable.car_shuju_liushi_to_yibai_green,
				R.drawable.car_shuju_liushi_to_yibai_green_right,
				R.drawable.car_shuju_top_right_corner_header,
				R.drawable.car_shuju_top_right_corner_trail,
				R.drawable.car_shuju_green_three_header,
				R.drawable.car_shuju_green_three_tail,
				R.drawable.car_shuju_sanshi_to_liushi_left,
				R.drawable.car_shuju_sanshi_to_liushi_right };

		greenCarLeft = BitmapFactory.decodeResource(getResources(), R.drawable.car_shuju_liushi_to_yibai_green);
		greenCarRight = BitmapFactory.decodeResource(getResources(), R.drawable.car_shuju_liushi_to_yibai_green_right);
		sanShiToLiuShi = BitmapFactory.decodeResource(getResources(), R.drawable.car_shuju_sanshi_to_liushi_left);
		carSanShiRight = BitmapFactory.decodeResource(getResources(), R.drawable.car_shuju_sanshi_to_liushi_right);
		topRightCornerHeaderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.car_shuju_top_right_corner_header);
		topRightCornerTailBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.car_shuju_top_right_corner_trail);
		bitmapThreeGreenHeader = BitmapFactory.decodeResource(getResources(), R.drawable.car_shuju_green_three_header);
		bitmapThreeGreenTail = BitmapFactory.decodeResource(getResources(), R.drawable.car_shuju_green_three_tail);
		bitmapFourGreenHeader = BitmapFactory.decodeResource(getResources(), R.drawable.car_shuju_sanshi_to_liushi_left);
		bitmapFourGreenTail = BitmapFactory.decodeResource(getResources(), R.drawable.car_shuju_sanshi_to_liushi_right);
	}

	/**
	 * ascent is negative, so bottom minus ascent is the full line height; for example ascent -28
	 * and bottom 8 give 36. Callers add half of it to a box's middle to centre a baseline roughly.
	 */
	private float getFontHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return fm.bottom - fm.ascent;
	}

	/**
	 * dp转换为像素
	 */
	private int dp2px(float dp) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 14dp at
		// density 2.75 gives 38.5 + 0.5, which is 39 px.
		float density = getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
