package app.activity.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.otp.ui.MainServiceFragment;
import app.otp.ui.OtherServiceFragment;

public class ServicePagerAdapter extends FragmentStatePagerAdapter {

    public ServicePagerAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @Override
    public int getCount() {
        // Always exactly two pages.
        return 2;
    }

    /**
     * 이 부분이 update fragment 를 가능하게 하는 코드입니다.
     * @return POSITION_NONE
     */
    @Override
    public int getItemPosition(Object object) {
        // Returning this for every object makes the pager rebuild all pages whenever the data set
        // changes.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        // Page 0 is the own account, page 1 the other accounts.
        return (position == 0) ? new MainServiceFragment() : new OtherServiceFragment();
    }
}
