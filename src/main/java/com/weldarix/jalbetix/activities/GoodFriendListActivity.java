/*
 * Hosts two tabs, friends and circles, by swapping a fragment in one container and switching the
 * title backgrounds to match. tabIndex records the tab shown, so tapping the current tab does
 * nothing. The add button shows a dropdown popup offering to add a friend or create a circle. The
 * popup's arrow icon flips up when it is shown and back down when it is dismissed.
 */
package com.weldarix.jalbetix.activities;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.fragments.CircleFragment;
import com.weldarix.jalbetix.fragments.GoodFriendListFragment;

public class GoodFriendListActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout good_friend_title_left;
	private LinearLayout good_friend_title_right;
	private FragmentManager manager;
	private ImageView add;
	private PopupWindow popupWindow;
	/**
	 * 0 at start, 1 after the friends tab is chosen, 2 after the circles tab.
	 */
	private int tabIndex = 0;
	private FragmentTransaction transaction;
	private View layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_friend_list);
		add = (ImageView) findViewById(R.id.good_friend_add);
		ImageView back = (ImageView) findViewById(R.id.good_friend_back);
		TextView goodFriend = (TextView) findViewById(R.id.good_friend_good_friend);
		TextView cluster = (TextView) findViewById(R.id.good_friend_quanzi);
		// Its measured height sets the popup's height when the popup is built.
		layout = findViewById(R.id.good_friend_pop);
		good_friend_title_left = (LinearLayout) findViewById(R.id.good_friend_title_left);
		good_friend_title_right = (LinearLayout) findViewById(R.id.good_friend_title_right);
//		使用com.android.support的Fragment
		manager = getSupportFragmentManager();
		transaction = manager.beginTransaction();

		transaction.commit();
		transaction.add(R.id.good_friend_inflite, new GoodFriendListFragment());
		add.setOnClickListener(this);
		back.setOnClickListener(this);
		goodFriend.setOnClickListener(this);
		cluster.setOnClickListener(this);
	}

	/**
	 * 初始化弹出窗口
	 */

	protected void initPopuptWindow() {
		View popupWindow_view = getLayoutInflater().inflate(R.layout.pop_layout, null, false);
		// 获取屏幕宽度
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		TextView addGoodFriend = (TextView) popupWindow_view.findViewById(R.id.good_friend_add_friend);
		TextView creat = (TextView) popupWindow_view.findViewById(R.id.good_friend_chuanjianquanzi);
		// The popup spans the full screen width. The true argument makes it focusable, so it
		// receives the back key.
		popupWindow = new PopupWindow(popupWindow_view, width, layout.getHeight(), true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Giving the popup a background lets touches outside it dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow_view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					popupWindow.dismiss();
				}
				// Returning false lets the key event carry on after the popup is dismissed.
				return false;
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Every dismissal, whatever its cause, turns the add icon back to the down arrow.
				add.setImageDrawable(getResources().getDrawable(R.drawable.ic_actionbar_down));
			}
		});

		// 触摸弹出窗口时关闭它
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					// Clearing the reference makes the next tap on add build a fresh popup.
					popupWindow = null;
				}
				return false;
			}
		});
		// 添加好友按钮
		addGoodFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GoodFriendListActivity.this, AddGoodFriendActivity.class);
				startActivity(intent);
				popupWindow.dismiss();
			}
		});
		// 创建圈子按钮
		creat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GoodFriendListActivity.this, CreateClusterActivity.class);
				startActivityForResult(intent, 1);
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * 已有弹出窗口时关闭，否则初始化
	 */
	private void getPopupWindow() {
		// popupWindow is non-null after either branch, which the add case relies on when it shows
		// the popup right after. An existing popup is dismissed and then shown again under the
		// button.
		if (null != popupWindow) {
			popupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}

	@Override
	public void onClick(View v) {
		// A transaction is begun on every click; the back and add cases commit it with no changes.
		transaction = manager.beginTransaction();
		switch (v.getId()) {
		case R.id.good_friend_back:
			finish();
			break;
		case R.id.good_friend_good_friend:
			// tabIndex starts at 0, so the first tap on either tab replaces the fragment, even if
			// it is the tab already shown.
			if (tabIndex != 1) {
				good_friend_title_right.setBackgroundResource(R.drawable.good_friend_title_right);
				good_friend_title_left.setBackgroundResource(R.drawable.good_friend_title_left);
				tabIndex = 1;

				transaction.replace(R.id.good_friend_inflite, new GoodFriendListFragment());
			} else {
				// Returning here skips the commit when the tab is already shown.
				return;
			}
			break;
		case R.id.good_friend_quanzi:
			if (tabIndex != 2) {
				good_friend_title_right.setBackgroundResource(R.drawable.good_friend_title_right_type02);
				good_friend_title_left.setBackgroundResource(R.drawable.good_friend_title_left_type02);
				tabIndex = 2;
				transaction.replace(R.id.good_friend_inflite, new CircleFragment());
			} else {
				return;
			}
			break;
		case R.id.good_friend_add:
			getPopupWindow();

			popupWindow.showAsDropDown(v);

			// Set after showing; the dismiss listener turns it back to the down arrow.
			add.setImageDrawable(getResources().getDrawable(R.drawable.ic_actionbar_up));
			break;
		default:
			break;
		}
		transaction.commit();
	}

}
