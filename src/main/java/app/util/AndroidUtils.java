/*
 * Static helpers with no shared state, each working on the Context or Activity passed in. They
 * show a non-cancelable alert dialog, read the app version name and work out the navigation bar
 * height in pixels. They also copy text to the clipboard with a short vibration and a toast.
 */
package app.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.quadenex.artstrongid.sec.R;

public class AndroidUtils {

    public static void showAlertDialog(Activity mActivity, String msg, String okText, DialogInterface.OnClickListener onClickListener) {
        // A finishing activity gets no dialog, and onClickListener then never runs.
        if (!mActivity.isFinishing()) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
            alertDialogBuilder.setTitle(mActivity.getString(R.string.dialog_alert));
            alertDialogBuilder.setMessage(msg);
            alertDialogBuilder.setPositiveButton(okText, onClickListener);
            // Back presses and outside touches cannot dismiss it, so the positive button is the
            // only way out.
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.create().show();
        }
    }

    public static String getAppVersionName(Context context) {
        PackageInfo pInfo;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An empty string, not null, signals that the package lookup failed.
            return "";
        }
        return pInfo.versionName;
    }

    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        boolean showNavigationBar;
        // getIdentifier returns 0 when the system has no such resource, and the method then
        // returns 0.
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (id != 0) {
            int navigationBarHeight = context.getResources().getDimensionPixelSize(id);
            int resourceId = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
            if (resourceId != 0) {
                showNavigationBar = context.getResources().getBoolean(resourceId);
            } else {
                boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
                boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
                // Without the system flag, a bar is assumed unless both hardware keys exist; a
                // back key with no home key still counts as shown.
                showNavigationBar = !hasBackKey || !hasHomeKey;
            }
            if (showNavigationBar) {
                result = navigationBarHeight;
            }
        }
        return result;
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is "credId" whatever the text is.
        ClipData clip = ClipData.newPlainText("credId", text);
        clipboard.setPrimaryClip(clip);

        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // API 26 and later take a VibrationEffect, while older versions use the deprecated
            // millisecond overload. Both vibrate for 100 ms and need the VIBRATE permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(100);
            }
        }
        Toast.makeText(context, context.getString(R.string.msg_copy_to_clipboard), Toast.LENGTH_SHORT).show();
    }
}
