/*
 * Click handler for a device with biometric hardware but nothing enrolled: instead of opening a
 * prompt, it shows a short toast with the not-enrolled message.
 */
package app.otp.ui;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.quadenex.artstrongid.sec.R;

public class BiometricNotEnrolledListener implements View.OnClickListener {
    public BiometricNotEnrolledListener(MainServiceFragment fragment)
    {
    }

    @Override
    public void onClick(View v)
    {
        Context context = v.getContext();
        Toast msgToast = Toast.makeText(context, R.string.main_service_biometric_not_enrolled, Toast.LENGTH_SHORT);
        msgToast.show();
    }

}
