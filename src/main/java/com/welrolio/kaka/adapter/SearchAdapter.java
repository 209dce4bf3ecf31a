/*
 * Shows the saved search history as rows of item_search and switches between the history ListView
 * and a no-data placeholder that the caller provides. Tapping a row hands its keyword to
 * SearchActivity.forwardResultPage. The clear button on the last row opens an OK/Cancel dialog
 * with this adapter as the listener. On OK, onOkButtonClick empties the history table through
 * SearchHistoryDao and reloads the list from it.
 */
package com.welrolio.kaka.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrolio.kaka.R;
import com.welrolio.kaka.activity.SearchActivity;
import com.welrolio.kaka.bean.SearchBean;
import com.welrolio.kaka.db.SearchHistoryDao;
import com.welrolio.kaka.listener.OnOkButtonClickListener;
import com.welrolio.kaka.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter implements OnOkButtonClickListener {

    private SearchActivity activity;
    private LayoutInflater inflater;
    private List<SearchBean> datas;
    private ListView lvHistory;
    private LinearLayout nodata;

    /**
     * The ListView and placeholder passed in are toggled by setDatas; they are not inflated by the
     * adapter.
     */
    public SearchAdapter(SearchActivity context,ListView lvHistory, LinearLayout nodata) {
        this.activity = context;
        this.lvHistory = lvHistory;
        this.nodata = nodata;
        inflater = LayoutInflater.from(context);
        datas = new ArrayList<>();
    }

    /**
     * A null or empty list shows the placeholder and hides the list; any other list shows the list
     * and hides the placeholder.
     */
    public void setDatas(List<SearchBean> datas) {
        this.datas = datas;
        if(datas != null && datas.size() > 0) {
            lvHistory.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
        } else {
            lvHistory.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so setDatas(null) is tolerated.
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_search, viewGroup, false);
            holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            holder.tvName = (TextView) view.findViewById(R.id.tvName);
            holder.itemBtn = (LinearLayout) view.findViewById(R.id.itemBtn);
            holder.clearHistory = (LinearLayout) view.findViewById(R.id.clearHistory);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        SearchBean bean = datas.get(i);
        // Only the first row shows the section title, and only the last row shows the clear
        // button. With 3 entries, row 0 has the title and row 2 has the button; with 1 entry, row
        // 0 has both. Both are set in every call because rows are recycled.
        if (i == 0) {
            holder.tvTitle.setVisibility(View.VISIBLE);
        } else {
            holder.tvTitle.setVisibility(View.GONE);
        }
        if (i == datas.size() - 1) {
            holder.clearHistory.setVisibility(View.VISIBLE);
        } else {
            holder.clearHistory.setVisibility(View.GONE);
        }
        holder.tvName.setText(bean.getSearchKey());
        // The keyword is kept in the tag so the click handler sends the keyword of the row
        // currently bound.
        holder.itemBtn.setTag(bean.getSearchKey());
        holder.itemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = v.getTag().toString();
                activity.forwardResultPage(key);
            }
        });
        //点击清除按钮
        holder.clearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing this adapter as the listener means a confirmation leads to
                // onOkButtonClick.
                DialogUtils.getInstance().showOkCancelDialog(activity,R.string.dialog_title,R.string.search_dialog_clear_hint, SearchAdapter.this);
            }
        });
        return view;
    }

    @Override
    public void onOkButtonClick() {
        // After deleteAll, the history is read back from the table, and setDatas then switches to
        // the placeholder when the result is empty. The DAO is closed only after the reload has
        // finished.
        SearchHistoryDao dao = new SearchHistoryDao(activity);
        //表中清空历史记录
        dao.deleteAll();
        setDatas(dao.getSearchHistorys());
        dao.close();
    }

    static class ViewHolder {
        public TextView tvTitle;

        public TextView tvName;
        public LinearLayout itemBtn;
        public LinearLayout clearHistory;
    }
}
