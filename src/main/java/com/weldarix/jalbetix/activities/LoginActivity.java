/*
 * Sign-in screen. It prefills the last account name from preferences, checks that both fields are
 * non-empty, and runs LoginTask off the UI thread with the progress dialog up. The task calls the
 * login API and stores the account under "su". Back on the UI thread, a null response means a
 * network error. Otherwise a non-null result from RegisterNextVerifyActivity.gainSetuser is shown
 * as the failure text, and null opens MainActivity and closes login.
 */
package com.weldarix.jalbetix.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.weldarix.android.common.util.SharedPreferencesUtils;
import com.weldarix.jalbetix.clients.ClientAPI;

import org.json.JSONObject;

/**
 * 登录: account and password to the server; on success the user is kept and home opens.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText accountText;
    private EditText passwordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginui);
        accountText = (EditText) findViewById(R.id.login_account);
        passwordText = (EditText) findViewById(R.id.login_password);
        // The empty default leaves the field blank on first launch.
        accountText.setText(SharedPreferencesUtils.getString(this, "su", ""));
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.login_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                String account = accountText.getText().toString().trim();
                // The password is not trimmed, so any spaces count as part of it.
                String password = passwordText.getText().toString();
                // A blank or all-space account counts as empty after the trim above.
                if (account.length() == 0 || password.length() == 0) {
                    Toast.makeText(this, "请输入账号和密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                showProgressDialog(null, "正在登录");
                // account and password arrive in doInBackground as strings[0] and strings[1].
                new LoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, account, password);
                break;
            case R.id.login_register:
                startActivity(new Intent(this, RegisteUserInfoAcitvity.class));
                break;
        }
    }

    class LoginTask extends AsyncTask<String, Integer, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... strings) {
            JSONObject jsonObject = ClientAPI.login(strings[0], strings[1]);
            // Runs on every attempt whether or not the login succeeds, so the next launch prefills
            // the last account typed.
            SharedPreferencesUtils.setString(LoginActivity.this, "su", strings[0]);
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // The dialog comes down before any outcome is shown.
            hideProgressDialog();
            if (jsonObject == null) {
                Toast.makeText(LoginActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                return;
            }
            String desc = RegisterNextVerifyActivity.gainSetuser(jsonObject);
            if (desc != null) {
                Toast.makeText(LoginActivity.this, desc, Toast.LENGTH_LONG).show();
                return;
            }
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            // finish takes login off the back stack, so Back from home does not return here.
            finish();
        }
    }
}
