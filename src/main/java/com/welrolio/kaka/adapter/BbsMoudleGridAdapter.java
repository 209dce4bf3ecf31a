/*
 * Binds a list of forum modules to a grid, each cell showing the module's name and icon and
 * opening that module's post list on tap. setDatas swaps the backing list and refreshes the grid,
 * and getView reuses cells through ViewHolder tags.
 */
package com.welrolio.kaka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrolio.kaka.R;
import com.welrolio.kaka.activity.ForumActivity;
import com.welrolio.kaka.bean.BbsMoudleBean;
import com.welrolio.kaka.utils.ImageManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区圈子网格adapter
 */
public class BbsMoudleGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<BbsMoudleBean.BbsMoudleDataBean> datas;

    public BbsMoudleGridAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        datas = new ArrayList<>();
    }

    public void setDatas(List<BbsMoudleBean.BbsMoudleDataBean> datas) {
        // The passed list is kept by reference, not copied; null is tolerated here because
        // getCount reports it as zero items.
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new cell is inflated and its views looked up once and stored in the tag; recycled
        // cells reuse the stored holder.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_moudle_grid, viewGroup, false);
            holder.ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            holder.tvName = (TextView) view.findViewById(R.id.tvName);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        BbsMoudleBean.BbsMoudleDataBean bean = datas.get(i);
        holder.tvName.setText(bean.getName());
        ImageLoader.getInstance().displayImage(bean.getIcon(), holder.ivIcon, ImageManager.options1);
        // 进入圈子的帖子列表
        final String moduleId = String.valueOf(bean.getId());
        // The listener is set on every bind, so a recycled cell opens the module of the row it now
        // shows rather than the one it was created for; a module with id 12 passes "12".
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(ForumActivity.createIntent(context, moduleId));
            }
        });
        return view;
    }

    static class ViewHolder {
        public ImageView ivIcon;
        public TextView tvName;
    }
}
