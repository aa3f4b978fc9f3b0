/*
 * Sets up the main screen's pager with a FragmentPagerAdapter that creates the three pages on
 * demand, in the order of TITLES. The categories page reaches back into this pager to switch to
 * the songs page.
 */
package com.drabedex.android.erge;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.drabedex.android.childDanceClassic.fragment.FragmentPage1;
import com.drabedex.android.childDanceClassic.fragment.FragmentPage2;
import com.drabedex.android.childDanceClassic.fragment.FragmentPage3;
import com.drabedex.android.songsgroup2.R;

/**
 * The main screen: the songs, categories and downloads pages as tabs, the songs page first.
 */
public class MainActivity extends BaseActivity {

    /**
     * This order fixes the page positions. Index 0 must stay the songs page, because
     * CategoryItemClickListener switches to item 0.
     */
    private static final int[] TITLES = {R.string.tab_songs, R.string.tab_categories, R.string.tab_downloads};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // CategoryItemClickListener finds this pager by the same R.id.pager id.
        ViewPager pager = findViewById(R.id.pager);
        // all three pages stay alive, so each keeps following its data
        pager.setOffscreenPageLimit(TITLES.length - 1);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 or 1 gives the downloads page. getCount keeps
                // positions within 0 to 2.
                return position == 0 ? new FragmentPage1() : position == 1 ? new FragmentPage2() : new FragmentPage3();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Tab titles come from the string resources in TITLES, by the same index as the
                // pages.
                return getString(TITLES[position]);
            }
        });
    }
}
