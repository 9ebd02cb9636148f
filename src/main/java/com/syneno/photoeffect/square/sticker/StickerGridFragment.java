/*
 * Fragment that shows one sticker page in a five-column grid and reports taps to a listener.
 * setIndexes must be called before the view is created, because onCreateView uses both indexes
 * right away to fill a new StickerGridAdapter. onDestroy releases the adapter's bitmaps.
 */
package com.syneno.photoeffect.square.sticker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.syneno.beauty.photoeffect.R;

import org.aurona.lib.resource.WBRes;

public class StickerGridFragment extends Fragment {
	private GridView gridView;
	private StickerGridAdapter adapter;
	private OnStickerClickListener listener;
	private int pageIndex;
	private int groupIndex;

	public void releaseAdapter() {
		if (adapter != null) {
			adapter.release();
		}
	}

	/**
	 * Indexes set after onCreateView do not change the grid that is already shown.
	 */
	public void setIndexes(int groupIndex, int pageIndex) {
		this.groupIndex = groupIndex;
		this.pageIndex = pageIndex;
	}

	public void setOnStickerClickListener(OnStickerClickListener l) {
		this.listener = l;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.square_sticker_grid_fragment,
				container, false);
		gridView = (GridView) view
				.findViewById(org.syneno.libbeautiful.R.id.gridView);
		adapter = new StickerGridAdapter();
		adapter.setContext(getActivity());
		adapter.loadPage(pageIndex, groupIndex);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The listener receives the group index, not the tapped position.
				WBRes res = (WBRes) adapter.getItem(position);
				if (listener != null) {
					listener.onStickerClick(res, groupIndex);
				}
			}
		});
		gridView.setAdapter(adapter);
		gridView.setNumColumns(5);
		return view;
	}

	@Override
	public void onDestroy() {
		releaseAdapter();
		super.onDestroy();
	}

	public interface OnStickerClickListener {
		void onStickerClick(WBRes res, int index);
	}


}
