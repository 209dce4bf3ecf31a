package com.welrolio.kaka.refresh;

import android.view.View;

/**
 * Interface for setting the Empty View on an internally wrapped view.
 * 
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Implement this and call setEmptyView on your encapsulated view.
	 * 
	 * @param emptyView
	 *            - View to set as Empty View
	 */
	public void setEmptyViewInternal(View emptyView);

	/**
	 * Set the Empty View.
	 * 
	 * @param emptyView
	 *            - View to set as the Empty View
	 */
	public void setEmptyView(View emptyView);

}
