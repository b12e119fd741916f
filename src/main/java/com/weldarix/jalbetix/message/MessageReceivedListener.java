/*
 * Callback that receives one conversation entry each time a message arrives.
 */
package com.weldarix.jalbetix.message;

public interface MessageReceivedListener {
	void onReceiveMessage(Message msg);
}
