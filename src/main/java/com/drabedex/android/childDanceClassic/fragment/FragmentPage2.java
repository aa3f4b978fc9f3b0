/*
 * Shows the categories whose states are 0 in a grid, read from the database when the activity is
 * created. With no categories, gridAdapter keeps its earlier value (null on the first load) and
 * the grid shows no items.
 */
package com.drabedex.android.childDanceClassic.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.drabedex.android.childDanceClassic.R;
import com.drabedex.android.childDanceClassic.adapter.CategoryAdapter;
import com.drabedex.android.childDanceClassic.db.DbHelper;
import com.drabedex.android.childDanceClassic.domain.AgeEntity;

import java.util.List;

public class FragmentPage2 extends Fragment {

	View rootView;

	GridView gridView;
	CategoryAdapter gridAdapter;

	public void loadList() {
		List<AgeEntity> ages = DbHelper.queryCategories(getActivity(), " states = 0 ");
		int len = ages.size();

		if (len > 0) {

			gridAdapter = new CategoryAdapter(getActivity(), ages);
		}
		
		gridView.setAdapter(gridAdapter);
		// The listener gets the queried list, so a click maps to the same categories the adapter
		// shows.
		gridView.setOnItemClickListener(new CategoryItemClickListener(this, ages));

	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		gridView = rootView.findViewById(R.id.lv_ages);
		loadList();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_2, null);
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
