/*
 * Links the categories page to the songs page. It stores the tapped category's name as the catname
 * extra on the host activity's intent and then moves the pager to its first page.
 */
package com.drabedex.android.childDanceClassic.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.drabedex.android.childDanceClassic.R;
import com.drabedex.android.childDanceClassic.domain.AgeEntity;

import java.util.List;

/**
 * A tap on a category shows the songs page with that category's songs: the category is kept in
 * the main screen's intent, where the songs page reads it on its next refresh.
 */
class CategoryItemClickListener implements AdapterView.OnItemClickListener {

    final FragmentPage2 page;
    final List<AgeEntity> ages;

    CategoryItemClickListener(FragmentPage2 page, List<AgeEntity> ages) {
        this.page = page;
        this.ages = ages;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes ages directly, so the list must show ages in the same order and with no
        // header rows. A later tap overwrites the extra.
        page.getActivity().getIntent().putExtra("catname", ages.get(position).getCatname());
        ((ViewPager) page.getActivity().findViewById(R.id.pager)).setCurrentItem(0);
    }
}
