/*
 * Base for the service fragments: its lifecycle overrides only call the superclass, and
 * cancelBiometric and refreshOtp do nothing here, so a subclass overrides just the hooks it needs.
 */
package app.otp.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class BaseServiceFragment extends Fragment
{
    public BaseServiceFragment()
    {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    // ========== Method to be override for each fragment
    public void cancelBiometric()
    {

    }

    public void refreshOtp()
    {

    }

}
