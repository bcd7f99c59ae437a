/*
 * Keeps the page header and the two page indicator dots in step with the ViewPager's selected
 * page; the scroll callbacks do nothing.
 */
package app.activity;

import androidx.viewpager.widget.ViewPager;

import com.quadenex.artstrongid.MainActivity;
import com.quadenex.artstrongid.sec.R;

public class PageChangeListener implements ViewPager.OnPageChangeListener {

    public final MainActivity activity;

    public PageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // nop
    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 gets the certify icon and the main service title; any other position gets the
        // register icon and the other service title.
        int icon_res_id = (position == 0) ? R.drawable.subic_certi : R.drawable.subic_register;
        int title_res_id = (position == 0) ? R.string.main_service_title : R.string.other_service_title;

        activity.setPageHeader(icon_res_id, title_res_id);

        // Exactly one dot is marked selected: dot 0 when position is 0, dot 1 for every other
        // position.
        MainActivity.getPageIndicator0(activity).setBackgroundResource(
                (position == 0) ? R.drawable.shape_page_ind_select : R.drawable.shape_page_ind_unselect);
        MainActivity.getPageIndicator1(activity).setBackgroundResource(
                (position == 0) ? R.drawable.shape_page_ind_unselect : R.drawable.shape_page_ind_select);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // nop
    }
}
