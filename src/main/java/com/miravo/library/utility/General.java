package com.miravo.library.utility;

import org.json.JSONObject;

public class General
{
    /**
     * Verbose log lines that name the calling method.
     */
    public static class Log
    {
        public static void v()
        {
            write(null);
        }

        public static void v(String message)
        {
            write(message);
        }

        // called from v() and v(String) alike, so the caller always sits two frames up
        private static void write(String message)
        {
            StackTraceElement   caller = new Throwable().getStackTrace()[2];
            String              tag    = caller.getClassName().substring(caller.getClassName().lastIndexOf('.') + 1);

            android.util.Log.v(tag, caller.getMethodName() + "()" + ((message == null) ? "" : " " + message));
        }
    }

    /**
     * The value under key, or an empty string when there is none.
     */
    public static String getText(JSONObject object, String key)
    {
        return getText(object, key, "");
    }

    /**
     * The value under key, or the fallback when there is none.
     */
    public static String getText(JSONObject object, String key, String fallback)
    {
        return object.optString(key, fallback);
    }
}
