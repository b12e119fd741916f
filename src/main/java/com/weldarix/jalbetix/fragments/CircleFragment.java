/*
 * Shows the user's circles in a list and opens a group chat for the one tapped. Each time the
 * fragment resumes, loadCircles reads the logged-in user and starts MyTaskForCircleList. The task
 * fetches and parses the list off the main thread, saves each circle as a GroupBean, and then
 * gives the result to the adapter on the main thread. A tap reads the circle back from the adapter
 * and starts MultiChatActivity with its id and name.
 */
package com.weldarix.jalbetix.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.activities.MultiChatActivity;
import com.weldarix.jalbetix.adapters.CircleListAdapter;
import com.weldarix.jalbetix.beans.Circle;
import com.weldarix.jalbetix.beans.GroupBean;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 动态
 *
 */
public class CircleFragment extends Fragment implements AdapterView.OnItemClickListener {
	private CircleListAdapter adapter;
	private ListView circlListView;
	
	/**
	 * Written only in onPostExecute. The adapter receives the task result directly and does not
	 * read this list.
	 */
	private List<Circle> circles = new ArrayList<Circle>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_circle, container,false);
		circlListView = (ListView)view.findViewById(R.id.circlListView1);
		circlListView.setOnItemClickListener(this);
		adapter = new CircleListAdapter(getActivity());
		circlListView.setAdapter(adapter);
		return view;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// 每次来到动态界面就加载一次圈子
		loadCircles();
	}
	
	
	private void loadCircles(){
		MyApplication app = (MyApplication)getActivity().getApplication();
		if(app==null)return;
		User user = app.getUser_2();
		if(user==null)return;
		String id = String.valueOf(user.getId());
		String token = user.getToken();
		// The user's id and token arrive as params[0] and params[1]. Because the thread-pool
		// executor is used, a load started on one resume can run alongside an earlier load that
		// has not finished.
		new MyTaskForCircleList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id,token);
	}
	
	class MyTaskForCircleList extends AsyncTask<String, Void, List<Circle>>{
		/**
		 * The dialog is built when loadCircles constructs the task, so getActivity() must be
		 * non-null at that point.
		 */
		private ProgressDialog dialog = new ProgressDialog(getActivity());
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("正在加载圈子列表...");
			dialog.show();
		}
		
		@Override
		protected List<Circle> doInBackground(String... params) {
			JSONObject result = ClientAPI.getCircleList(params[0], params[1]);
			if(result==null)return null;
			System.out.println("获取圈子列表："+result.toString());
			List<Circle> data = Circle.parseCircles(result);
			try {
				List<GroupBean> beans = new ArrayList<GroupBean>();
				for(Circle circle : data){
					GroupBean bean = new GroupBean();
					// Integer.parseInt throws on an id that is not numeric or is out of range. The
					// empty catch then skips saving all groups, because addGroups runs only after
					// the loop, but the parsed circles are still returned.
					bean.groupId = Integer.parseInt(circle.getId());
					bean.groupName = circle.getName();
					beans.add(bean);
				}
				GroupBean.addGroups(beans);
			} catch (Exception e) {
			}
			return data;
		}
		
		@Override
		protected void onPostExecute(List<Circle> result) {
			super.onPostExecute(result);
			// The list is cleared before the null check, so a failed load leaves it empty while
			// the adapter keeps showing the previous circles.
			circles.clear();
			// 加载失败时只关闭对话框
			if(result==null){
				dialog.cancel();
				return;
			}
			circles.addAll(result);
			dialog.cancel();
			adapter.bindData(result);
			adapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			Circle c = (Circle) adapter.getItem(position);
			// 启动群聊天界面
			Intent intent = new Intent(getActivity(),MultiChatActivity.class);
			// An id that is not numeric makes Long.parseLong throw; the catch prints the error and
			// no chat is opened.
			intent.putExtra("circleId", Long.parseLong(c.getId()));
			System.out.println("圈子的id"+Long.parseLong(c.getId()));
			intent.putExtra("circleName", c.getName());
			startActivityForResult(intent, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

}
