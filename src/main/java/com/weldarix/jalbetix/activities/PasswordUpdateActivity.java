/*
 * Password change form. The confirm button checks the inputs in order: old password present, new
 * one accepted by StringUtils.isPassword, confirmation equal. It toasts the first failure. Valid
 * input starts UpdatePasswordTask with the user's id, token, old and new password. The outcome
 * comes back through taskFinished, with this activity as the TaskHandler. There, ret 1 closes the
 * screen, any other ret shows the server's desc, and a missing protocol entry reads as a network
 * error.
 */
package com.weldarix.jalbetix.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.weldarix.android.common.task.TaskHandler;
import com.weldarix.android.common.task.TaskResult;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.tasks.UpdatePasswordTask;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.commons.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 修改密码：旧密码、新密码、确认新密码
 */
public class PasswordUpdateActivity extends BaseActivity implements View.OnClickListener, TaskHandler {
	private EditText oldPassword, newPassword, verifyPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_update);
		oldPassword = (EditText) findViewById(R.id.password_update_edittext_old_password);
		newPassword = (EditText) findViewById(R.id.password_update_edittext_new_password);
		verifyPassword = (EditText) findViewById(R.id.password_update_edittext_verify_new_password);
		findViewById(R.id.password_update_back).setOnClickListener(this);
		findViewById(R.id.password_update_yes).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.password_update_back:
			finish();
			break;
		case R.id.password_update_yes:
			// Both passwords are trimmed, so leading or trailing spaces never reach the server.
			String oldPwd = oldPassword.getText().toString().trim();
			String newPwd = newPassword.getText().toString().trim();
			if (oldPwd.length() == 0) {
				Toast.makeText(this, "请输入旧密码", Toast.LENGTH_SHORT).show();
			} else if (!StringUtils.isPassword(newPwd)) {
				Toast.makeText(this, "新密码须为6-16位", Toast.LENGTH_SHORT).show();
			} else if (!newPwd.equals(verifyPassword.getText().toString().trim())) {
				Toast.makeText(this, "两次输入的新密码不一致", Toast.LENGTH_SHORT).show();
			} else {
				User user = ((MyApplication) getApplication()).getUser_2();
				showProgressDialog(null, "正在修改密码");
				// Argument order is id, token, old, new; the task receives them by position.
				new UpdatePasswordTask(this).execute(String.valueOf(user.getId()), user.getToken(), oldPwd, newPwd);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void taskFinished(TaskResult result) {
		hideProgressDialog();
		// result.data is read as a JSONObject; null data, no protocol array or an empty one all
		// fall to the network-error toast.
		JSONArray protocol = result.data == null ? null : ((JSONObject) result.data).optJSONArray("protocol");
		JSONObject jo = protocol == null ? null : protocol.optJSONObject(0);
		if (jo == null) {
			Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
		} else if (jo.optInt("ret") == 1) {
			Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Toast.makeText(this, jo.optString("desc"), Toast.LENGTH_SHORT).show();
		}
	}
}
