package com.google.android.gms.common.util;

import android.os.Looper;

public class p_2
{

    public p_2()
    {
    }

    public static boolean a()
    {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
