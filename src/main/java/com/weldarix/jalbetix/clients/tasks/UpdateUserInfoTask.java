/*
 * Updates a user's nickname, sex and birth date through ClientAPI.updateUserBasicInfo and returns
 * the reply in a TaskResult tagged with action 5007.
 */
package com.weldarix.jalbetix.clients.tasks;

import com.weldarix.android.common.task.BaseTask;
import com.weldarix.android.common.task.TaskHandler;
import com.weldarix.android.common.task.TaskResult;
import com.weldarix.jalbetix.clients.ClientAPI;

public class UpdateUserInfoTask extends BaseTask {

    public UpdateUserInfoTask(TaskHandler handler) {
        super(handler);
    }

    @Override
    protected TaskResult doInBackground(String... params) {
        TaskResult ret = new TaskResult();
        ret.action = 5007;
        if (params != null && params.length > 1) {
            String uid = params[0];
            String token = params[1];
            String nick = null;
            String sex = null;
            String birth = null;
            // Optional fields are filled by argument count: three gives the nickname, four adds
            // sex and five adds birth. Two arguments, or six or more, match no case, so all three
            // are passed as null.
            switch (params.length) {
                case 3:
                    nick = params[2];
                    break;
                case 4:
                    nick = params[2];
                    sex = params[3];
                    break;
                case 5:
                    nick = params[2];
                    sex = params[3];
                    birth = params[4];
                    break;
            }
            ret.data = ClientAPI.updateUserBasicInfo(uid, token, nick, sex, birth);
        }
        return ret;
    }
}
