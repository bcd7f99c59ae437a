/*
 * Long-press handler that copies whatever code the OTP view currently shows to the clipboard; it
 * returns false, so the long click is not consumed.
 */
package app.otp.ui;

import android.view.View;

import app.util.AndroidUtils;

public class CopyOtpListener implements View.OnLongClickListener {

    public final MainServiceFragment fragment;

    public CopyOtpListener(MainServiceFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View view)
    {
        AndroidUtils.copyToClipboard(view.getContext(), MainServiceFragment.getOtpView(this.fragment).getText().toString());

        return false;
    }

}
