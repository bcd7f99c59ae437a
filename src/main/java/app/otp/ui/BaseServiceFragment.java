package app.otp.ui;

import android.os.Bundle;

import b.k.a.i_2;

/**
 * Base for service pages; subclasses override cancelBiometric and refreshOtp so the host can drive
 * them without knowing the concrete type.
 */
public class BaseServiceFragment extends i_2
{
    public BaseServiceFragment()
    {
        super();
    }

    @Override
    public void b(Bundle savedInstanceState)
    {
        super.b(savedInstanceState);
    }

    @Override
    public void B()
    {
        F_2 = true;
    }

    @Override
    public void C()
    {
        F_2 = true;
    }

    // ========== Method to be override for each fragment
    public void cancelBiometric()
    {

    }

    public void refreshOtp()
    {

    }

}
