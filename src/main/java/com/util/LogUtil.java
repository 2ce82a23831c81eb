package com.util;

import android.util.Log;

/**
 * 공통 Error Log 출력
 */
public class LogUtil
{
    /**
     * msg 와 Exception 의 Stack Trace 를 tag 로 Log.e 에 남긴다.
     */
    public static void errorLogInfo(String msg, String tag, Exception e)
    {
        Log.e(tag, "[errorLogInfo] " + msg, e);
    }
}
