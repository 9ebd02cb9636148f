/*
 * Shows the sticker store as a two-column grid: a banner carousel at position 0, then for each
 * category a full-width title row followed by one cell per sticker group. loadSections pulls
 * banners, groups and the per-category map from the shared repository. It computes sectionStarts,
 * the adapter position of each title row, and sectionsByPosition, which maps those positions back
 * to categories. The adapter and span lookup decode every position with these two. Tapping a
 * banner or a group opens the detail screen, for a result when the host activity asks for one.
 */
package com.syneno.photoeffect.material.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.material.bean.StickerCategory;
import com.syneno.photoeffect.material.bean.StickerGroup;
import com.syneno.photoeffect.material.data.sticker.MaterialDownloader;
import com.syneno.photoeffect.material.data.sticker.StickerRepository;
import com.syneno.photoeffect.material.ui.MaterialLibraryActivity;
import com.syneno.photoeffect.material.ui.StickerMaterialDetail;
import com.syneno.photoeffect.view.HomeTopViewPagerIndicator;
import com.syneno.photoeffect.widget.MaterialItemImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.aurona.lib.onlineImage.ImageViewOnline;
import org.aurona.lib.util.DisplayUtil;

public class StickerLibraryFragment extends Fragment implements MaterialLibraryActivity.OnResumeListener {
    private List<StickerGroup> groups;
    private List<StickerGroup> banners;
    private Map<StickerCategory, List<StickerGroup>> groupsByCategory;
    /**
     * Keyed by the adapter position of a title row, giving the category shown there.
     */
    private Map<Integer, StickerCategory> sectionsByPosition = new HashMap<>();
    /**
     * Adapter position of each category title row in the map's key order; position 0 is the
     * carousel, so the first entry is set to 1.
     */
    private int[] sectionStarts;
    private StickerGroupAdapter adapter;
    private MaterialDownloader purchaseManager;
    /**
     * -1 means no initial scroll; otherwise it holds the title row of the category named through
     * setCategory, which must be set before the view is created.
     */
    private int scrollPosition = -1;
    private String category;
    /**
     * Copied from the host activity in onAttach; decides whether detail screens are opened for a
     * result.
     */
    private boolean forResult = false;

    /**
     * The adapter exists from construction, but its counts read fields that loadSections sets, so
     * it must not be queried before onCreateView.
     */
    public StickerLibraryFragment() {
        adapter = new StickerGroupAdapter();
    }

    /**
     * Matches only on exact name equality, and with no category set nothing is chosen; if several
     * categories share the name, the last one wins.
     */
    private void findScrollPosition(int position, StickerCategory cat) {
        if (!TextUtils.isEmpty(category) && category.equals(cat.getName())) {
            scrollPosition = sectionStarts[position];
        }
    }

    private void setupRecycler(View rootView) {
        RecyclerView recyclerView = rootView.findViewById(R.id.fm_rv);
        GridLayoutManager gs = new GridLayoutManager(getContext(), 2);
        // Header and title rows span both columns so each starts its own row, while every other
        // position is a sticker group taking half a row. Position 0 is tested first because it is
        // not in sectionStarts.
        gs.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 2;
                }
                for (int p : sectionStarts) {
                    if (position == p) {
                        return 2;
                    }
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gs);
        recyclerView.setAdapter(adapter);

