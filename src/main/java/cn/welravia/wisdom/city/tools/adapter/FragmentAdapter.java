/*
 * Feeds a ViewPager from a list of fragments and adds each fragment to the pager container itself
 * in instantiateItem, using a synchronous commit; setFragments swaps the list and makes every page
 * rebuild.
 */
package cn.welravia.wisdom.city.tools.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * FragmentPagerAdapter
 */

public class FragmentAdapter extends FragmentPagerAdapter {
    private FragmentManager fm;
    private ArrayList<Fragment> mFragments;

    public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fm = fm;
        // Keeps a shallow copy, so later changes to the caller's list do not reach the pager until
        // setFragments is called.
        this.mFragments = (ArrayList<Fragment>) fragments.clone();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // 必须复写此方法，不然setFragments不起作用
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = mFragments.get(position);
        // Adds the fragment by container id with no tag and commits with commitNow, so it is
        // attached before the pager uses the returned object as the page key.
        ft.add(container.getId(), fragment, null);
        ft.attach(fragment);
        ft.commitNow();
        return fragment;
    }

    public void setFragments(ArrayList<Fragment> fragments) {
        this.mFragments = fragments;
        notifyDataSetChanged();
    }

}
