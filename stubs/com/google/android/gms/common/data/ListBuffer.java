package com.google.android.gms.common.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in base of the service's result buffers: items read by index until the buffer is released.
 */
public class ListBuffer<T> {
	private final List<T> mItems;

	public ListBuffer(List<T> items) {
		mItems = new ArrayList<T>(items);
	}

	/** The number of items. */
	public int getCount() {
		return mItems.size();
	}

	/** The item at the index. */
	public T get(int index) {
		return mItems.get(index);
	}

	/** Releases the items. */
	public void release() {
		mItems.clear();
	}
}
