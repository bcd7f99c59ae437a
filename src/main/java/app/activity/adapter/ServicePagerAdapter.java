package app.activity.adapter;

import b.k.a.B;
import b.k.a.o;

public class ServicePagerAdapter extends B {

    public ServicePagerAdapter(o fm, int behavior) {
        super(fm, behavior);
    }

    @Override
    public int a() {
        // Always exactly two pages.
        return 2;
    }

    /**
     * 이 부분이 update fragment 를 가능하게 하는 코드입니다.
     * @return POSITION_NONE
     */
    @Override
    public int a(Object object) {
        // Returning this for every object makes the pager rebuild all pages whenever the data set
        // changes.
        return -2;
    }
}
