/*
 * Lists file-system entries for a folder chooser. Row count and getItem come from items, while
 * each row's name, date, kind and icon come from the File built from paths at the same index. Both
 * lists can be swapped through setters, which do not call notifyDataSetChanged themselves.
 */
package com.welrolio.kaka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrolio.kaka.R;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 选择文件夹布局
 *
 * items and paths are parallel lists. The row count comes from items but each row is drawn
 * from paths, so paths must be at least as long as items.
 */
public class FileAdapter extends BaseAdapter {
    public Context mContext;
    private String modifyDate;
    private LayoutInflater inflater;
    private List<String> items, paths;
    /**
     * Formats modification times as year-month-day hour:minute in the default time zone; one
     * formatter serves all rows.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public FileAdapter(Context context, List<String> items, List<String> paths,
                       ListView listView) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.paths = paths;
    }

    /**
     * Does not refresh the view; the caller must call notifyDataSetChanged.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.file_item2, null);

            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.file_name = (TextView) view.findViewById(R.id.text_name);
            holder.file_size = (TextView) view.findViewById(R.id.text_size);
            holder.file_date = (TextView) view.findViewById(R.id.text_date);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Row content is read from paths, not items, at the same index.
        File file = new File(paths.get(position));
        holder.file_name.setText(file.getName());
        // File.lastModified returns 0 for a missing path, so such a row shows the epoch instant.
        modifyDate = format.format(new Date(file.lastModified()));
        holder.file_date.setText(modifyDate);
        // Anything that is not a regular file, including a missing path, is labelled as a folder.
        if (file.isFile()) {
            holder.file_size.setText("文件");
            holder.icon.setImageResource(R.drawable.ic_file);
        } else {
            holder.file_size.setText("文件夹");
            holder.icon.setImageResource(R.drawable.ic_folder);
        }
        return view;
    }


    private class ViewHolder {
        ImageView icon;
        TextView file_name, file_size, file_date;
    }
}
