/*
 * Builds and runs the app's home screen: a paged banner carousel, feature buttons that open the
 * editing, collage, camera and effect screens, scrolling rows of online materials and
 * picture-in-picture presets, and several ad slots. onCreate sets up the window, then calls
 * initViews, which wires the buttons, drawer and banner pager and then fills the material rows
 * from HomeMaterialManager and PIPMaterialManager. After that it starts the recommend-icon, gift
 * and native ads. Most effect entry points go through startSinglePhotoEffect with a mode and index
 * pair. The lifecycle callbacks refresh the rotating recommend ad, advance the beauty badge
 * counter, and reset the back-press hint.
 */
package com.syneno.photoeffect.activity;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.allinone.ads.NativeAd;
import com.google.android.gms.ads.InterstitialAd;
import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.activity.stickercamera.PullScrollView;
import com.syneno.photoeffect.ad.LocalButtonAdManager;
import com.syneno.photoeffect.ad.viewGiftAdInterisist;
import com.syneno.photoeffect.ad.view_batmobi_native_view;
import com.syneno.photoeffect.application.PhotoMakerupApplication;
import com.syneno.photoeffect.application.UpdateChecker;
import com.syneno.photoeffect.collage.activity.CollagePhotoSelector;
import com.syneno.photoeffect.effect.pip.PIPMaterial;
import com.syneno.photoeffect.effect.pip.PIPMaterialManager;
import com.syneno.photoeffect.lib.EventLogger;
import com.syneno.photoeffect.lib.PrefsUtil;
import com.syneno.photoeffect.material.MaterialBannerAdapter;
import com.syneno.photoeffect.material.MaterialEnum;
import com.syneno.photoeffect.material.bean.StickerGroup;
import com.syneno.photoeffect.material.bean.home.HomeGroup;
import com.syneno.photoeffect.material.bean.home.HomeMaterial;
import com.syneno.photoeffect.material.b.a.HomeMaterialManager;
import com.syneno.photoeffect.material.data.sticker.MaterialDownloader;
import com.syneno.photoeffect.material.data.sticker.StickerRepository;
import com.syneno.photoeffect.material.ui.MaterialLibraryActivity;
import com.syneno.photoeffect.material.ui.StickerMaterialDetail;
import com.syneno.photoeffect.material.util.UpgradeHint;
import com.syneno.photoeffect.view.HomeTopViewPagerIndicator;
import com.syneno.photoeffect.ad.FacebookButtonAdManager;
import com.syneno.photoeffect.widget.MaterialItemImageView;
import com.syneno.photoeffect.widget.WHorizontalScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.aurona.admanager.ButtonAdManagerInterface;
import org.aurona.lib.bitmap.BitmapLoader;
import org.aurona.lib.onlineImage.ImageViewOnline;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.share.ShareUtil;
import org.aurona.lib.util.DisplayUtil;
import org.aurona.lib.util.VersionUtil;
import org.aurona.libnativemanager.NatvieAdManagerInterface;
import org.aurona.libnativemanager.NativeAdLoadListener;
import org.aurona.view.view_native_layout;

