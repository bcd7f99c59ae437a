/*
 * Broadcast receiver bound to a MainActivity that calls MainActivity.resetPages when a broadcast
 * arrives while FCMService reports the foreground flag; otherwise the broadcast is ignored.
 */
package app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quadenex.artstrongid.FCMService;
import com.quadenex.artstrongid.MainActivity;

public class FcmReceiver extends BroadcastReceiver {

    public final MainActivity activity;

    public FcmReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (FCMService.isForeground) {
            MainActivity.resetPages(activity);
        }
    }
}
