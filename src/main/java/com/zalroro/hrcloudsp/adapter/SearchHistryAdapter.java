/*
 * Shows a list of search-history strings, one per row, each in a freshly inflated text_item view
 * tagged with its own string. The list is kept by reference and exposed through a getter, so
 * callers share the same list the adapter reads.
 */
package com.zalroro.hrcloudsp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalroro.hrcloudsp.baoji.R;

import java.util.List;

public class SearchHistryAdapter extends RCAdapter {

	/**
	 * Returns the same list the adapter reads, not a copy, so changes made through it change what
	 * the adapter shows.
	 */
	public List<String> getSearchHistryList() {
		return searchHistryList;
	}

	private List<String> searchHistryList;

	public SearchHistryAdapter(Context context, List<String> searchHistryList) {
		super(context);
		this.searchHistryList = searchHistryList;
	}

	@Override
	public int getCount() {
		// Assumes the list is non-null; getView checks for null but this does not.
		return searchHistryList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return searchHistryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parentView) {
		boolean bCreate = true;		
		// A recycled view with a non-null tag is rebuilt; one with a null tag is returned
		// unchanged.
		if (view != null)
			bCreate = (String)view.getTag() != null;
				
		// An empty or null list also returns the incoming view, which is null when nothing was
		// recycled.
		if (!bCreate || searchHistryList == null || searchHistryList.isEmpty())
			return view;
		
        LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
		view = inflater.inflate(R.layout.text_item, parentView, false);
		TextView tv_text1 = (TextView) view.findViewById(R.id.text_name);
		String str = searchHistryList.get(pos);
		tv_text1.setText(str);
		// The tag holds the row's text, which is what the recycle check above tests.
		view.setTag(str);
		return view;
	}
}
