package com.welrolio.kaka.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welrolio.kaka.R;
import com.welrolio.kaka.bean.CategoryBean;
import com.welrolio.kaka.utils.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * The two-level category filter. The left list shows the first-level types; the right list the
 * second-level types of the one clicked on the left. Each second-level list gets a "全部" entry
 * at index 0, put into the given beans themselves, so a caller's index into getSecond_type()
 * matches the right position and index 0 stands for the whole first-level type.
 */
public class MyViewMiddle extends LinearLayout {

	public interface OnSelectListener {
		/**
		 * showText is "first:second", the names of both chosen types.
		 */
		public void getValue(String showText);
	}

	private final List<CategoryBean.CategoryDataSubBean> mFirstTypes;
	private final ChooseAdapter mRightAdapter;
	private OnSelectListener mOnSelectListener;
	private int mShownLeft = -1;
	private int mLeftSelectPosition = -1;
	private int mRightSelectPosition = -1;

	public MyViewMiddle(Context context, List<CategoryBean.CategoryDataSubBean> firstTypes) {
		super(context);
		mFirstTypes = firstTypes != null ? firstTypes : new ArrayList<CategoryBean.CategoryDataSubBean>();
		LayoutInflater.from(context).inflate(R.layout.menu_view_region, this, true);
		ListView leftList = (ListView) findViewById(R.id.listView);
		ListView rightList = (ListView) findViewById(R.id.listView2);
		List<String> leftTexts = new ArrayList<String>();
		for (CategoryBean.CategoryDataSubBean first : mFirstTypes) {
			leftTexts.add(first.getName());
			List<CategoryBean.CategoryDataSubSecondBean> seconds = first.getSecond_type();
			if (seconds == null) {
				seconds = new ArrayList<CategoryBean.CategoryDataSubSecondBean>();
				first.setSecond_type(seconds);
			}
			if (seconds.isEmpty() || !Constant.CATE_ALL.equals(seconds.get(0).getName())) {
				seconds.add(0, new CategoryBean.CategoryDataSubSecondBean(Constant.CATE_ALL, ""));
			}
		}
		final ChooseAdapter leftAdapter = new ChooseAdapter(context);
		leftAdapter.setItems(leftTexts);
		leftList.setAdapter(leftAdapter);
		mRightAdapter = new ChooseAdapter(context);
		rightList.setAdapter(mRightAdapter);
		leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				leftAdapter.setSelected(position);
				showRight(position);
			}
		});
		rightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mLeftSelectPosition = mShownLeft;
				mRightSelectPosition = position;
				mRightAdapter.setSelected(position);
				if (mOnSelectListener != null) {
					CategoryBean.CategoryDataSubBean first = mFirstTypes.get(mShownLeft);
					mOnSelectListener.getValue(first.getName() + ":"
							+ first.getSecond_type().get(position).getName());
				}
			}
		});
	}

	private void showRight(int left) {
		mShownLeft = left;
		List<String> texts = new ArrayList<String>();
		for (CategoryBean.CategoryDataSubSecondBean second : mFirstTypes.get(left).getSecond_type()) {
			texts.add(second.getName());
		}
		mRightAdapter.setItems(texts);
		mRightAdapter.setSelected(left == mLeftSelectPosition ? mRightSelectPosition : -1);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	/**
	 * The first-level type of the last choice, or -1 before any choice.
	 */
	public int getLeftSelectPosition() {
		return mLeftSelectPosition;
	}

	/**
	 * The second-level type of the last choice; 0 is "全部".
	 */
	public int getRightSelectPosition() {
		return mRightSelectPosition;
	}
}
