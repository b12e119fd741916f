/*
 * Wraps android.util.Log behind one static on/off switch and appends timestamped text to files in
 * the external storage root. Each v/d/i/w/e overload forwards to the matching Log method only
 * while the switch is on. writeFile checks the same switch and also needs mounted storage. The
 * three write* helpers pass fixed file names, and only push.txt is split into one file per day.
 */
package com.jalbetix.tracker.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogPrint {
    /**
     * Shared by every overload and by writeFile; it starts true, so output is on until
     * setEnable(false) is called.
     */
    private static boolean sEnable = true;

    public static void setEnable(boolean enable) {
        sEnable = enable;
    }

    public static boolean getEnable() {
        return sEnable;
    }

    public static int v(String tag, String msg) {
        // When disabled nothing is logged and 0 is returned in place of Log's result; the other
        // overloads follow the same pattern.
        return sEnable ? Log.v(tag, msg) : 0;
    }

    public static int v(String tag, String msg, Throwable tr) {
        return sEnable ? Log.v(tag, msg, tr) : 0;
    }

    public static int d(String tag, String msg) {
        return sEnable ? Log.d(tag, msg) : 0;
    }

    public static int d(String tag, String msg, Throwable tr) {
        return sEnable ? Log.d(tag, msg, tr) : 0;
    }

    public static int i(String tag, String msg) {
        return sEnable ? Log.i(tag, msg) : 0;
    }

    public static int i(String tag, String msg, Throwable tr) {
        return sEnable ? Log.i(tag, msg, tr) : 0;
    }

    public static int w(String tag, String msg) {
        return sEnable ? Log.w(tag, msg) : 0;
    }

    public static int w(String tag, String msg, Throwable tr) {
        return sEnable ? Log.w(tag, msg, tr) : 0;
    }

    public static int w(String tag, Throwable tr) {
        return sEnable ? Log.w(tag, tr) : 0;
    }

    public static int e(String tag, String msg) {
        return sEnable ? Log.e(tag, msg) : 0;
    }

    public static int e(String tag, String msg, Throwable tr) {
        return sEnable ? Log.e(tag, msg, tr) : 0;
    }

    static String oldDate = null;

    public static void writePushLog(String log) {
        writeFile("push.txt", log);
    }

    public static void writeException(String log) {
        writeFile("exception.txt", log);
    }

    public static void writeProtocal(String log) {
        writeFile("protocal.txt", log);
    }
    
    public static void writeFile(String fileName, String msg) {
        // Both conditions must hold, otherwise the call silently does nothing.
        if (sEnable && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
            Date curDate = new Date(System.currentTimeMillis()); // 取当前时间
            String strDateTime = dateFormat.format(curDate);
            String strDateTime2 = dateFormat2.format(curDate);
            // Each entry is the full timestamp, four spaces, then the message.
            String strLog = strDateTime + "    " + msg;
            try {
                File sdFile = Environment.getExternalStorageDirectory();
                String path = sdFile.getAbsolutePath() + File.separator + fileName;
                // Only push.txt gets a date prefix, giving names like "<yyyy-MM-dd>-push.txt" so
                // each day starts a new file; exception.txt and protocal.txt keep growing in one
                // file.
                if (fileName.equals("push.txt")) {
                    path = sdFile.getAbsolutePath() + File.separator + strDateTime2 + "-" + fileName;
                }
                File logFile = new File(path);

                if (!logFile.exists()) {
                    logFile.createNewFile();
                }
                // The append flag is true, so existing entries are kept and the new one goes at
                // the end.
                FileOutputStream outputStream = new FileOutputStream(logFile, true);
                outputStream.write(strLog.getBytes());
                // Two newlines leave a blank line between entries.
                String endLine = "\n\n";
                outputStream.write(endLine.getBytes());
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
