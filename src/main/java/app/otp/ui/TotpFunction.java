/*
 * Maps a Base32 secret to a TOTP code at most once per 30-second step. It records the step on the
 * fragment and returns an empty string while the step is unchanged.
 */
package app.otp.ui;

import app.otp.core.helper.TotpGenerator;

public class TotpFunction implements io.reactivex.functions.Function {

    public final MainServiceFragment fragment;

    public TotpFunction(MainServiceFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public Object apply(Object input) throws Exception
    {
        String secret = (String) input;
        String newTotpCode = "";

        long epochSeconds = System.currentTimeMillis() / 1000;
        long epochStep = epochSeconds / 30;

        // At 1,000,000 s the step is 33333; once lastStep holds that value, calls until 1,000,020
        // s return an empty string.
        if (epochStep > MainServiceFragment.getLastStep(this.fragment)) {

            org.apache.commons.codec.binary.Base32 base32 = new org.apache.commons.codec.binary.Base32();
            newTotpCode = TotpGenerator.generate(base32.decode(secret.toUpperCase(java.util.Locale.ROOT)), 30, 6, TotpGenerator.DEFAULT_ALGORITHM);
            MainServiceFragment.setLastStep(this.fragment, epochStep);

        }

        return newTotpCode;
    }

}
