/*
 * Shows one folder's items in a grid whose column count comes from the fragment arguments. Items
 * and the ad view can be handed over before the view exists; onCreateView builds the adapter from
 * whatever items are stored then, and setItems later pushes new ones into it. The ad view is moved
 * into this fragment's container only when the ad type is not banner and the view has no parent,
 * and taken back out when the fragment's view is destroyed, so it can be attached again when the
 * view is recreated.
 */
package org.syneno.libadphotoselect.photoselect;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.service.ImageMediaItem;
import org.syneno.libadphotoselect.R;

/**
 * The pictures of one folder in a grid. A tap on a cell goes to the listener. An ad view of the
 * small or big type sits above the grid; the banner type is shown by the activity instead.
 */
public class PhotoGridFragment extends Fragment {

    public interface PhotoGridListener {
        void onPhotoClick(ImageMediaItem imageItem, View anchorView);
    }

    private Context context;
    private PhotoGridListener listener;
    private boolean singleSelect = true;
    private List<ImageMediaItem> items = new ArrayList<ImageMediaItem>();
    private ViewAdPhotoAd adView;
    private PhotoGalleryAdapter adapter;
    private GridView gridView;

    /**
     * The values go into the arguments bundle, which the framework keeps when it recreates the
     * fragment; onCreateView reads photoColumns and adType from it.
     */
    public static PhotoGridFragment newInstance(int photoColumns, int adType, int adColumns) {
        PhotoGridFragment fragment = new PhotoGridFragment();
        Bundle args = new Bundle();
        args.putInt("photoColumns", photoColumns);
        args.putInt("adType", adType);
        args.putInt("adColumns", adColumns);
        fragment.setArguments(args);
        return fragment;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setListener(PhotoGridListener listener) {
        this.listener = listener;
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    public void setAdView(ViewAdPhotoAd adView) {
        this.adView = adView;
    }

    /** Shows items; refresh scrolls a shown grid back to the top. */
    public void setItems(List<ImageMediaItem> items, boolean refresh) {
        // Before onCreateView the list is only stored; it reaches the grid when the adapter is
        // built.
        this.items = items == null ? new ArrayList<ImageMediaItem>() : items;
        if (adapter != null) {
            adapter.setItems(this.items);
            if (refresh && gridView != null) {
                gridView.setSelection(0);
            }
        }
    }

    public void reset() {
        items = new ArrayList<ImageMediaItem>();
        if (adapter != null) {
            adapter.setItems(items);
        }
    }

    /**
     * Drops the listener, ad view and adapter; a tap afterwards finds no listener or adapter and
     * does nothing.
     */
    public void release() {
        listener = null;
        adView = null;
        if (gridView != null) {
            gridView.setAdapter(null);
        }
        adapter = null;
        gridView = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments the grid has 4 columns and the ad type is banner, so no ad is placed
        // above the grid.
        int columns = args != null ? args.getInt("photoColumns", 4) : 4;
        int adType = args != null ? args.getInt("adType", 1) : 1;
        View root = inflater.inflate(R.layout.ps_fragment_photo_grid, container, false);
        gridView = (GridView) root.findViewById(R.id.ps_photo_grid);
        gridView.setNumColumns(columns);
        // The context given by setContext wins; otherwise the hosting activity is used.
        adapter = new PhotoGalleryAdapter(context != null ? context : getActivity(), columns);
        adapter.setItems(items);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is checked because release and onDestroyView clear it.
                if (listener != null && adapter != null) {
                    listener.onPhotoClick(adapter.getItem(position), view);
                }
            }
        });
        FrameLayout adContainer = (FrameLayout) root.findViewById(R.id.ps_grid_ad);
        // An ad view that already has a parent is left where it is, since adding a view that has a
        // parent makes the framework throw.
        if (adView != null && adType != PhotoGalleryAdapter.ViewType.BANNER_AD_VIEW_TYPE && adView.getParent() == null) {
            adContainer.addView(adView);
            adContainer.setVisibility(View.VISIBLE);
            adView.showAd();
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The ad view is removed only when it still sits in this fragment's own container, so a
        // view placed elsewhere in the meantime is left alone.
        if (adView != null && getView() != null && adView.getParent() == getView().findViewById(R.id.ps_grid_ad)) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        gridView = null;
        adapter = null;
    }
}
