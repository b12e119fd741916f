/*
 * Changes a user's password through ClientAPI.updatePassword and returns the reply as the data of
 * a TaskResult tagged with action 5003.
 */
package com.weldarix.jalbetix.clients.tasks;

import com.weldarix.android.common.task.BaseTask;
import com.weldarix.android.common.task.TaskHandler;
import com.weldarix.android.common.task.TaskResult;
import com.weldarix.jalbetix.clients.ClientAPI;

public class UpdatePasswordTask extends BaseTask {
    public UpdatePasswordTask(TaskHandler handler) {
        super(handler);
    }

    @Override
    protected TaskResult doInBackground(String... params) {
        TaskResult ret = new TaskResult();
        ret.action = 5003;
        // Arguments are userId, token, old password and new password. With fewer than four, data
        // stays unset.
        if (params != null && params.length >= 4) {
            String userId = params[0];
            String token = params[1];
            String oldPassword = params[2];
            String newPassword = params[3];
            ret.data = ClientAPI.updatePassword(userId, token, oldPassword, newPassword);
        }
        return ret;
    }
}
