/*
 * Supplies pages to a ViewPager by position. The titles array sets the page count, but only
 * position 0 is built (as an EmojiFragment) and any other position yields null. Each returned page
 * is recorded in a SparseArray keyed by position until destroyItem drops it.
 */
package com.caltetor.stock.function.emoji.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.caltetor.stock.function.emoji.fragment.EmojiFragment;

public class EmojiPagerAdapter extends FragmentStatePagerAdapter {
    private String[] titles;

    /**
     * Holds the page for each position. getItem writes to it and destroyItem removes from it, so
     * it tracks pages from creation until destruction.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();

    public EmojiPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new EmojiFragment();
                break;
            default:
                break;
        }
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (fragments.indexOfKey(position) >= 0) {
            fragments.remove(position);
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Defers to the base class, so the titles array only sizes the pager here and does not
        // supply tab labels.
        return super.getPageTitle(position);
    }
}
