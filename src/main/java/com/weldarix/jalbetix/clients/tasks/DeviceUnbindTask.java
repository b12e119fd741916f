/*
 * Unbinds a device from a user through ClientAPI.unbindDevice and returns the reply in a
 * TaskResult tagged with action 5005.
 */
package com.weldarix.jalbetix.clients.tasks;

import com.weldarix.android.common.task.BaseTask;
import com.weldarix.android.common.task.TaskHandler;
import com.weldarix.android.common.task.TaskResult;
import com.weldarix.jalbetix.clients.ClientAPI;

public class DeviceUnbindTask extends BaseTask {
    public DeviceUnbindTask(TaskHandler handler) {
        super(handler);
    }

    @Override
    protected TaskResult doInBackground(String... params) {
        TaskResult ret = new TaskResult();
        ret.action = 5005;
        // Needs at least three arguments (userId, token and device serial); with fewer, data stays
        // unset.
        if (params != null && params.length > 2) {
            String userId = params[0];
            String token = params[1];
            String deviceSN = params[2];
            ret.data = ClientAPI.unbindDevice(userId, token, deviceSN);
        }
        return ret;
    }

    @Override
    protected void onPostExecute(TaskResult taskResult) {
        super.onPostExecute(taskResult);
    }
}
