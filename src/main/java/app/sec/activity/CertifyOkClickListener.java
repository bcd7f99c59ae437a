/*
 * A click calls MainActivity.submitAuthCodeFor with true, the same call a successful biometric
 * prompt makes.
 */
package app.sec.activity;

import android.view.View;

import com.quadenex.artstrongid.MainActivity;

public class CertifyOkClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public CertifyOkClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainActivity.submitAuthCodeFor(activity, true);
    }
}
