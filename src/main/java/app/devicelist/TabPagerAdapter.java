/*
 * Feeds a ViewPager2 from a caller-supplied list of fragments, one page per entry in list order.
 * createFragment hands back the stored instance instead of building a new one, so the list must
 * hold a fragment at every index below getItemCount.
 */
package app.devicelist;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public final class TabPagerAdapter extends FragmentStateAdapter {
    private final List<Fragment> tabFragments;

    public TabPagerAdapter(List<? extends Fragment> tabFragments, FragmentManager manager, Lifecycle lifecycle) {
        super(manager, lifecycle);
        // The list is kept by reference through an unchecked cast, so the caller and this adapter
        // share one list.
        this.tabFragments = (List<Fragment>) tabFragments;
    }

    @Override
    public Fragment createFragment(int position) {
        return this.tabFragments.get(position);
    }

    @Override
    public int getItemCount() {
        return this.tabFragments.size();
    }
}
