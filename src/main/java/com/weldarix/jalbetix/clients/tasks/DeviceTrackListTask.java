/*
 * Requests a page of track playback for a device through ClientAPI.getTrackPlay. It returns the
 * reply as the data of a TaskResult tagged with action 5004.
 */
package com.weldarix.jalbetix.clients.tasks;

import com.weldarix.android.common.task.BaseTask;
import com.weldarix.android.common.task.TaskHandler;
import com.weldarix.android.common.task.TaskResult;
import com.weldarix.jalbetix.clients.ClientAPI;

public class DeviceTrackListTask extends BaseTask {

    public DeviceTrackListTask(TaskHandler handler) {
        super(handler);
    }

    @Override
    protected TaskResult doInBackground(String... params) {
        TaskResult ret = new TaskResult();
        ret.action = 5004;
        // Needs at least eight arguments: userId, token, serial, begin, end, part, page and size.
        // Only begin and end are parsed as longs; part, page and size pass through as text.
        if (params != null && params.length > 7) {
            String userId = params[0];
            String token = params[1];
            String deviceSN = params[2];
            String begin = params[3];
            String end = params[4];
            String part = params[5];
            String page = params[6];
            String size = params[7];
            ret.data = ClientAPI.getTrackPlay(userId, token, deviceSN, Long.parseLong(begin), Long.parseLong(end), part, page, size);
        }
        return ret;
    }
}
