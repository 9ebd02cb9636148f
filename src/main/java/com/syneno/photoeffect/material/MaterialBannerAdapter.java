/*
 * Pager adapter that shows one banner image per BannerItem and reports taps to a listener. Each
 * page is inflated from a layout and filled according to the item's location type: drawable
 * resource, URL or asset. The page is added to the pager's container and returned as its own key,
 * so isViewFromObject compares by identity and destroyItem removes that same view. An optional
 * indicator is told the page count once, at construction.
 */
package com.syneno.photoeffect.material;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.view.HomeTopViewPagerIndicator;

import java.util.List;

import org.aurona.lib.onlineImage.ImageViewOnline;
import org.aurona.lib.resource.WBRes.LocationType;
import org.syneno.bcollage.util.BitmapUtils;

public class MaterialBannerAdapter extends PagerAdapter {
    private List<BannerItem> items;
    private Context context;
    private OnItemClickListener listener;
    private HomeTopViewPagerIndicator indicator;


    public MaterialBannerAdapter(Context context, List<BannerItem> items, HomeTopViewPagerIndicator indicator, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        this.indicator = indicator;
        // The indicator count is set only here and is not updated if the list changes later.
        if (this.indicator != null) {
            this.indicator.setViewCount(items.size());
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            View view = (View) object;
            container.removeView(view);
        }
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final BannerItem item = items.get(position);
        ViewGroup itemVGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_home_top_viewpager, null);
        final ImageViewOnline imageview = itemVGroup.findViewById(R.id.iv_viewpager_item);

        // Any other location type leaves the image as the layout defines it.
        if (item.getLocationType() == LocationType.RES) {
            imageview.setImageResource(item.resId);
        } else if (item.getLocationType() == LocationType.ONLINE) {
            imageview.setImageBitmapFromUrl(item.getUrl(), null);

        } else if (item.getLocationType() == LocationType.ASSERT) {
            imageview.setImageBitmap(BitmapUtils.loadAsset(context.getResources(), item.getUrl()));
        }

        // The captured item, not the position, is passed on, so the callback gets the banner that
        // was bound to this page.
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });

        container.addView(itemVGroup);
        return itemVGroup;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Describes one banner: where its image lives and the resource id or URL/asset path used for
     * that location. It also carries a material type that whoever handles the click can read.
     */
    public static class BannerItem {
        private int resId;
        private String url;
        private MaterialEnum type;
        private LocationType locationType;

        public BannerItem(LocationType locationType) {
            this.locationType = locationType;
        }

        public LocationType getLocationType() {
            return locationType;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }

        public void setType(MaterialEnum type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public MaterialEnum getType() {
            return type;
        }
    }

    public static interface OnItemClickListener {
        public void onItemClick(BannerItem item);
    }


}
