/*
 * Static logging helper that sends messages to Android's Log at debug, info, warn and error
 * levels, and only while the shared enabled flag is true. Every level builds its output tag from
 * the shared default tag, and the info level also appends the calling thread, class and method,
 * found by walking the stack trace.
 */
package com.netease.htprotect.necrash.nis.log;

import android.util.Log;

public class BaseLog {

    /**
     * Defaults to false, so nothing is logged until this is set to true.
     */
    private static boolean enabled;




    private static String tag = "BASE_SDK_LOG";

    /**
     * Walks the current stack from the top and returns the first frame not in Thread or BaseLog,
     * formatted as thread, class and function; returns null if every frame is skipped.
     */
    private static String callerInfo() {
        Thread thread = Thread.currentThread();

        for (StackTraceElement element : thread.getStackTrace()) {
            if (element.getClassName().equals(Thread.class.getName())) {
                //method java.lang.Thread.getStackTrace() in Thread class
                continue;
            }
            boolean skip = element.getClassName().equals(BaseLog.class.getName());
            if (skip) {
                continue;
            }
            StringBuilder builder = new StringBuilder();
            builder.append("[Thread:").append(thread.getName()).append(", ");
            builder.append("Class:").append(element.getClassName()).append(", ");
            builder.append("Function:").append(element.getMethodName()).append("]");

            return builder.toString();
        }
        return null;
    }










    public static void debug(String message) {
        String tag = BaseLog.tag;
        if (BaseLog.enabled) {
            String realTag = BaseLog.tag.equals(tag) ? BaseLog.tag : BaseLog.tag + "." + tag;
            Log.d(realTag, message);
        }
    }




    private static void debug(String tag, String message) {
        if (BaseLog.enabled) {
            String realTag = BaseLog.tag.equals(tag) ? BaseLog.tag : BaseLog.tag + "." + tag;
            Log.d(realTag, message);
        }
    }

    public static void info(String message) {
        info(BaseLog.tag, message);
    }

    public static void info(String tag, String message) {
        if (BaseLog.enabled) {
            // A tag equal to the default is used as is; otherwise it is nested under the default,
            // e.g. "Net" becomes "BASE_SDK_LOG.Net".
            String realTag = BaseLog.tag.equals(tag) ? BaseLog.tag : BaseLog.tag + "." + tag;
            // Of the logging calls here, only info adds caller info.
            Log.i(realTag, withCallerInfo(message));
        }
    }

    private static void setEnabled(boolean enabled) {
        BaseLog.enabled = enabled;
    }

    private static void warn(String message) {
        warn(tag, message);
    }

    private static void warn(String tag, String message) {
        if (BaseLog.enabled) {
            String realTag = BaseLog.tag.equals(tag) ? BaseLog.tag : BaseLog.tag + "." + tag;
            Log.w(realTag, message);
        }
    }

    private static void setTag(String tag) {
        BaseLog.tag = tag;
    }

    public static void error(String message) {
        error(BaseLog.tag, message);
    }

    public static void error(String tag, String message) {
        if (BaseLog.enabled) {
            String realTag = BaseLog.tag.equals(tag) ? BaseLog.tag : BaseLog.tag + "." + tag;
            Log.e(realTag, message);
        }
    }

    private static String withCallerInfo(String message) {
        StringBuilder builder = new StringBuilder();
        // Yields e.g. "msg---->[Thread:main, Class:..., Function:...]", and the text "null" after
        // the arrow when no caller frame is found.
        builder.append(message).append("---->").append(callerInfo());
        return builder.toString();
    }
}
