package app.otp.ui;

import b.d.n;

public class BiometricAuthCallback extends n.a_2 {

    public final MainServiceFragment fragment;

    public BiometricAuthCallback(MainServiceFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void a(int errorCode, CharSequence charSequence)
    {
        // On error the prompt reference is dropped so cancelBiometric does nothing later.
        MainServiceFragment.setBiometricPrompt(this.fragment, null);
    }

    @Override
    public void a(n.b_2 authResult)
    {
        // Toggle the value of biometric switch
        MainServiceFragment.getBiometricCheckBox(this.fragment).setChecked(!MainServiceFragment.getBiometricCheckBox(this.fragment).isChecked());
        MainServiceFragment.setBiometricPrompt(this.fragment, null);
    }

    @Override
    public void a()
    {
        // Nothing to do here
    }

}
