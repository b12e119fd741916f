/*
 * Stores the handler statically; each new construction replaces the previous one.
 */
package com.jalbetix.tracker.offmaps;

public class MsgManager {
    public static IMsgHandler mHandler;
    
    public MsgManager(IMsgHandler msgHandler) {
        mHandler = msgHandler;
    }
}
