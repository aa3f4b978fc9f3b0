/*
 * Adapts a list of AgeEntity categories for an AdapterView, showing each one's catname as the only
 * text of the platform's simple_list_item_1 row. The list is held by reference, not copied, so a
 * caller that changes it must call notifyDataSetChanged for the grid to follow.
 */
package com.drabedex.android.childDanceClassic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabedex.android.childDanceClassic.domain.AgeEntity;

import java.util.List;

/** Each category's name in the grid. */
public class CategoryAdapter extends BaseAdapter {

    private final Context context;
    private final List<AgeEntity> ages;

    public CategoryAdapter(Context context, List<AgeEntity> ages) {
        this.context = context;
        this.ages = ages;
    }

    @Override
    public int getCount() {
        return ages.size();
    }

    @Override
    public AgeEntity getItem(int position) {
        return ages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list changes and are not stable.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row is the same single TextView, so a recycled row is reused as it is and only its
        // text is replaced.
        if (convertView == null) {
            // Passing parent with attachToRoot false gives the row the parent's layout params but
            // leaves adding it to the AdapterView.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(ages.get(position).getCatname());
        return convertView;
    }
}
