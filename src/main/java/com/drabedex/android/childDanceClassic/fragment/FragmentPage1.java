/*
 * Shows a song list read from the local database, topped by a header view, and updates on-screen
 * rows as download progress arrives. Songs are listed only when the "main_data" preference is 2 or
 * 3; otherwise the empty view stays shown. reset refills songs in place, and refresh then notifies
 * the adapter. onResume posts updateTask, and headerUpdateTask when data is present, after
 * delayMillis; onPause and onStop remove both. A DownloadListReceiver is registered between
 * onStart and onStop.
 */
package com.drabedex.android.childDanceClassic.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabedex.android.childDanceClassic.R;
import com.drabedex.android.childDanceClassic.adapter.SongAdapter;
import com.drabedex.android.childDanceClassic.adapter.SongViewHolder;
import com.drabedex.android.childDanceClassic.common.CommonUtils;
import com.drabedex.android.childDanceClassic.db.DbHelper;
import com.drabedex.android.childDanceClassic.domain.AgeEntity;
import com.drabedex.android.childDanceClassic.domain.SongEntity;

import java.util.ArrayList;
import java.util.List;

public class FragmentPage1 extends Fragment {

	/**
	 * Header position. The title shown is headerSongs at index % size, so for example index 5 with
	 * 3 header songs shows item 2.
	 */
	int index = 0;
	View rootView;

	Context context;
	
	LinearLayout emptyView;
	ListView listView;
	List<SongEntity> songs;
	SongAdapter adapter;
	String logTag = "==FragmentPage1==";

	/**
	 * Delay in milliseconds before the update tasks run after onResume.
	 */
	int delayMillis = 3000;

	View headerView;
	List<SongEntity> headerSongs = new ArrayList<SongEntity>();
	boolean isLoaded;
	TextView statusText, actionText;

	Handler handler = new Page1Handler(this);
	Runnable updateTask = new UpdateTask(this);

	public void refresh() {
		reset();
		adapter.notifyDataSetChanged();
	}

	Runnable headerUpdateTask = new HeaderUpdateTask(this);
	DownloadListReceiver downloadReceiver;

	/**
	 * The song argument is not used; only progress and position reach the row.
	 */
	void onDownloadProgress(SongEntity song, int progress, int position) {
		updateItemProgress(progress, position);
	}

	private void updateItemProgress(int progress, int position) {
		// Only rows now on screen are touched; positions outside the visible range are ignored.
		int visiblePosition = listView.getFirstVisiblePosition();
		int lastVisiblePosition = listView.getLastVisiblePosition();
		// 列表首项为头部视图，位置需加一
		position = position + 1;

		// For example, song position 4 becomes list position 5; with rows 3 to 9 visible, child 2
		// is updated.
		if (position >= visiblePosition && position <= lastVisiblePosition) {
			View view = listView.getChildAt(position - visiblePosition);
			// Rows whose tag is not a SongViewHolder are left unchanged.
			if (view.getTag() instanceof SongViewHolder) {
				SongViewHolder viewHolder = (SongViewHolder) view.getTag();
				viewHolder.downloadView.setVisibility(View.GONE);
				viewHolder.progressBar.setVisibility(View.VISIBLE);
				viewHolder.statusText.setVisibility(View.GONE);
				viewHolder.progressBar.setProgress(progress);
				// At 100 the bar is hidden again and the status reads done, so a finished row does
				// not keep showing the bar.
				if (progress == 100) {
					viewHolder.progressBar.setVisibility(View.GONE);
					viewHolder.statusText.setVisibility(View.VISIBLE);
					viewHolder.statusText.setText("已下载");
				}
			}
		}

	}

	/** The home list (states 2), or the songs of the category chosen on the categories page. */
	void reset() {
		// songs is cleared first, so reset always replaces the list and never appends to it.
		String catName = getActivity().getIntent().getStringExtra("catname");
		songs.clear();
		if (catName == null) {
			songs.addAll(DbHelper.querySongs(context, "states = ?", new String[] {"2"}));
		} else {
			songs.addAll(DbHelper.querySongs(context, "catName = ?", new String[] {catName}));
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView = rootView.findViewById(R.id.listView);
		emptyView = rootView.findViewById(R.id.ll_empty);
		statusText = rootView.findViewById(R.id.statusText);
		actionText = rootView.findViewById(R.id.actionText);
		emptyView.setVisibility(View.VISIBLE);

		songs = new ArrayList<SongEntity>();
		// Header and list are set up only for state 2 or 3. For any other state the empty view
		// stays and adapter stays null, which onResume checks.
		int dataState = CommonUtils.getIntPreference(context,"main_data");
		if(dataState==2||dataState==3){
			emptyView.setVisibility(View.GONE);
			prepareHeader();
			// The header is added before loadList sets the adapter, which ListView requires on
			// older platform versions.
			listView.addHeaderView(headerView);
			loadList();
		}
		
		actionText.setOnClickListener(new ActionClickListener(this));
	}

	public void loadList() {
		reset();
		
		// With no songs the header is hidden and the empty view shown, but the adapter is still
		// set.
		if (songs.size() == 0) {
			if (headerView != null)
				headerView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}

		adapter = new SongAdapter(getActivity(), songs);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SongItemClickListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_1, null);
		context = getActivity();
		
		return rootView;
	}

	/** The header shows the header songs (states 3) one at a time, the first one now. */
	void prepareHeader() {
		headerSongs = DbHelper.querySongs(context, "states = ?", new String[] {"3"});
		headerView = LayoutInflater.from(context).inflate(R.layout.view_song_header, listView, false);
		// An empty header list leaves the inflated title unset.
		if (!headerSongs.isEmpty()) {
			((TextView) headerView.findViewById(R.id.headerTitle)).setText(headerSongs.get(index % headerSongs.size()).getTitle());
		}
	}

	@Override
	public void onResume() {
		// adapter is null when loadList never ran, that is, when no data state 2 or 3 was stored.
		if (adapter != null) {
			refresh();
			adapter.notifyDataSetChanged();
		}
		// Every resume sends the current songs, wrapped in an AgeEntity, as a system-wide
		// broadcast with cmd 1.
		AgeEntity age = new AgeEntity();
		age.setCat_contents(songs);
		Intent intent = new Intent();
		intent.setAction("com.drabedex.android.childDanceClassic.down.serviceDownVideo");
		intent.putExtra("cmd", 1);
		intent.putExtra("age", age);
		getActivity().sendBroadcast(intent);
		int dataState = CommonUtils.getIntPreference(context,"main_data");
		handler.postDelayed(updateTask, delayMillis);
		if(dataState==2||dataState==3){
			handler.postDelayed(headerUpdateTask, delayMillis);
		}
		
		super.onResume();
	}

	@Override
	public void onPause() {
		// Both tasks are removed on pause and again on stop, so neither is left pending once the
		// fragment is no longer resumed.
		handler.removeCallbacks(headerUpdateTask);
		handler.removeCallbacks(updateTask);
		super.onPause();
	}

	@Override
	public void onStart() {
		downloadReceiver = new DownloadListReceiver(
				FragmentPage1.this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.drabedex.android.childDanceClassic.down.downlist");
		// Registered here and unregistered in onStop, so the two calls must stay paired; a new
		// receiver is made on each start.
		getActivity().registerReceiver(downloadReceiver, filter);

		super.onStart();
	}

	@Override
	public void onStop() {
		
		getActivity().unregisterReceiver(downloadReceiver);
		handler.removeCallbacks(updateTask);
		handler.removeCallbacks(headerUpdateTask);
		super.onStop();
	}
}
