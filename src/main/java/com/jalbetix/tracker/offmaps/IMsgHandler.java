/*
 * Receives a numeric message id together with an integer and an object argument.
 */
package com.jalbetix.tracker.offmaps;

public interface IMsgHandler {
    public boolean handleMessage(int nMsgId, int nParam, Object param);
}
