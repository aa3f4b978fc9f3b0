/*
 * Lists downloaded files, those with states 0 and progress 100, newest updateTime first, and
 * reloads them when a notify flag is set. setupList loads the files once and attaches the adapter.
 * onResume posts refreshTask at once, replacing any pending post, and onStop removes it. loadFiles
 * shows or hides the empty view by whether any file was found.
 */
package com.drabedex.android.childDanceClassic.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drabedex.android.childDanceClassic.R;
import com.drabedex.android.childDanceClassic.adapter.FileAdapter;
import com.drabedex.android.childDanceClassic.common.CommonUtils;
import com.drabedex.android.childDanceClassic.db.DbHelper;
import com.drabedex.android.childDanceClassic.domain.FileModel;

import java.util.ArrayList;
import java.util.List;

public class FragmentPage3 extends Fragment {

	View rootView;
	ListView listView;

	FileAdapter adapter;

	View footerView;
	List<FileModel> files = new ArrayList<>();
	int pageSize = 100;
	int offset = 0;
	boolean firstLoad = true;

	Handler handler = new Page3Handler(this);
	Runnable refreshTask = new RefreshTask(this);

	public void setupList() {
		loadFiles();
		adapter = new FileAdapter(getActivity(), files);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		footerView = inflater.inflate(R.layout.view_hint, null);
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		listView.removeFooterView(footerView);
		listView.setOnItemClickListener(new FileItemClickListener(this));
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView = rootView.findViewById(R.id.listView);

		setupList();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_3, null);

		return rootView;
	}

	public void refreshData() {
		System.out.println("======setNotifyData11====="+CommonUtils.getNotifyFlag(getActivity()));
		// Any nonzero flag triggers a reload, and the flag is reset to "0" before it. For example,
		// flag 1 reloads and notifies once, and a later call sees 0 and does nothing.
		if (CommonUtils.getNotifyFlag(getActivity()) != 0) {
			CommonUtils.setNotifyFlag(getActivity(), "0");
			loadFiles();
			// adapter is null if this runs before setupList; the files are still reloaded.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	void loadFiles() {
		// files is refilled in place rather than replaced, keeping the same list object the
		// adapter was given in setupList.
		files.clear();
		List<FileModel> fileList = DbHelper.queryFiles(
				getActivity(), " states = 0 and progress = 100 ",
				" updateTime desc ");
		for (FileModel info : fileList) {
			files.add(info);
		}
		if (files.size() == 0) {
			LinearLayout emptyView = rootView.findViewById(R.id.ll_empty);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			LinearLayout emptyView = rootView.findViewById(R.id.ll_empty);
			emptyView.setVisibility(View.GONE);
		}
	}

	public FileAdapter getAdapter() {
		return adapter;

	}

	@Override
	public void onResume() {
		handler.removeCallbacks(refreshTask);
		handler.post(refreshTask);
		super.onResume();
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onStop() {
		handler.removeCallbacks(refreshTask);
		super.onStop();
	}
}
