package com.landerex.opera.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a ViewPager, one per fragment of the list, in list order. The fragments are kept, so a
 * screen can keep calling the instances it handed over.
 */
public class DefaultPagerAdapter extends FragmentPagerAdapter {

    private final List<? extends Fragment> list;

    public DefaultPagerAdapter(FragmentManager fm, List<? extends Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Each fragment instance is its own page: a screen that sets a new adapter with new fragments
     * (AudioDetailsActivity on every track) gets them shown, not the earlier ones of that position.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(list.get(position));
    }
}
