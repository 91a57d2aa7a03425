/*
 * Chooses the lifecycle initializer for the current process: the process name is worked out once,
 * cached in a static field, and compared with one known name to pick RaffleAppInitializer, with
 * DefaultAppInitializer for every other process. The name comes first from ActivityManager's list
 * of running processes matched by pid, and only if that gives nothing usable, from the first line
 * of /proc/<pid>/cmdline.
 */
package com.mivoria.application;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class AppInitializerFactory {

    /**
     * Stays null, so both lookups run again on the next call, when neither lookup yields a name.
     */
    private static String sProcessName;

    public static DefaultAppInitializer createInitializer(Context context) {
        String processName = getProcessName(context);
        // A null name becomes the empty string because a switch on a null String throws
        // NullPointerException; the empty string falls to the default initializer.
        if (processName == null) {
            processName = "";
        }

        switch (processName) {
            case "scratch.spin.raffle.luckyone.win":
                return new RaffleAppInitializer();

        }

        return new DefaultAppInitializer();
    }

    /**
     * 获得进程名
     *
     * @param context 上下文参数
     * @return 进程名
     */
    public static String getProcessName(Context context) {
        // The lock is taken only while nothing is cached, and the second check stops a thread that
        // waited on the lock from reading the name again.
        if (sProcessName == null) {
            synchronized (AppInitializerFactory.class) {
                if (sProcessName == null) {
                    sProcessName = readProcessName(context);
                }
            }
        }

        return sProcessName;
    }

    /**
     * 读取当前的进程名。
     *
     * @param context 上下文参数
     * @return 进程名
     */
    private static String readProcessName(Context context) {
        String processName = findRunningProcessName(context);
        // A null, empty or whitespace-only name falls through to the /proc read.
        if (processName != null && !TextUtils.isEmpty(processName.trim())) {
            return processName;
        }

        int pid = android.os.Process.myPid();
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            // trim() also strips trailing NUL characters, since they sort below the space
            // character.
            processName = in.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;

        } catch (Throwable e) {
            e.printStackTrace();

        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    private static String findRunningProcessName(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }

        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        if (procInfos == null) {
            return null;
        }

        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo runningProcInfo : procInfos) {
            if (runningProcInfo == null) {
                continue;
            }

            if (runningProcInfo.pid == myPid) {
                return runningProcInfo.processName;
            }
        }

        return null;
    }


}
