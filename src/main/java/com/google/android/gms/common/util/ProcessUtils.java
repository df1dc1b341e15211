/*
 * Finds the current process's name and caches it, along with the pid, in static fields. The name
 * is read from the proc file system, with StrictMode disk reads allowed only while the file is
 * opened, and an IOException yields null. A null name is not cached, so later calls try again.
 */
package com.google.android.gms.common.util;

import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.annotation.Nullable;

public class ProcessUtils
{

    private static String myProcessName;
    private static int myPid;

    private static BufferedReader openReader(String path)
        throws FileNotFoundException
    {
        // allowThreadDiskReads returns the old policy, which finally restores, so only the open is
        // exempt.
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
    public static String getMyProcessName()
    {
        if (myProcessName == null)
        {
            myProcessName = getProcessName(getMyPid());
        }
        return myProcessName;
    }

    // Reads the process name from /proc/<pid>/cmdline
    @Nullable
    private static String getProcessName(int pid)
    {
        BufferedReader bufferedreader = null;
        if (pid <= 0)
        {
            return null;
        }
        try
        {
            bufferedreader = openReader("/proc/" + pid + "/cmdline");
            // trim also drops trailing NUL characters, since it removes every character up to
            // U+0020.
            return bufferedreader.readLine().trim();
        }
        catch (IOException ioexception)
        {
            return null;
        }
        finally
        {
            IOUtils.closeQuietly(bufferedreader);
        }
    }

    private static int getMyPid()
    {
        // A pid of 0 means it has not been fetched yet.
        if (myPid == 0)
        {
            myPid = android.os.Process.myPid();
        }
        return myPid;
    }

}
