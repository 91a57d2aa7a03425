// Stand-in for the app maker's commerce SDK app helper: version code, process name, running services.
package com.cs.bd.commerce.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

public final class AppUtils {

    private AppUtils() {
    }

    /** The installed version code of this app, or 0 when it can't be read. */
    @SuppressWarnings("deprecation")
    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= 28) {
                return (int) info.getLongVersionCode();
            }
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return 0;
        }
    }

    /**
     * The name of the calling process: Application.getProcessName() on API 28+, else the running
     * process list, else /proc/self/cmdline. Null when none of them answers.
     */
    public static String getCurrProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            String name = Application.getProcessName();
            if (name != null && !name.isEmpty()) {
                return name;
            }
        }
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo p : processes) {
                    if (p.pid == pid) {
                        return p.processName;
                    }
                }
            }
        }
        return readCmdline();
    }

    private static String readCmdline() {
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buf = new byte[256];
            int n = in.read(buf);
            if (n <= 0) {
                return null;
            }
            int end = 0;
            while (end < n && buf[end] != 0) {
                end++;
            }
            String name = new String(buf, 0, end, StandardCharsets.UTF_8).trim();
            return name.isEmpty() ? null : name;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * True when a service of the given package is running whose class name is serviceName, either
     * in full or as the simple name (callers pass "PersistentNtfForegroundService"). Since API 26 the
     * list holds only the caller's own services, which is what callers ask about.
     */
    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, String packageName, String serviceName) {
        if (context == null || serviceName == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service == null) {
                continue;
            }
            boolean samePackage = packageName == null || packageName.equals(info.service.getPackageName());
            String cls = info.service.getClassName();
            if (samePackage && (serviceName.equals(cls) || cls.endsWith("." + serviceName))) {
                return true;
            }
        }
        return false;
    }
}
