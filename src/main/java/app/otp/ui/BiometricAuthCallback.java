/*
 * Receives biometric prompt results for a MainServiceFragment. On success it flips the fragment's
 * checkbox, which fires whatever check listener is set. Success and error both clear the stored
 * prompt, while a single failed attempt leaves the prompt open.
 */
package app.otp.ui;

import androidx.biometric.BiometricPrompt;

public class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {

    public final MainServiceFragment fragment;

    public BiometricAuthCallback(MainServiceFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence charSequence)
    {
        MainServiceFragment.setBiometricPrompt(this.fragment, null);
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult authResult)
    {
        // Toggle the value of biometric switch
        MainServiceFragment.getBiometricCheckBox(this.fragment).setChecked(!MainServiceFragment.getBiometricCheckBox(this.fragment).isChecked());
        MainServiceFragment.setBiometricPrompt(this.fragment, null);
    }

    @Override
    public void onAuthenticationFailed()
    {
        // Nothing to do here
    }

}
