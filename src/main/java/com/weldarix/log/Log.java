package com.weldarix.log;

import com.jalbetix.tracker.utils.LogPrint;

/**
 * Switches the app's log (LogPrint) on while the application runs.
 */
public class Log {

	public static void open() {
		LogPrint.setEnable(true);
	}

	public static void close() {
		LogPrint.setEnable(false);
	}
}
