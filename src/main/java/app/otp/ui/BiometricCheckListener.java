/*
 * Saves the biometric preference through CryptoUtils on every checkbox change, including changes
 * made in code, such as the flip after a successful prompt.
 */
package app.otp.ui;

import android.widget.CompoundButton;

import core.key.crypto.util.CryptoUtils;

public class BiometricCheckListener implements CompoundButton.OnCheckedChangeListener {
    public BiometricCheckListener(MainServiceFragment fragment)
    {
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
    {
        CryptoUtils.setUseBiometric(compoundButton.getContext(), isChecked);
    }

}