        // Applied right after the adapter is set, so the jump lands on the chosen category's title
        // row.
        if (scrollPosition != -1) {
            gs.scrollToPosition(scrollPosition);
        }
    }

    /**
     * Must run before the recycler is set up, since the span lookup and the adapter read
     * sectionStarts. On a null or empty category map it shows a toast and returns, leaving
     * sectionStarts unset.
     */
    private void loadSections() {
        purchaseManager = new MaterialDownloader(getContext());
        banners = StickerRepository.getInstance().getBanners();
        groups = StickerRepository.getInstance().getGroups();
        groupsByCategory = StickerRepository.getInstance().getGroupsByCategory();

        if (groupsByCategory == null || groupsByCategory.size() == 0) {
            Toast.makeText(getContext(), "Data Error", Toast.LENGTH_SHORT).show();
            return;
        }

        Set<StickerCategory> keys = groupsByCategory.keySet();
        sectionStarts = new int[keys.size()];

        StickerCategory tl = null;
        int index = 0;
        // Iterates the key set once; later lookups stay consistent because each start is stored
        // with its key in sectionsByPosition rather than recomputed from iteration order.
        for (StickerCategory key : keys) {

            if (index == 0) {
                sectionStarts[index] = 1;
            } else {
                // Each title sits one past the end of the previous section. Example: categories A
                // with 3 groups and B with 2 give starts 1 and 1 + 3 + 1 = 5, so positions 2 to 4
                // are A's groups and 6 to 7 are B's.
                sectionStarts[index] = sectionStarts[index - 1] + groupsByCategory.get(tl).size() + 1;
            }

            sectionsByPosition.put(sectionStarts[index], key);
            findScrollPosition(index, key);
            // tl remembers the previous key so the next start can add that section's size.
            tl = key;
            index++;
        }


    }

    @Override
    public void onResumed() {
        // Rebinding re-reads purchase state in onBindViewHolder, so the hint labels refresh
        // whenever the host activity signals a resume.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * The host must be a MaterialLibraryActivity, or these casts fail; registering here is what
     * lets the activity call onResumed.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        forResult = ((MaterialLibraryActivity) context).isForResult();
        ((MaterialLibraryActivity) context).setListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = View.inflate(getContext(), R.layout.fragment_material, null);
        // Sections load before the recycler is configured because the span lookup and the scroll
        // position depend on them.
        loadSections();
        setupRecycler(rootView);
        return rootView;
    }

    /**
     * Maps positions as follows: 0 is the carousel, each value in sectionStarts is a category
     * title, and anything else is a sticker group located by findSectionIndex.
     */
    private class StickerGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int TYPE_HEADER = 0;
        private int TYPE_ITEM = 1;
        private int TYPE_GROUP_TITLE = 2;


        @Override
        public int getItemCount() {
            // One carousel row, one title per category, and one row per entry of groups.
            return 1 + groups.size() + groupsByCategory.size();
        }

        @Override
        public int getItemViewType(int position) {


            //头部
            if (position == 0) {
                return TYPE_HEADER;
            } else {
                for (int p : sectionStarts) {
                    if (position == p) {
                        return TYPE_GROUP_TITLE;
                    }
                }

            }

            return TYPE_ITEM;
        }

        /**
         * Returns the section whose title lies strictly before position and whose next title, if
         * any, lies after it. Title positions and position 0 therefore give -1. Example with
         * starts {1, 5}: position 3 gives 0, 7 gives 1 and 5 gives -1.
         */
        private int findSectionIndex(int position) {
            for (int i = 0; i < sectionStarts.length; i++) {
                if (position > sectionStarts[i] && (i == sectionStarts.length - 1 || position < sectionStarts[i + 1])) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position == 0) {
                // The carousel's pager adapter reads banners live, so a rebind just refreshes it
                // and the indicator count.
                if (holder instanceof CarouselHolder) {
                    ((CarouselHolder) holder).bannerAdapter.notifyDataSetChanged();
                    ((CarouselHolder) holder).indicator.setViewCount(banners.size());

                }
            } else {
                if (holder instanceof ItemHolder) {
                    int sectionIndex = findSectionIndex(position);

                    if (sectionIndex != -1) {
                        // Offset inside the section: with starts {1, 5}, position 3 is the second
                        // group of the first category, since 3 - 1 - 1 = 1.
                        int actualPos = position - sectionStarts[sectionIndex] - 1;
                        // The category is looked up through its title position, the same key
                        // loadSections stored.
                        List<StickerGroup> sgs = groupsByCategory.get(sectionsByPosition.get(sectionStarts[sectionIndex]));
                        ItemHolder realHolder = (ItemHolder) holder;
                        StickerGroup tl = sgs.get(actualPos);
                        realHolder.iconView.setImageBitmapFromUrl(tl.getImage());
                        realHolder.nameView.setText(tl.getName());

                        if (purchaseManager.isPurchased(tl)) {
                            // Left and right padding are read first and restored after the
                            // background change, because setting a drawable background can replace
                            // the view's padding with the drawable's; top and bottom are forced to
                            // 0.
                            int pl = realHolder.hintView.getPaddingLeft();
                            int pr = realHolder.hintView.getPaddingRight();
                            realHolder.hintView.setTextColor(getResources().getColor(org.aurona.lib.R.color.white));
                            realHolder.hintView.setBackgroundResource(R.drawable.solid_not_normal_usually);
                            realHolder.hintView.setText(getString(R.string.material_apply));
                            realHolder.hintView.setPadding(pl, 0, pr, 0);
                        } else {
                            int pl = realHolder.hintView.getPaddingLeft();
                            int pr = realHolder.hintView.getPaddingRight();
                            // Not purchased: the outlined background and the free label replace
                            // the filled apply style, with the same padding handling.
                            realHolder.hintView.setTextColor(0xFFFFBB44);
                            realHolder.hintView.setBackgroundResource(R.drawable.stroke_not_normal_usually);
                            realHolder.hintView.setText(getString(R.string.material_free));
                            realHolder.hintView.setPadding(pl, 0, pr, 0);
                        }


                    }
                } else {
                    if (holder instanceof GroupTitleHolder) {
                        GroupTitleHolder title = (GroupTitleHolder) holder;
                        // Only positions in sectionStarts have an entry in sectionsByPosition, and
                        // this holder type is only created for those positions.
                        for (int p : sectionStarts) {
                            if (position == p) {
                                StickerCategory tl = sectionsByPosition.get(position);
                                title.nameView.setText(tl.getName());
                                title.iconView.setImageBitmapFromUrl(tl.getImageUrl());


                            }
                        }
                    }

                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The header is inflated without a parent, while item and title rows inflate against
            // the parent without attaching, so their layout params come from the XML.
            if (viewType == TYPE_HEADER) {
                View view = View.inflate(StickerLibraryFragment.this.getContext(), R.layout.sticker_item_carousel, null);
                return new CarouselHolder(view);
            } else if (viewType == TYPE_ITEM) {
                View view = LayoutInflater.from(StickerLibraryFragment.this.getContext()).inflate(R.layout.item_matrial_item, parent, false);
                return new ItemHolder(view);
            } else if (viewType == TYPE_GROUP_TITLE) {
                View view = LayoutInflater.from(StickerLibraryFragment.this.getContext()).inflate(R.layout.sticker_group_title_layout, parent, false);
                return new GroupTitleHolder(view);
            }
            return null;
        }

        class GroupTitleHolder extends RecyclerView.ViewHolder {
            private TextView nameView;
            private ImageViewOnline iconView;

            public GroupTitleHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.group_name);
                iconView = itemView.findViewById(R.id.sticker_group_icon);
            }
        }

        /**
         * Builds the banner pager once per holder; its adapter reads the fragment's banners list
         * on every call.
         */
        class CarouselHolder extends RecyclerView.ViewHolder {
            HomeTopViewPagerIndicator indicator;

            public CarouselHolder(View itemView) {
                super(itemView);
                setupPager(itemView);

            }

            private void setupPager(View itemView) {
                ViewPager viewPager = (ViewPager) itemView.findViewById(R.id.sticker_view_pager);
                indicator = (HomeTopViewPagerIndicator) itemView.findViewById(R.id.indicator_viewpager);

                // Keeps up to three pages on each side of the current one alive, so neighbours are
                // already inflated while swiping.
                viewPager.setOffscreenPageLimit(3);
                indicator.setSelected(0);
                ViewGroup.LayoutParams params = viewPager.getLayoutParams();
                // The pager is the screen width minus 20dp wide, and its height is about 17/30 of
                // that width.
                params.width = DisplayUtil.getScreenWidth(StickerLibraryFragment.this.getContext()) - DisplayUtil.dip2px(StickerLibraryFragment.this.getContext(), 20.0F);
                params.height = (int) (params.width * 0.56666666f);
                viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
                    public void transformPage(View view, float position) {
                        int pageWidth = view.getWidth();
                        int pageHeight = view.getHeight();

                        // Pages entirely off to the left are hidden.
                        if (position < -1) { // [-Infinity,-1)
                            view.setAlpha(0);

                        } else if (position <= 1) { // [-1,1]

                            // The scale falls from 1 at the centre to 0.85 at 0.15 of a page away
                            // and stays there, and each side page is shifted toward the centre.
                            // Example: at position 0.1 the ratio is 0.9; for a 1000x560 page the
                            // margins are 28 and 50, so the page moves left by 50 - 14 = 36
                            // pixels.
                            float ratio = Math.max(0.85F, 1 - Math.abs(position));
                            float vertMargin = pageHeight * (1 - ratio) / 2;
                            float horzMargin = pageWidth * (1 - ratio) / 2;

                            if (position < 0) {
                                view.setTranslationX(horzMargin - vertMargin / 2);
                            } else {
                                view.setTranslationX(-horzMargin + vertMargin / 2);
                            }

                            view.setScaleX(ratio);
                            view.setScaleY(ratio);


                            view.setAlpha(1 + (ratio - 0.85f) / (1 - 0.85f) * (1 - 1));

                        } else { // (1,+Infinity]
                            view.setAlpha(0);
                        }
                    }
                });
                // bannerAdapter is a field initializer, which Java runs before the constructor
                // body, so it is already set when the constructor calls setupPager.
                viewPager.setAdapter(bannerAdapter);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Keeps the indicator in step with the visible page.
                        indicator.setSelected(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

            }

            /**
             * Pages are built from the fragment's banners list, and each returned root view serves
             * as its own key for isViewFromObject and destroyItem.
             */
            private PagerAdapter bannerAdapter = new PagerAdapter() {
                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    if (object instanceof View) {
                        View view = (View) object;
                        container.removeView(view);
                    }
                }

                @Override
                public int getCount() {
                    return banners.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, final int position) {
                    View rootView = View.inflate(StickerLibraryFragment.this.getContext(), R.layout.sticker_carousel_item, null);
                    MaterialItemImageView imageView = (MaterialItemImageView) rootView.findViewById(R.id.mii_img);
                    imageView.setImageBitmapFromUrl(banners.get(position).getBanner());
                    container.addView(rootView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(StickerLibraryFragment.this.getActivity(), StickerMaterialDetail.class);
                            // The StickerGroup shown on this banner is passed as the extra for the
                            // detail screen.
                            intent.putExtra("sticker", banners.get(position));

                            // In result mode the flag is forwarded and the fragment, not the
                            // activity, starts the detail screen, so the result returns to this
                            // fragment's onActivityResult with request code 1639.
                            if (forResult) {
                                intent.putExtra(MaterialLibraryActivity.FOR_RESULT_KEY, true);
                                StickerLibraryFragment.this.startActivityForResult(intent, 1639);
                            } else {
                                startActivity(intent);
                            }

                        }
                    });
                    return rootView;
                }
            };
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            MaterialItemImageView iconView;
            TextView nameView;
            TextView hintView;

            public ItemHolder(View itemView) {
                super(itemView);
                iconView = (MaterialItemImageView) itemView.findViewById(R.id.iv_group_icon);
                nameView = (TextView) itemView.findViewById(R.id.sticker_g_name);
                hintView = (TextView) itemView.findViewById(R.id.item_tv_hint);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The position is read at click time and decoded the same way as in
                        // onBindViewHolder; -1, for a holder that is no longer bound, also maps to
                        // section -1 and is ignored.
                        int position = getAdapterPosition();

                        int sectionIndex = findSectionIndex(position);

                        if (sectionIndex != -1) {
                            int actualPos = position - sectionStarts[sectionIndex] - 1;
                            List<StickerGroup> sgs = groupsByCategory.get(sectionsByPosition.get(sectionStarts[sectionIndex]));
                            Intent intent = new Intent(StickerLibraryFragment.this.getActivity(), StickerMaterialDetail.class);

                            intent.putExtra("sticker", sgs.get(actualPos));

                            if (forResult) {
                                intent.putExtra(MaterialLibraryActivity.FOR_RESULT_KEY, true);
                                StickerLibraryFragment.this.startActivityForResult(intent, 1639);
                            } else {
                                startActivity(intent);
                            }

                        }
                    }
                });


            }


        }
    }

}
