/*
 * Long-press handler that copies the full, unspaced credential ID to the clipboard; it returns
 * true, so the long click counts as consumed.
 */
package app.otp.ui;

import android.view.View;

import app.util.AndroidUtils;

public class CopyCredentialListener implements View.OnLongClickListener {

    public final String credentialId;

    public CopyCredentialListener(MainServiceFragment fragment, String credentialId)
    {
        this.credentialId = credentialId;
    }

    @Override
    public boolean onLongClick(View view)
    {
        AndroidUtils.copyToClipboard(view.getContext(), this.credentialId);

        return true;
    }

}
