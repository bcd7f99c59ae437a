/*
 * Writes each OTP result, delivered on the main thread, to the fragment's OTP view. An empty
 * result, which TotpFunction returns within an unchanged step, keeps the old code on screen.
 */
package app.otp.ui;

import android.text.TextUtils;

public class OtpTextConsumer implements io.reactivex.functions.Consumer {

    public final MainServiceFragment fragment;

    public OtpTextConsumer(MainServiceFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void accept(Object value) throws Exception
    {
        String totpCode = (String) value;

        if (!TextUtils.isEmpty(totpCode)) {
            MainServiceFragment.getOtpView(this.fragment).setText(totpCode);
        }

    }

}
