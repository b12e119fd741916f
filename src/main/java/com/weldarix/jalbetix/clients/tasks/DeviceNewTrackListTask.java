/*
 * Fetches track section points for a device over a time range through ClientAPI. It returns them
 * as the data of a TaskResult tagged with action 5008.
 */
package com.weldarix.jalbetix.clients.tasks;

import com.weldarix.android.common.task.BaseTask;
import com.weldarix.android.common.task.TaskHandler;
import com.weldarix.android.common.task.TaskResult;
import com.weldarix.jalbetix.clients.ClientAPI;

public class DeviceNewTrackListTask extends BaseTask {

    public DeviceNewTrackListTask(TaskHandler handler) {
        super(handler);
    }

    @Override
    protected TaskResult doInBackground(String... params) {
        TaskResult ret = new TaskResult();
        ret.action = 5008;
        // Expects userId, token, device serial, start and end. With fewer than five arguments,
        // data is left unset. Start or end text that is not a number makes Long.parseLong throw,
        // and nothing here catches it.
        if (params != null && params.length >= 5) {
            String userId = params[0];
            String token = params[1];
            String deviceSn = params[2];
            String startTimeStr = params[3];
            String endTimeStr = params[4];

            ret.data = ClientAPI.getTrackSectionPoint(userId, token, deviceSn, Long.parseLong(startTimeStr), Long.parseLong(endTimeStr));
        }
        return ret;
    }
}
