/*
 * Lists the user's favourites and runs an edit mode for picking some of them. When data is
 * replaced it switches between the pull-to-refresh list and the nodata view. selectBeans and
 * isSelectAll are updated by setDatas, setEdit, setSelectAll, addDatas and row taps, each followed
 * by a redraw. The screen reads the picks back through getSelectBeans. Rows show a check image
 * only in edit mode, ticked when selectBeans contains the row's bean.
 */
package com.welrolio.kaka.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrolio.kaka.R;
import com.welrolio.kaka.bean.MyFavBean;
import com.welrolio.kaka.refresh.PullToRefreshListView;
import com.welrolio.kaka.utils.ImageManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏adapter
 *
 * In edit mode each row shows a check; tapping it selects or unselects that favourite.
 */
public class MyFavAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<MyFavBean.MyFavDataListBean> datas;
    /**
     * Favourites picked in edit mode; matched with contains and remove, so a match follows the
     * bean class's equals.
     */
    private List<MyFavBean.MyFavDataListBean> selectBeans;
    private PullToRefreshListView refreshListView;
    private LinearLayout nodata;
    private boolean isEdit;
    /**
     * True only from setSelectAll(true) until a row is unticked, the data is replaced or edit mode
     * ends. While it is true, pages added later are selected as they arrive.
     */
    private boolean isSelectAll;

    public MyFavAdapter(Activity activity, PullToRefreshListView refreshListView, LinearLayout nodata) {
        this.refreshListView = refreshListView;
        this.nodata = nodata;
        inflater = LayoutInflater.from(activity);
        datas = new ArrayList<>();
        selectBeans = new ArrayList<>();
    }

    /**
     * Replaces the list and clears the selection. An empty list shows the nodata view.
     */
    public void setDatas(List<MyFavBean.MyFavDataListBean> datas) {
        this.datas = datas;
        selectBeans.clear();
        isSelectAll = false;
        // A null list counts as empty: the list is hidden, nodata shown, and getCount reports 0.
        if (datas != null && datas.size() > 0) {
            refreshListView.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
        } else {
            refreshListView.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);
        }
        notifyDataSetChanged();
    }

    public void addDatas(List<MyFavBean.MyFavDataListBean> datas) {
        this.datas.addAll(datas);
        // Keeps select-all in force across paging: with 10 rows all selected and 5 more loaded,
        // selectBeans grows to 15.
        if (isSelectAll) {
            selectBeans.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * Leaving edit mode clears the selection.
     */
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        if (!isEdit) {
            selectBeans.clear();
            isSelectAll = false;
        }
        notifyDataSetChanged();
    }

    public boolean isSelectAll() {
        return isSelectAll;
    }

    public void setSelectAll(boolean isSelectAll) {
        this.isSelectAll = isSelectAll;
        selectBeans.clear();
        // Turning select-all off clears every pick, including ones ticked by hand before.
        if (isSelectAll && datas != null) {
            selectBeans.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list itself, so later taps and resets change what the caller holds.
     */
    public List<MyFavBean.MyFavDataListBean> getSelectBeans() {
        return selectBeans;
    }

    @Override
    public int getCount() {
        // Checks for null here because setDatas may store a null list.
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
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_my_fav_list, viewGroup, false);
            holder.ivCheck = (ImageView) view.findViewById(R.id.ivCheck);
            holder.ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            holder.tvName = (TextView) view.findViewById(R.id.tvName);
            holder.tvAddress = (TextView) view.findViewById(R.id.tvAddress);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final MyFavBean.MyFavDataListBean bean = datas.get(i);
        holder.tvName.setText(bean.getName());
        holder.tvAddress.setText(bean.getAddress());
        ImageLoader.getInstance().displayImage(bean.getImage(), holder.ivIcon, ImageManager.options1);
        if (isEdit) {
            holder.ivCheck.setVisibility(View.VISIBLE);
            // The tick is set from selectBeans on every bind, so a recycled row never shows
            // another favourite's tick.
            holder.ivCheck.setImageResource(selectBeans.contains(bean) ? R.drawable.my_fav_check_p : R.drawable.my_fav_check);
            // A fresh listener per bind captures this row's bean, which is why bean is final.
            holder.ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectBeans.contains(bean)) {
                        selectBeans.remove(bean);
                        // Unticking any row drops select-all, but ticking every row by hand does
                        // not set it again.
                        isSelectAll = false;
                    } else {
                        selectBeans.add(bean);
                    }
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.ivCheck.setVisibility(View.GONE);
            // The listener is cleared along with hiding the check, so a reused row keeps no
            // handler bound to an earlier bean.
            holder.ivCheck.setOnClickListener(null);
        }
        return view;
    }

    /**
     * Caches the check, icon and two text views per inflated row.
     */
    static class ViewHolder {
        public ImageView ivCheck;
        public ImageView ivIcon;
        public TextView tvName;
        public TextView tvAddress;
    }
}
