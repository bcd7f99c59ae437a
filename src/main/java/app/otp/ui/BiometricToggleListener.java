/*
 * Click handler for the biometric row: it opens a prompt with the fragment's shared callback, so
 * the checkbox changes only after authentication succeeds.
 */
package app.otp.ui;

import android.view.View;

public class BiometricToggleListener implements View.OnClickListener {

    public final MainServiceFragment fragment;

    public BiometricToggleListener(MainServiceFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        MainServiceFragment.showBiometricPrompt(this.fragment, MainServiceFragment.getBiometricCallback(this.fragment));
    }

}
