/*
 * Chooses the app name, launcher icon, notification channel ID and logo by comparing a fixed
 * package literal against three static package fields. It checks main, then sec, then dev, and
 * falls back to the main values. With the fields as initialized, the literal equals
 * secPackageName, so each method returns its second branch, e.g. "artStrongId-sec". The fields are
 * public and mutable, so reassigning one changes the outcome, and because main is checked first it
 * wins if several fields match.
 */
package app.util;

import android.text.TextUtils;

import com.quadenex.artstrongid.sec.R;

public class AppVariant {
    public static String mainPackageName = "com.example.artstrongid";
    public static String secPackageName = "com.example.artstrongid.sec";
    public static String devPackageName = "com.example.artstrongid.sec.dev";

    public static String getAppName() {
        // TextUtils.equals treats null as equal only to null, so a field set to null never matches
        // the literal.
        if (TextUtils.equals("com.example.artstrongid.sec", mainPackageName))
            return "artStrongId";
        else if (TextUtils.equals("com.example.artstrongid.sec", secPackageName))
            return "artStrongId-sec";
        else if (TextUtils.equals("com.example.artstrongid.sec", devPackageName))
            return "artStrongId-sec-dev";
        return "artStrongId";
    }

    public static int getLauncherIcon() {
        if (TextUtils.equals("com.example.artstrongid.sec", mainPackageName))
            return R.drawable.ic_launcher;
        else if (TextUtils.equals("com.example.artstrongid.sec", secPackageName))
            return R.drawable.ic_launcher_sec;
        else if (TextUtils.equals("com.example.artstrongid.sec", devPackageName))
            return R.drawable.ic_launcher_sec;
        return R.drawable.ic_launcher;
    }

    public static String getNotificationChannel() {
        if (TextUtils.equals("com.example.artstrongid.sec", mainPackageName))
            return "artstrongid_broadcast_notification";
        else if (TextUtils.equals("com.example.artstrongid.sec", secPackageName))
            return "artstrongid_broadcast_notification_sec";
        else if (TextUtils.equals("com.example.artstrongid.sec", devPackageName))
            return "artstrongid_broadcast_notification_sec_dev";
        return "artstrongid_broadcast_notification";
    }

    public static int getLogoResId() {
        if (TextUtils.equals("com.example.artstrongid.sec", mainPackageName))
            return R.drawable.quadenex_logo;
        else if (TextUtils.equals("com.example.artstrongid.sec", secPackageName))
            return R.drawable.samsunglogo;
        else if (TextUtils.equals("com.example.artstrongid.sec", devPackageName))
            return R.drawable.samsunglogo;
        return R.drawable.quadenex_logo;
    }
}
