package com.weldarix.jalbetix.utils;

import com.jalbetix.tracker.utils.LogPrint;

/**
 * The app's log under its older name.
 */
public class MyLog extends LogPrint {
}