import pl.droidsonroids.gif.GifImageView;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Pull-down container found in initViews; opening it launches the sticker camera.
     */
    PullScrollView pullScrollView;
    /**
     * Read in onCreate to reach the native ad and interstitial flag that the application object
     * holds.
     */
    PhotoMakerupApplication application;
    /**
     * Native ad view rebuilt on each loadNativeAdView call and added to nativeAdContainer only
     * when loading succeeds.
     */
    view_batmobi_native_view batmobiNativeView;

    /**
     * 赠品ad
     **/
    viewGiftAdInterisist giftAdView;
    /**
     * Decoded from assets in initViews.
     */
    private Bitmap effectBgBitmap;
    /**
     * Decoded in initViews only so its width and height ratio can size the banner pager.
     */
    private Bitmap blendBitmap;
    /**
     * Screen size in pixels, captured in onCreate; a width under 720 switches sampleSize to 2.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Anchor for the gift popup, and emptied whenever a previous gift popup is replaced.
     */
    private FrameLayout mainContainer;
    /**
     * 赠品ad
     **/
    private PopupWindow giftPopup;
    /**
     * 广告的view
     */
    view_native_layout nativeLayout;
    /**
     * Left-hand drawer, opened by the menu icon and closed by drawer item selection or the header
     * tap.
     */
    private DrawerLayout drawerLayout;
    NavigationView navigationView;
    /**
     * Content view for the exit dialog; showExitDialog detaches it from any earlier parent before
     * reusing it.
     */
    private View dialogView;
    private Dialog dialog;

    /**
     * Kept as fields because onClick passes them as shared-element views for scene transitions.
     */
    private View editView;
    private View collageView;
    private View cameraView;
    private View beautyView;
    private View shareView;
    /**
     * Taken from the application in onCreate; its ad object is shown when the application marks
     * the interstitial ready.
     */
    private NativeAd nativeAd;
    /**
     * Recommend slot views that the current button ad draws into; adTargetView is the same share
     * button that rl_share finds.
     */
    ImageView recIcon;
    TextView recTitle;
    View adTargetView;
    /**
     * Recommend-icon ad providers; refreshRecommendAd walks their next-manager chain through
     * currentAd to pick the one to show.
     */
    LocalButtonAdManager primaryAd;
    FacebookButtonAdManager secondaryAd;
    /**
     * 推荐icon的当前ad
     **/
    private ButtonAdManagerInterface currentAd;

    /**
     * Adapter over bannerItems; it must be built after setupBanners has filled that list.
     */
    private MaterialBannerAdapter pagerAdapter;

    /**
     * Home-top native ad container, emptied before each load and made visible on a successful
     * load.
     */
    private ViewGroup nativeAdContainer;


    /**
     * 开始单图效果页面
     */
    private void startSinglePhotoEffect(int effect_id, int id) {
        // Effect choices travel as a nested bundle under "effect_info", unlike openBeautySelector,
        // which puts "mode" straight on the intent. For example, the blend banner sends mode 1 and
        // index 0, and iv_more_blend2 sends mode 1 and index 2.
        Bundle bundle = new Bundle();
        bundle.putInt("mode", effect_id);
        bundle.putInt("index", id);
        Intent intent = new Intent(MainActivity.this, MySinglePhotoSelectorActivity.class);
        intent.putExtra("effect_info", bundle);
        startActivity(intent);
    }

    /**
     * Sets every direct child to value[0] by value[1] pixels. It edits the existing LayoutParams
     * in place without requestLayout, which works because initViews calls it during onCreate,
     * before the first layout pass. Children inflated from XML always carry layout params, so the
     * loop can use them directly.
     */
    private void applyChildSize(final ViewGroup container, int[] value) {
        View view = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            view = container.getChildAt(i);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = value[0];
            params.height = value[1];
        }
    }

    /**
     * The modes here match the home buttons in onClick: PIP uses 3, BLEND uses 1 and SPLASH uses
     * 2, all at index 0. BEAUTY and STICKER banners go to their own screens, and any other type is
     * ignored.
     */
    private void onBannerClicked(MaterialBannerAdapter.BannerItem item) {
        switch (item.getType()) {
            case PIP:
                startSinglePhotoEffect(3, 0);
                break;
            case BLEND:
                startSinglePhotoEffect(1, 0);
                break;
            case SPLASH:
                startSinglePhotoEffect(2, 0);
                break;
            case BEAUTY:
                openBeautySelector();
                break;
            case STICKER:
                /**
                 * open sticker detail for sticker banner
                 */
                openStickerBanner(item);
                break;
        }
    }

    /**
     * Starts a download for each prefetch group the downloader does not report as already present,
     * so groups already on the device are skipped.
     */
    private void prefetchStickerGroups(MaterialDownloader downloader) {
        List<StickerGroup> sg = StickerRepository.getInstance().getPrefetchGroups();

        for (StickerGroup sticker : sg) {
            if (!downloader.isDownloaded(sticker)) {
                downloader.download(sticker);
            }
        }
    }

    /* Home group sticker ui */
    private void addStickerItem(final MaterialDownloader downloader, final int width, final WHorizontalScrollView parent, final HomeMaterial homeItem) {
        // Inflating against the row's LinearLayout with attachToRoot false gives the view layout
        // params of the right type without attaching it; the null check covers a layout that
        // yields none. Only the width is forced, so items line up at the computed column width.
        final View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.home_item_sticker_item, parent.getLinearLayout(), false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.width = width;
        view.setLayoutParams(params);
        ((MaterialItemImageView) view.findViewById(R.id.iv_group_icon)).setImageBitmapFromUrl(homeItem.getIconUrl());
        ((TextView) view.findViewById(R.id.sticker_g_name)).setText(homeItem.getName());
        TextView btn = (TextView) view.findViewById(R.id.item_tv_hint);
        // The hint button shows a solid "apply" style when the sticker group exists locally and is
        // downloaded. Otherwise, including when the id is unknown to the repository, it shows an
        // outlined "free" style with amber text.
        StickerGroup sticker = StickerRepository.getInstance().getGroupById(homeItem.getStickerId());
        if (sticker != null && downloader.isDownloaded(sticker)) {
            // setBackgroundResource can replace the view's padding with the new drawable's
            // padding, so the horizontal padding is read first and restored afterwards, with top
            // and bottom set to zero.
            int padding_h = btn.getPaddingLeft();
            int padding_r = btn.getPaddingRight();
            btn.setTextColor(getResources().getColor(org.aurona.lib.R.color.white));
            btn.setBackgroundResource(R.drawable.solid_not_normal_usually);
            btn.setText(getString(R.string.material_apply));
            btn.setPadding(padding_h, 0, padding_r, 0);


        } else {
            int padding_h = btn.getPaddingLeft();
            int padding_r = btn.getPaddingRight();
            btn.setTextColor(0xFFFFBB44);
            btn.setBackgroundResource(R.drawable.stroke_not_normal_usually);
            btn.setText(getString(R.string.material_free));
            btn.setPadding(padding_h, 0, padding_r, 0);
        }
        // This adds exactly one child per call, which keeps scroll positions aligned with the
        // caller's smallItems list.
        parent.addItem(view);
    }

    /* Add home item group ui */
    private void addHomeGroup(final Map<HomeGroup, List<HomeMaterial>> map, final HomeGroup homeGroup) {
        // Nothing is drawn for a group with no material list. Width example: a 1080-pixel screen
        // at density 3 gives a padding of 105, and (1080 - 105) / 2.3333333 ≈ 417, so about two
        // and a third items fit across the row.
        final List<HomeMaterial> list = HomeMaterialManager.getInstance().getMaterials(homeGroup);
        if (list != null) {
            int padding = DisplayUtil.dip2px(MainActivity.this, 35);
            int width = (int) ((DisplayUtil.getScreenWidth(MainActivity.this) - padding) / 2.3333333f);
            final MaterialDownloader downloader = new MaterialDownloader(MainActivity.this);
            View groupView = View.inflate(MainActivity.this, R.layout.home_sticker_group, null);
            ((TextView) groupView.findViewById(R.id.group_title)).setText(homeGroup.getTitle_en());

            // With no action text the "more" link is hidden, but its click listener is still
            // attached below.
            String action_text = homeGroup.getAction_text();
            if (TextUtils.isEmpty(action_text))
                groupView.findViewById(R.id.ll_more).setVisibility(View.GONE);
            ((TextView) groupView.findViewById(R.id.group_action_name)).setText(action_text);

            ((ImageViewOnline) groupView.findViewById(R.id.iv_sticker_more)).setImageBitmapFromUrl(homeGroup.getIcon());
            final WHorizontalScrollView scrollSticker = (WHorizontalScrollView) groupView.findViewById(R.id.scroll_sticker);
            final MaterialItemImageView bigPicView = (MaterialItemImageView) groupView.findViewById(R.id.big_pic_view);
            // "small" shows only the scroll row, "mixed" shows both, and "big" shows only the
            // large picture. Any other value leaves the layout's own visibility settings.
            if (homeGroup.getDisplay_type().equals("small")) {
                scrollSticker.setVisibility(View.VISIBLE);
                bigPicView.setVisibility(View.GONE);
            } else if (homeGroup.getDisplay_type().equals("mixed")) {
                scrollSticker.setVisibility(View.VISIBLE);
                bigPicView.setVisibility(View.VISIBLE);
            } else if (homeGroup.getDisplay_type().equals("big")) {
                scrollSticker.setVisibility(View.GONE);
                bigPicView.setVisibility(View.VISIBLE);
            }

            // smallItems must list materials in the same order as the scroll row's children,
            // because the item click uses the tapped position as an index into it. Each "small"
            // branch below adds exactly one view, which keeps the two aligned.
            final List<HomeMaterial> smallItems = new ArrayList<>();
            final List<HomeMaterial> bigItems = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                final HomeMaterial homeMaterial = list.get(i);
                if (homeMaterial.getDisplayType().equals("small")) {
                    smallItems.add(homeMaterial);
                    if (homeMaterial.getType().equals("sticker")) {
                        addStickerItem(downloader, width, scrollSticker, homeMaterial);
                    } else if (homeMaterial.getType().equals("hot")) {
                        View itemView = View.inflate(MainActivity.this, R.layout.home_item_unknown_item, null);
                        itemView.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
                        ((MaterialItemImageView) itemView.findViewById(R.id.iv_group_icon)).setImageBitmapFromUrl(homeMaterial.getIconUrl());
                        scrollSticker.addItem(itemView);
                    } else {
                        View itemView = View.inflate(MainActivity.this, R.layout.home_item_unknown_item, null);
                        itemView.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
                        ((MaterialItemImageView) itemView.findViewById(R.id.iv_group_icon)).setImageBitmapFromUrl(homeMaterial.getIconUrl());
                        scrollSticker.addItem(itemView);
                    }
                } else if (homeMaterial.getDisplayType().equals("big")) {
                    // bigItems collects every "big" material; the big-picture click opens the
                    // first one.
                    bigItems.add(homeMaterial);
                    bigPicView.setImageBitmapFromUrl(homeMaterial.getBigImageUrl());
                }
            }
            ((LinearLayout) findViewById(R.id.content_container)).addView(groupView, 2);

            /* homeGroup card */
            groupView.findViewById(R.id.ll_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The version names are compared as floats. For example, an app version "1.4"
                    // against a group minimum "1.5" shows the upgrade hint. Only sticker groups
                    // whose action type is "lib" open the library, filtered by the group name; a
                    // sticker group with any other action does nothing, and a non-sticker group
                    // shows the upgrade hint.
                    String version_name = VersionUtil.getVersionName(MainActivity.this);
                    String min_version = homeGroup.getMin_version();
                    if (TextUtils.isEmpty(version_name))
                        Toast.makeText(MainActivity.this, "Data Error", Toast.LENGTH_SHORT).show();
                    else if (Float.valueOf(version_name) < Float.valueOf(min_version)) {
                        UpgradeHint.show(MainActivity.this);
                    } else {
                        if (homeGroup.getType().equals("sticker")) {
                            if (homeGroup.getAction_type().equals("lib")) {
                                Intent intent = new Intent(MainActivity.this, MaterialLibraryActivity.class);
                                intent.putExtra("sticker_name", homeGroup.getName());
                                startActivity(intent);
                            }
                        } else
                            UpgradeHint.show(MainActivity.this);
                    }
                }
            });

            /* scrollSticker item click */
            scrollSticker.setOnItemClickListener(new WHorizontalScrollView.ItemClickListener() {
                @Override
                public void onChildClick(View view, int adapterViewPosition) {
                    // The scroll position indexes smallItems directly, which relies on the
                    // one-view-per-item order set up above. The apply event is logged only for
                    // groups already downloaded, but the detail screen opens either way, keyed by
                    // sticker id.
                    HomeMaterial homeMaterial = smallItems.get(adapterViewPosition);
                    if (!isItemLocked(homeMaterial, homeGroup)) {
                        if (homeMaterial.getType().equals("sticker")) {
                            StickerGroup sticker = StickerRepository.getInstance().getGroupById(homeMaterial.getStickerId());
                            if (sticker != null && downloader.isDownloaded(sticker))
                                EventLogger.logStickerApply(MainActivity.this, sticker.getName());
                            Intent intent = new Intent(MainActivity.this, StickerMaterialDetail.class);
                            intent.putExtra("sticker_id", homeMaterial.getStickerId());
                            startActivity(intent);
                        } else
                            UpgradeHint.show(MainActivity.this);
                    }

                }
            });

            /* bigPicView item click */
            bigPicView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A big picture with no "big" material behind it shows a data error instead of
                    // opening anything.
                    if (bigItems.size() < 1)
                        Toast.makeText(MainActivity.this, "Data Error", Toast.LENGTH_SHORT).show();
                    else {
                        HomeMaterial homeMaterial = bigItems.get(0);
                        if (!isItemLocked(homeMaterial, homeGroup)) {
                            if (homeMaterial.getType().equals("sticker")) {
                                Intent intent = new Intent(MainActivity.this, StickerMaterialDetail.class);
                                intent.putExtra("sticker_id", homeMaterial.getStickerId());
                                startActivity(intent);
                            } else
                                UpgradeHint.show(MainActivity.this);
                        }
                    }

                }
            });
        }

    }

    /* Returns true (after telling the user) when the item can't be opened with this app version */
    private boolean isItemLocked(HomeMaterial homeMaterial, HomeGroup homeGroup) {
        // An item is locked when the app version is below either the item's or the group's
        // minimum. For example, app "1.4" with an item minimum of "1.3" and a group minimum of
        // "1.5" is locked because of the group. An empty version name is also treated as locked
        // after a toast. Callers proceed only on false, so every true result has already told the
        // user why.
        String version_name = VersionUtil.getVersionName(MainActivity.this);
        String min_version = homeMaterial.getMinVersion();
        String min_version_group = homeGroup.getMin_version();
        if (TextUtils.isEmpty(version_name)) {
            Toast.makeText(MainActivity.this, "Data Error", Toast.LENGTH_SHORT).show();
        } else if (Float.valueOf(version_name) < Float.valueOf(min_version) || Float.valueOf(version_name) < Float.valueOf(min_version_group)) {
            UpgradeHint.show(MainActivity.this);
        } else
            return false;
        return true;
    }

    /* For sticker banner */
    private void openStickerBanner(MaterialBannerAdapter.BannerItem item) {
        // Matches the banner's URL against each banner group's banner URL and opens the first
        // group that matches. If none matches, the tap does nothing.
        String url = item.getUrl();
        final List<StickerGroup> list = StickerRepository.getInstance().getBannerGroups();
        for (StickerGroup brand : list) {
            if (url.equals(brand.getBanner())) {
                Intent intent = new Intent(this, StickerMaterialDetail.class);
                intent.putExtra("sticker", brand);
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * The "new" mark on the beauty button appears only when the stored count is exactly 1; onPause
     * is where that count is advanced.
     */
    private void showNewBeautyBadge() {
        int beauty_new_count = PrefsUtil.getCount(this, "v14_thin");
        if (beauty_new_count == 1) {
            findViewById(R.id.beauty_new).setVisibility(View.VISIBLE);
        }
    }

    /* Home item group pip scroll ui */
    private void setupPipScroll() {

        // Uses the same column width formula as the home groups so the PIP row matches the
        // material rows.
        int padding = DisplayUtil.dip2px(MainActivity.this, 35);
        int width = (int) ((DisplayUtil.getScreenWidth(MainActivity.this) - padding) / 2.3333333f);
        /* 得到PIP Scroller */
        WHorizontalScrollView scrollPIP = (WHorizontalScrollView) findViewById(R.id.scroll_pip);
        List<PIPMaterial> pipMaterials = PIPMaterialManager.getInstance().getMaterials();
        /* The first material is skipped */
        if (pipMaterials.size() > 1) {
            // Starting at 1 leaves out material 0. With five materials the row shows four items,
            // each labelled "apply" with its icon loaded from assets.
            for (int i = 1; i < pipMaterials.size(); i++) {
                final View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.home_item_sticker_item, scrollPIP.getLinearLayout(), false);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                params.width = width;
                view.setLayoutParams(params);
                ((MaterialItemImageView) view.findViewById(R.id.iv_group_icon)).setImageBitmap(BitmapLoader.getImageFromAssets(getResources(), pipMaterials.get(i).getExtraPath()));
                ((TextView) view.findViewById(R.id.sticker_g_name)).setText(pipMaterials.get(i).getName());
                TextView btn = (TextView) view.findViewById(R.id.item_tv_hint);
                int padding_h = btn.getPaddingLeft();
                int padding_r = btn.getPaddingRight();
                btn.setTextColor(getResources().getColor(org.aurona.lib.R.color.white));
                btn.setBackgroundResource(R.drawable.solid_not_normal_usually);
                btn.setText(getString(R.string.material_apply));
                btn.setPadding(padding_h, 0, padding_r, 0);
                scrollPIP.addItem(view);
            }

            scrollPIP.setOnItemClickListener(new WHorizontalScrollView.ItemClickListener() {
                @Override
                public void onChildClick(View view, int adapterViewPosition) {
                    // Adding one maps the row position back to the material index that was skipped
                    // over. For example, tapping the first visible item starts PIP mode 3 with
                    // index 1.
                    int id = adapterViewPosition + 1;
                    startSinglePhotoEffect(3, id);
                }
            });
        }
    }

    /* Load home item groups */
    private void loadHomeGroups() {
        // One downloader is created here for the prefetch step; each addHomeGroup call builds its
        // own.
        final MaterialDownloader downloader = new MaterialDownloader(this);
        final Map<HomeGroup, List<HomeMaterial>> map = HomeMaterialManager.getInstance().getMaterialsByGroup();
        for (HomeGroup homeGroup : map.keySet()) {
            addHomeGroup(map, homeGroup);

        }

        /* Download the sticker groups that aren't downloaded yet */
        prefetchStickerGroups(downloader);
    }

    /**
     * The final order starts with the beauty banner, then the sticker banners, then PIP, splash
     * and blend. Each sticker banner is inserted at index 1, so stickers end up in reverse
     * repository order: groups A then B give beauty, B, A, pip, splash, blend.
     */
    private void setupBanners() {
        /**
         * Build tht banner item for viewpager
         */
        MaterialBannerAdapter.BannerItem pipBanner = new MaterialBannerAdapter.BannerItem(WBRes.LocationType.RES);
        pipBanner.setResId(R.drawable.img_viewpager_pip);
        pipBanner.setType(MaterialEnum.PIP);

        MaterialBannerAdapter.BannerItem splashBanner = new MaterialBannerAdapter.BannerItem(WBRes.LocationType.RES);
        splashBanner.setResId(R.drawable.img_viewpager_splash);
        splashBanner.setType(MaterialEnum.SPLASH);

        MaterialBannerAdapter.BannerItem blendBanner = new MaterialBannerAdapter.BannerItem(WBRes.LocationType.RES);
        blendBanner.setResId(R.drawable.img_viewpager_blend);
        blendBanner.setType(MaterialEnum.BLEND);

        // This banner loads from the assets path set below rather than from a resource id.
        MaterialBannerAdapter.BannerItem beautyBanner = new MaterialBannerAdapter.BannerItem(WBRes.LocationType.ASSERT);
        beautyBanner.setUrl("hometop/beauty_index.jpg");
        beautyBanner.setType(MaterialEnum.BEAUTY);

        /**
         * Add these banner items
         */
        bannerItems.add(beautyBanner);
        bannerItems.add(pipBanner);
        bannerItems.add(splashBanner);
        bannerItems.add(blendBanner);


        /* 添加sticker的banner */
        final List<StickerGroup> list = StickerRepository.getInstance().getBannerGroups();
        for (StickerGroup stickerGroup : list) {
            MaterialBannerAdapter.BannerItem stickerBanner = new MaterialBannerAdapter.BannerItem(WBRes.LocationType.ONLINE);
            stickerBanner.setUrl(stickerGroup.getBanner());
            stickerBanner.setType(MaterialEnum.STICKER);
            bannerItems.add(1, stickerBanner);
        }
    }

    /**
     * Filled by setupBanners and handed to pagerAdapter in initViews; adding to it after the
     * adapter exists would not go through the adapter.
     */
    private List<MaterialBannerAdapter.BannerItem> bannerItems = new ArrayList<>();

    /**
     * The beauty selector gets mode 0 and the "thin" function name as plain extras, not inside an
     * "effect_info" bundle.
     */
    private void openBeautySelector() {
        /**
         * Open the beauty selector
         */
        Intent intent = new Intent(this, MySinglePhotoSelectorActivity.class);
        intent.putExtra("mode", 0);
        intent.putExtra("func_name", "thin");
        startActivity(intent);
    }

    private void showShareDialog() {
        // Shares a fixed promotional text through the system share flow; the drawer's share item
        // and the share button both call this.
        ShareUtil.shareText(MainActivity.this, null, "Photo Editor Plus",
                "The powerful photo editor with  PIP effect / Splash image/Blend  effect/beauty camera/Collage makerget it from Google play： https://play.google.com/store/apps/details?id=com.syneno.beauty.photoeffect");
    }

    /**
     * Example: a 1080-pixel screen at density 3 gives (1080 - 150) / 2.6666667 ≈ 348.75, a width
     * of 348 and a height of (int)(0.58928573 × 348.75) = 205. The height is taken from the float
     * width before it is cut to an int.
     */
    private int[] getMainButtonSize() {
        int dimen = DisplayUtil.dip2px(this, 50);
        float width = (DisplayUtil.getScreenWidth(this) - dimen) / 2.6666667f;
        int height = (int) (0.58928573f * width);

        return new int[]{(int) width, height};
    }

    /**
     * Example: a 1080-pixel screen at density 3 gives (1080 - 150) / 2 = 465 by integer division,
     * so the square is 465 by 465.
     */
    private int[] getSquareButtonSize() {
        int dimen = DisplayUtil.dip2px(this, 50);
        int width = (DisplayUtil.getScreenWidth(this) - dimen) / 2;
        return new int[]{width, width};
    }

    /**
     * The "more" blend buttons share the square size of the splash ones.
     */
    private int[] getMoreButtonSize() {
        return getSquareButtonSize();
    }


    /**
     * init views
     */
    void initViews() {
        // The order matters: blendBitmap must be decoded before the pager is sized, setupBanners
        // must run before the adapter is built, and the material rows are added last into the
        // already-found content container.
        nativeAdContainer = (ViewGroup) findViewById(org.aurona.admanager.R.id.native_layout);
        pullScrollView = (PullScrollView) findViewById(R.id.flaing_open_cream);
        pullScrollView.setOnOpenListener(new PullScrollView.OnOpenListener() {
            @Override
            public void onOpen() {
                Intent intent = new Intent(MainActivity.this, StickerCameraActivity.class);
                intent.putExtra("isTransLate", false);
                startActivity(intent);
                overridePendingTransition(0, 0);
                EventLogger.logEvent(MainActivity.this, "pull down_Camera");
            }
        });

        /* 首页按钮 */
        editView = findViewById(R.id.rl_edit);
        editView.setOnClickListener(this);
        collageView = findViewById(R.id.rl_collage);
        collageView.setOnClickListener(this);
        cameraView = findViewById(R.id.rl_camera);
        cameraView.setOnClickListener(this);
        beautyView = findViewById(R.id.rl_beauty);
        beautyView.setOnClickListener(this);
        shareView = findViewById(R.id.rl_share);
        shareView.setOnClickListener(this);
        findViewById(R.id.rl_blend).setOnClickListener(this);
        findViewById(R.id.rl_pip).setOnClickListener(this);
        findViewById(R.id.rl_splash).setOnClickListener(this);
        effectBgBitmap = (BitmapLoader.getImageFromAssets(this.getResources(), "hometop/main_btn_effect_bg.png"));
        BitmapFactory.Options opts = null;
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sampleSize;
        // Only the bitmap's dimensions are used below, to give the banner pager the same aspect
        // ratio.
        blendBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_viewpager_blend);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // transparent drawer shadow
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        // A transparent shadow stops the open drawer from dimming the content behind it.
        drawerLayout.setDrawerShadow(colorDrawable, Gravity.LEFT);
        findViewById(R.id.id_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        navigationView = (NavigationView) findViewById(R.id.navigation);
        // Clearing the tint list lets the menu icons keep their own colours.
        navigationView.setItemIconTintList(null);
        ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.navigation_menu_item_color);
        navigationView.setItemTextColor(csl);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.drawer_share_id:
                        showShareDialog();
                        break;
                    default:
                        break;
                }
                // Any item, not just share, is marked checked and closes the drawer; returning
                // true tells NavigationView the selection was handled.
                menuItem.setChecked(true);
                drawerLayout.closeDrawers();
                return true;
            }
        });
        LinearLayout drawerMenu = (LinearLayout) navigationView.getHeaderView(0).findViewById(R.id
                .drawer_menu);
        drawerMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
            }
        });

        HomeTopViewPagerIndicator indicator = (HomeTopViewPagerIndicator) findViewById(R.id.indicator_viewpager);
        indicator.setSelected(0);
        /**
         * Init the banner view pager
         */
        ViewPager bannerPager = (ViewPager) findViewById(R.id.home_top_view_pager);
        // Keeps three pages on each side alive so neighbouring banners are already laid out while
        // they scale during a swipe.
        bannerPager.setOffscreenPageLimit(3);

        ViewGroup.LayoutParams params = bannerPager.getLayoutParams();
        params.width = DisplayUtil.getScreenWidth(this) - DisplayUtil.dip2px(this, 30);
        // The height follows the blend image's aspect ratio. A 1000 by 500 image with a pager
        // width of 990 gives a height of 495.
        float height = blendBitmap.getHeight() * 1.0f / blendBitmap.getWidth() * params.width;
        params.height = (int) height;
        bannerPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                int pageWidth = page.getWidth();
                int pageHeight = page.getHeight();

                // Pages more than one page width away on either side are hidden with alpha 0.
                if (position < -1) { // [-Infinity,-1)
                    // 页面在屏幕左侧之外
                    page.setAlpha(0);
                }
                // [-1,1]：正在滑动的页面
                else if (position <= 1) {
                    // 1、缩小值的范围在[0.85,1]
                    float scaleFactor = Math.max(0.85f, 1 - Math.abs(position));

                    // 2、垂直方向的距离
                    float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                    // 水平方向的距离
                    float horzMargin = pageWidth * (1 - scaleFactor) / 2;

                    // 3、修改位置
                    if (position < 0) {
                        // The shift pulls a shrinking page back toward the centre. For example, at
                        // position 0.1 the scale is max(0.85, 0.9) = 0.9, so it moves by -0.05w +
                        // 0.025h. At position 0.5 the scale is already clamped to 0.85, so the
                        // scaling happens only within 0.15 of the centre.
                        page.setTranslationX(horzMargin - vertMargin / 2);
                    } else {
                        page.setTranslationX(-horzMargin + vertMargin / 2);
                    }

                    // 4、放大缩小
                    page.setScaleX(scaleFactor);
                    // Because the formula is multiplied by (1 - 1), which is 0, it always
                    // evaluates to exactly 1.
                    page.setScaleY(scaleFactor);

                    // 5、透明度（始终不透明）
                    page.setAlpha(1 + (scaleFactor - 0.85f) / (1 - 0.85f) * (1 - 1));
                } else { // (1,+Infinity]
                    // This page is way off-screen to the right.
                    page.setAlpha(0);
                }
            }


        });
        setupBanners();

        // Banner taps are routed to onBannerClicked, which picks the screen from the item's type.
        pagerAdapter = new MaterialBannerAdapter(this, bannerItems, indicator, new MaterialBannerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MaterialBannerAdapter.BannerItem bannerItem) {
                onBannerClicked(bannerItem);
            }
        });
        bannerPager.setAdapter(pagerAdapter);
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The analytics event number is one-based, so page 0 logs "hometopimage1".
                EventLogger.logEvent(MainActivity.this, "hometopimage" + String.valueOf(position + 1));
                indicator.setSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        recIcon = (ImageView) findViewById(R.id.iv_rec_icon);
        recTitle = (TextView) findViewById(R.id.iv_rec_title);
        // The recommend ad is drawn over the share button, the same view that rl_share handles.
        adTargetView = findViewById(R.id.rl_share);

        // Both main rows get the wide, short size, while the "more" containers get squares.
        applyChildSize((ViewGroup) findViewById(R.id.main_btn_container1), getMainButtonSize());
        applyChildSize((ViewGroup) findViewById(R.id.main_btn_container2), getMainButtonSize());

        applyChildSize((ViewGroup) findViewById(R.id.container_more_splash), getSquareButtonSize());
        applyChildSize((ViewGroup) findViewById(R.id.container_more_blend), getMoreButtonSize());

        findViewById(R.id.iv_more_splash1).setOnClickListener(this);
        findViewById(R.id.iv_more_splash2).setOnClickListener(this);
        findViewById(R.id.iv_more_blend1).setOnClickListener(this);
        findViewById(R.id.iv_more_blend2).setOnClickListener(this);
        findViewById(R.id.iv_material_store).setOnClickListener(this);
        /* 主container */
        mainContainer = (FrameLayout) findViewById(R.id.ll_main_container);

        // The material rows come before the PIP row here; the rows are inserted by child index
        // into content_container.
        loadHomeGroups();
        setupPipScroll();
    }


    /**
     * Sets up the top GIF and the recommend-icon ad; both the GIF tap and the ad's click callback
     * open the gift popup.
     */
    public void initGifAndAds() {
        final GifImageView gifImageView = (GifImageView) findViewById(R.id.home_top_gif);
        AdConfigHelper.updateGifAdImage(this, this.getResources(), gifImageView);
        gifImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGiftAd();
            }
        });
        final TextView btnView = (TextView) findViewById(R.id.btnView);
        final ViewGroup adcLayout = (ViewGroup) findViewById(R.id.adcLayout);
        primaryAd = new LocalButtonAdManager(this, getString(R.string.homebutton_facebook_id));
        primaryAd.setIconStyle(ButtonAdManagerInterface.IconStyle.ORIGIN);
        primaryAd.bindViews(btnView, adcLayout);
        primaryAd.setClickListener(new LocalButtonAdManager.AdClickCallback() {
            @Override
            public void onClick() {
                EventLogger.logEvent(MainActivity.this, "AD");
                showGiftAd();
            }
        });
        // Linking the manager to itself makes its next-ad chain a loop of one, so
        // refreshRecommendAd keeps returning to the same provider.
        primaryAd.setNextButtonAdManager(primaryAd);
        primaryAd.loadAd();
        // Called right after loading starts; if no provider has loaded yet it returns early, and
        // onResume calls it again later.
        refreshRecommendAd();
    }

    /**
     * Works as a rotation cursor. It picks a starting manager, returns unless at least one
     * provider has loaded, skips forward along the next-ad chain to one that has loaded, and shows
     * it in the recommend slot. It then moves currentAd one step further, so the next call starts
     * from the following provider.
     */
    public void refreshRecommendAd() {
        if (primaryAd == null && secondaryAd == null) {
            return;
        }
        if (currentAd == null) {
            if (primaryAd != null)
                currentAd = primaryAd;
            else if (secondaryAd != null)
                currentAd = secondaryAd;
            else
                return;
        }
        if ((primaryAd == null || !primaryAd.getIsSuccess()) && (secondaryAd == null || !secondaryAd.getIsSuccess())) {
            return;
        }
        while (!currentAd.getIsSuccess()) {
            currentAd = currentAd.getNextButtonAdManager();
        }
        // Showing an ad also reveals the recommend badge image.
        currentAd.showAd(this, recIcon, adTargetView, recTitle);
        findViewById(R.id.img_rec_ad).setVisibility(View.VISIBLE);
        if (currentAd.getNextButtonAdManager() != null) {
            currentAd = currentAd.getNextButtonAdManager();
        }
    }

    /**
     * Any open gift popup is dismissed and the anchor container cleared first, so at most one
     * popup exists. The popup is full screen over a translucent dark background and takes focus,
     * and the gift view's callback closes it. giftAdView is created in onCreate after
     * initGifAndAds, but this only runs on a click, which happens after onCreate has finished.
     */
    protected void showGiftAd() {
        if (giftPopup != null) {
            giftPopup.dismiss();
            giftPopup = null;
            mainContainer.removeAllViews();
        }
        giftPopup = new PopupWindow(this);
        giftPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        giftPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        giftPopup.setContentView(giftAdView);
        giftPopup.setBackgroundDrawable(new ColorDrawable(0x88000000));
        giftPopup.setOutsideTouchable(false);
        giftPopup.setFocusable(true);
        giftPopup.showAtLocation(mainContainer, Gravity.CENTER, 0, 0);
        giftAdView.setGifDrawable(R.drawable.ani_home_top_giftad);
        giftAdView.setGiftAdNativeViewCallBack(new viewGiftAdInterisist.GiftAdCallback() {
            @Override
            public void onEvent() {
                giftPopup.dismiss();
            }
        });
        giftAdView.showOrLoadAd();
    }

    /**
     * When true, the share button skips the share dialog.
     */
    private boolean shareAdShown = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_material_store:
                EventLogger.logEvent(this, "Material Store");
                startActivity(new Intent(this, MaterialLibraryActivity.class));
                break;
            case R.id.rl_edit:
                Intent editIntent = new Intent(MainActivity.this, PhotoSelectorActivity.class);
                // On Lollipop and later the tapped button is passed as a shared element named
                // "edit" for the transition; older versions start the screen plainly. The collage
                // and beauty cases below follow the same pattern.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(MainActivity.this,
                            editView,
                            "edit");
                    startActivity(editIntent, options.toBundle());
                } else {
                    startActivity(editIntent);
                }
                EventLogger.logEvent(this, "Edit");
                break;
            case R.id.rl_camera:
                Intent cameraIntent = new Intent(MainActivity.this, StickerCameraActivity.class);
                cameraIntent.putExtra("isTransLate", false);
                startActivity(cameraIntent);
                // Passing 0 and 0 turns off the window animation, matching the pull-down camera
                // launch.
                overridePendingTransition(0, 0);
                EventLogger.logEvent(this, "Camera");
                break;
            case R.id.rl_collage:
                Intent collageIntent = new Intent(MainActivity.this, CollagePhotoSelector.class);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(MainActivity.this,
                            collageView,
                            "collage");
                    startActivity(collageIntent, options.toBundle());
                } else {
                    startActivity(collageIntent);
                }
                EventLogger.logEvent(this, "Collage");
                break;
            case R.id.rl_blend:
                EventLogger.logEvent(this, "Blend");
                startSinglePhotoEffect(1, 0);
                break;
            case R.id.rl_beauty:
                Intent beautyIntent = new Intent(MainActivity.this, MySinglePhotoSelectorActivity.class);
                beautyIntent.putExtra("mode", 0);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(MainActivity.this,
                            beautyView,
                            "beauty");
                    startActivity(beautyIntent, options.toBundle());
                } else {
                    startActivity(beautyIntent);
                }
                EventLogger.logEvent(this, "Beauty");
                break;
            // This button doubles as the recommend ad target, which is why its tap is logged as
            // "AD".
            case R.id.rl_share:
                EventLogger.logEvent(this, "AD");
                if (!shareAdShown) {
                    showShareDialog();
                }
                break;
            case R.id.rl_pip:
                EventLogger.logEvent(this, "PIP");
                startSinglePhotoEffect(3, 0);
                break;
            case R.id.rl_splash:
                EventLogger.logEvent(this, "Splash");
                startSinglePhotoEffect(2, 0);
                break;
            // The "more" tiles choose index 1 or 2 within the splash or blend mode, while the main
            // buttons use index 0.
            case R.id.iv_more_splash1:
                startSinglePhotoEffect(2, 1);
                break;
            case R.id.iv_more_splash2:
                EventLogger.logEvent(this, "effect_splash");
                startSinglePhotoEffect(2, 2);
                break;
            case R.id.iv_more_blend1:
                startSinglePhotoEffect(1, 1);
                break;
            case R.id.iv_more_blend2:
                EventLogger.logEvent(this, "effect_blend");
                startSinglePhotoEffect(1, 2);
                break;


        }
    }

    /**
     * Set to 2 in onCreate on screens narrower than 720 pixels, before initViews reads it into the
     * decode options.
     */
    private int sampleSize = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so this comes before the
        // layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(org.syneno.libsquare.R.layout.activity_main);
        screenWidth = DisplayUtil.getScreenWidth(this);
        screenHeight = DisplayUtil.getScreenHeight(this);
        if (screenWidth < 720) {
            sampleSize = 2;
        }
        // The order matters: the views must exist before the badge and ads use them, and the gift
        // view is created only after the ad setup.
        initViews();
        showNewBeautyBadge();
        initGifAndAds();
        loadHomeAd();
        giftAdView = new viewGiftAdInterisist(this, true);

        application = (PhotoMakerupApplication) getApplication();
        if (application != null) {
            nativeAd = application.nativeAd;
        }

        // show the interstitial held by the application
        if (application.interstitialReady) {
            // Handles both interstitial classes the application may hold, and shows whichever one
            // it is.
            if (nativeAd.getAdObject() instanceof InterstitialAd) {
                ((InterstitialAd) nativeAd.getAdObject()).show();
            } else if (nativeAd.getAdObject() instanceof com.allinone.ads.InterstitialAd) {
                ((com.allinone.ads.InterstitialAd) nativeAd.getAdObject()).show();
            }
        }
        // The false argument is passed through to the update check.
        UpdateChecker.checkForUpdate(false, this);
    }

    /**
     * Tracks whether the exit dialog has been shown before; later shows reload its native ad
     * instead of only preparing it.
     */
    boolean dialogShown = false;

    /**
     * Failures from the ad library are logged or silently dropped so that they cannot stop
     * onCreate.
     */
    protected void loadHomeAd() {
        try {
            loadNativeAdView();
        } catch (Exception ex) {
            Log.e("tag", ex.toString());
        } catch (Throwable throwable) {

        }

    }

    /**
     * The container is emptied first so a reload does not stack a second ad view. It stays as it
     * is until a load succeeds, then it is made visible and the new view added; failures and
     * clicks are ignored.
     */
    public void loadNativeAdView() {
        //广告加载
        nativeAdContainer.removeAllViews();

        batmobiNativeView = new view_batmobi_native_view(this,
                "YOUR_BATMOBI_PLACEMENT_ID", NatvieAdManagerInterface.ADState.HOMETOP);
        try {
            batmobiNativeView.loadAd();
            batmobiNativeView.setNativeAdLoadSuccessListener(new NativeAdLoadListener() {
                @Override
                public void onLoadSuccess() {
                    //nativeAdContainer是首页广告的容器
                    nativeAdContainer.setVisibility(View.VISIBLE);//出现
                    nativeAdContainer.addView(batmobiNativeView);//将广告视图添加进去
                }

                @Override
                public void onLoadFail(String message) {
                }

                @Override
                public void onAdClicked() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录返回一次提示
     */
    private boolean exitHintShown = false;

    /**
     * With a ready native layout, back opens the exit dialog. Otherwise the first press only shows
     * a hint toast, and a second press reaches the default handling. onStop clears the hint flag,
     * so after leaving and returning the user needs two presses again. Other keys always go to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean toret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (nativeLayout != null && nativeLayout.isReady()) {
                showExitDialog();
            } else if (keyCode == KeyEvent.KEYCODE_BACK && !exitHintShown) {
                Toast.makeText(this, getResources().getString(R.string.exit_app_again), Toast.LENGTH_LONG).show();
                exitHintShown = true;
            } else
                toret = super.onKeyDown(keyCode, event);
        } else
            toret = super.onKeyDown(keyCode, event);
        return toret;
    }

    /**
     * A view can have only one parent, so dialogView is removed from any dialog it was in before
     * it is set on a new builder. The ad is prepared each time and reloaded on every show after
     * the first.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ViewGroup viewGroup = (ViewGroup) dialogView.getParent();
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
        builder.setView(dialogView);
        dialog = builder.create();
        nativeLayout.setIsLoop(false);
        nativeLayout.prepare();
        if (dialogShown) {
            nativeLayout.reload();
        }
        dialog.show();
        dialogShown = true;
    }

    /**
     * When the beauty badge count is 1 and its click state is 1, the count is passed to
     * updateCount. Because showNewBeautyBadge shows the mark only at a count of exactly 1, this is
     * where the badge's state moves on.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        /**
         * Add the play effects Beauty function used status
         */
        int beauty_new_count = PrefsUtil.getCount(MainActivity.this, "v14_thin");
        int beauty_new_clicked = PrefsUtil.getClickState(MainActivity.this, "v14_thin_click");
        if(beauty_new_count == 1 && beauty_new_clicked == 1)
        {
            PrefsUtil.updateCount(MainActivity.this, "v14_thin");
        }
    }


    /**
     * Refreshing here moves the recommend slot on to the next loaded provider each time the screen
     * comes back. The call is wrapped in try so an ad error cannot break resuming.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        /**
         * Update the recommend button
         */
        try {
            refreshRecommendAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resetting the flag means a user who returns to the screen gets the exit hint again before
     * the app closes.
     */
    @Override
    protected void onStop() {
        super.onStop();
        exitHintShown = false;
    }

}
