/*
 * Reports whether the calling thread is the one running the main looper.
 */
package com.google.android.gms.common.util;

import android.os.Looper;

public class ThreadUtils
{

    public ThreadUtils()
    {
    }

    public static boolean isMainThread()
    {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
