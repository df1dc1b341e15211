package com.google.android.gms.common.util;

import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.annotation.Nullable;

public class m_2
{

    private static String a;
    private static int b;

    private static BufferedReader a(String path)
        throws FileNotFoundException
    {
        StrictMode.ThreadPolicy threadpolicy = StrictMode.allowThreadDiskReads();
        try
        {
            return new BufferedReader(new FileReader(path));
        }
        finally
        {
            StrictMode.setThreadPolicy(threadpolicy);
        }
    }

    @Nullable
    public static String a()
    {
        if (a == null)
        {
            a = a(b());
        }
        return a;
    }

    // Reads the process name from /proc/<pid>/cmdline
    @Nullable
    private static String a(int pid)
    {
        BufferedReader bufferedreader = null;
        if (pid <= 0)
        {
            return null;
        }
        try
        {
            bufferedreader = a(new StringBuilder(25).append("/proc/").append(pid).append("/cmdline").toString());
            return bufferedreader.readLine().trim();
        }
        catch (IOException ioexception)
        {
            return null;
        }
        finally
        {
            i_2.a(bufferedreader);
        }
    }

    private static int b()
    {
        if (b == 0)
        {
            b = android.os.Process.myPid();
        }
        return b;
    }

}
