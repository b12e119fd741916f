/*
 * Loads a circle's information through ClientAPI.getCircleInfo. It returns the first object of the
 * response's "protocol" array as the data of a TaskResult tagged with action 2809.
 */
package com.weldarix.jalbetix.clients.tasks;

import com.weldarix.android.common.task.BaseTask;
import com.weldarix.android.common.task.TaskHandler;
import com.weldarix.android.common.task.TaskResult;
import com.weldarix.jalbetix.clients.ClientAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupInfoGetTask extends BaseTask {

    public GroupInfoGetTask(TaskHandler handler) {
        super(handler);
    }

    @Override
    protected TaskResult doInBackground(String... strings) {
        TaskResult ret = new TaskResult();
        ret.action = 2809;
        // Needs userId, token and group id.
        if (strings != null && strings.length >= 3) {
            String userId = strings[0];
            String token = strings[1];
            String groupId = strings[2];

            JSONObject jsonObject = ClientAPI.getCircleInfo(userId, token, groupId);
            // A null response, an empty array or a missing protocol key leaves data unset; a JSON
            // error is only printed.
            if (jsonObject != null) {
                try {
                    JSONArray protocol = jsonObject.getJSONArray("protocol");
                    int len = protocol.length();
                    if (len > 0) {
                        ret.data = protocol.get(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }
}
