/*
 * Self-repeating task that asks each BaseServiceFragment held by the activity's fragment manager
 * to refresh its OTP, then schedules itself again.
 */
package app.activity;

import app.otp.ui.BaseServiceFragment;
import com.quadenex.artstrongid.MainActivity;

import java.util.List;

public class PeriodicRefreshRunnable implements Runnable {

    public final MainActivity activity;

    public PeriodicRefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<androidx.fragment.app.Fragment> fragments = MainActivity.getFragmentManager(activity).getFragments();

        for (androidx.fragment.app.Fragment fragment : fragments) {
            if (fragment instanceof BaseServiceFragment) {
                ((BaseServiceFragment) fragment).refreshOtp();
            }
        }
        // Reposting this same instance gives a one-second tick that continues for as long as
        // nothing removes it from the refresh handler.
        MainActivity.getRefreshHandler(activity).postDelayed(this, 1000L);
    }
}
