/*
 * Renders a group's member grid: each real member shows a name and a photo loaded by user id, and
 * two placeholder entries marked by groupId -2 and -1 act as the add and delete-mode buttons.
 * Tapping the -2 tile opens CreateClusterActivity for a result, passing the current member ids.
 * Tapping the -1 tile sets the shared isDeleteMode flag to the same value on every entry and
 * redraws. In delete mode, each real member except the logged-in user shows a delete button, which
 * sends a removal request on a background thread and drops the entry once the server answers with
 * ret 1.
 */
package com.weldarix.jalbetix.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldarix.jalbetix.activities.CreateClusterActivity;
import com.weldarix.jalbetix.beans.GroupSettingMemberBean;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群组设置的成员适配器
 * 
 */
public class GroupSettingMembersAdapter extends BaseAdapter {

	/**
	 * Replaced by a deduplicated copy on every getView call, so after the first render it no
	 * longer refers to the list passed to the constructor.
	 */
	private List<GroupSettingMemberBean> data;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private Activity activity;
	public GroupSettingMembersAdapter(Activity activity, List<GroupSettingMemberBean> data) {
		mInflater = LayoutInflater.from(activity);
		this.data = data;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * @return 群组成员的id
	 */
	private ArrayList<Integer> generateIds() {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		if (data != null) {
			for (GroupSettingMemberBean groupSettingMemberBean : data) {
				ids.add((int) groupSettingMemberBean.userId);
			}
		}
		return ids;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_group_setting_member, null);
		}
		ImageView iv_memberPhoto = (ImageView) convertView.findViewById(R.id.iv_memberPhoto);
		TextView tv_memberName = (TextView) convertView.findViewById(R.id.tv_memberName);
		final View btn_delete = convertView.findViewById(R.id.iv_detele);
        //同一个成员可能出现两次，先去重
		data = singleElement(data);
		final GroupSettingMemberBean member = data.get(position);
		// Entries with groupId -2 or -1 are tiles, not members, and get a fixed icon with no
		// delete button.
		if (member.groupId == -2) {
			// 添加成员，假头像
			iv_memberPhoto.setImageResource(R.drawable.ic_circle_add);
			btn_delete.setVisibility(View.GONE);
		} else if (member.groupId == -1) {
			// 减去成员，假头像
			iv_memberPhoto.setImageResource(R.drawable.ic_circle_delete);
			btn_delete.setVisibility(View.GONE);
		} else {
			// The default icon is set first so a recycled row does not keep showing the previous
			// member's photo while the new one loads.
			iv_memberPhoto.setImageResource(R.drawable.ic_default_people);
			String photoUrl = ClientAPI.API_IMAGE_URL + "user_" + member.userId + ".jpg"; 
			imageLoader.displayImage(photoUrl, iv_memberPhoto);
			MyApplication app = (MyApplication)activity.getApplication();
            User user = app.getUser_2();
            // Clears isDeleteMode on the logged-in user's own entry, so that row never offers
            // deletion, even right after the -1 tile switched delete mode on for all entries.
            for(GroupSettingMemberBean bean : data) {
            	if(bean.userId == user.getId()) {
            		btn_delete.setVisibility(View.INVISIBLE);
            		bean.isDeleteMode = false;
            	}
            }           
			if (member.isDeleteMode) {
				// 删除模式下显示删除按钮
				btn_delete.setVisibility(View.VISIBLE);
				
				btn_delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//删除成员
						deleteMemeber(member,position);
					}
				});
			} else {
				btn_delete.setVisibility(View.GONE);
			}
		}

		tv_memberName.setText(member.nickName);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (member.groupId == -2) {
					// 进入到通讯录，添加成员
					Intent intent = new Intent(activity, CreateClusterActivity.class);
					intent.putExtra("isAddMember", true);
					System.out.println("----我是groupId"+String.valueOf(member.groupId));
					// The group id comes from the first entry, so the first entry must be a real
					// member and not a tile.
					intent.putExtra("group_id", String.valueOf(data.get(0).groupId));
					intent.putIntegerArrayListExtra("ids", generateIds());
					activity.startActivityForResult(intent, 1);
				} else if (member.groupId == -1) {
					// The -1 tile's own flag decides the direction, and all entries get the same
					// value. For example, false on every entry becomes true on every entry, and
					// notifyDataSetChanged then redraws each row with its delete button.
					if (member.isDeleteMode) {
						//已经处于删除模式
						for (GroupSettingMemberBean item : data) {
							item.isDeleteMode = false;
						}
					} else {
						//进入删除模式
						for (GroupSettingMemberBean item : data) {
							item.isDeleteMode = true;
						}
					}
					GroupSettingMembersAdapter.this.notifyDataSetChanged();
					
				}
			}
		});

		return convertView;
	}


	/**
	 * 删除集合中相同的元素
	 */
	private<T> List<T> singleElement(List<T> list){
		List<T> tempList = new ArrayList<>();
		for(T t:list){
			if(!tempList.contains(t)){
				tempList.add(t);
			}
		}
		return tempList;
	}

	/**
	 * 请求服务器，删除会员
	 */
	private void deleteMemeber(final GroupSettingMemberBean memeber, final int position) {
		
		// Indeterminate and cancelable; dismissed at the end of onPostExecute whatever the server
		// answered.
		final ProgressDialog dialog = ProgressDialog.show(activity, null, "正在删除...", true, true);
		
		new AsyncTask<Void, Void, JSONObject>() {

			@Override
			protected JSONObject doInBackground(Void... params) {
				MyApplication app = MyApplication.getInstance();
				User user = app.getUser_2();
				System.out.println("我是删除组的id"+memeber.groupId);
				return ClientAPI.deleteClusterUser(String.valueOf(user.getId()),
						user.getToken(), String.valueOf(memeber.groupId),
						String.valueOf(memeber.userId));
			}

			@Override
			protected void onPostExecute(JSONObject jsonObject) {
				// Expects a "protocol" array whose first object carries ret and desc; a missing
				// array or object leaves the list unchanged.
				JSONArray jsonArray = jsonObject.optJSONArray("protocol");
				if (jsonArray != null) {
					JSONObject jsonObject2 = jsonArray.optJSONObject(0);
					if (jsonObject2 != null) {
						if (jsonObject2.optInt("ret") != 1) {
							// 删除失败
							Toast.makeText(activity, jsonObject2.optString("desc"), Toast.LENGTH_SHORT).show();
						} else {
							//删除成功
							data.remove(memeber);
							// Removes the member that was sent to the server.
							GroupSettingMembersAdapter.this.notifyDataSetChanged();
						}
					}
				}

				dialog.dismiss();
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
	}

}
