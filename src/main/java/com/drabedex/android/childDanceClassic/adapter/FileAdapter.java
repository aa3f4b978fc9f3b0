/*
 * Adapts a list of FileModel downloads for an AdapterView, showing each title as the only text of
 * a simple_list_item_1 row. The list is held by reference, so changes to it show only after
 * notifyDataSetChanged.
 */
package com.drabedex.android.childDanceClassic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabedex.android.childDanceClassic.domain.FileModel;

import java.util.List;

/** A row per finished download, with its title. */
public class FileAdapter extends BaseAdapter {

    private final Context context;
    private final List<FileModel> files;

    public FileAdapter(Context context, List<FileModel> files) {
        this.context = context;
        this.files = files;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public FileModel getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // All rows are the same plain TextView, so a recycled row needs only new text.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(files.get(position).getTitle());
        return convertView;
    }
}
