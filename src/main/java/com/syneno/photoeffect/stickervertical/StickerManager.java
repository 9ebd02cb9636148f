/*
 * Builds the panel's group list on a background thread, then on the main thread assigns each group
 * its first page in one continuous pager. Callers must wait for the OnLoadedListener: until then
 * there are no categories and no pages. The pager and strip map between the two index spaces
 * through toGroupPosition and the groups' start pages. Downloaded groups are read from their
 * folders' numbered PNG files, and store groups are matched against the rest by name.
 */
package com.syneno.photoeffect.stickervertical;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syneno.photoeffect.beauty.BackgroundExecutor;
import com.syneno.photoeffect.material.bean.StickerGroup;
import com.syneno.photoeffect.material.data.sticker.MaterialDownloader;
import com.syneno.photoeffect.material.data.sticker.MaterialSettingItem;
import com.syneno.photoeffect.material.data.sticker.StickerRepository;
import com.syneno.photoeffect.square.sticker.StickerResourceProvider;
import com.syneno.photoeffect.square.sticker.StickerResourceProvider2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;

/**
 * The groups of the vertical sticker panel, in strip order: the built-in groups (the lists of
 * StickerResourceProvider and StickerResourceProvider2), then the groups downloaded from the store
 * (in the user's order), then the store's groups that are not downloaded yet. Each group takes pages of
 * StickerGridPageAdapter.PAGE_SIZE stickers; an online group takes one page.
 */
public class StickerManager {

    public interface OnLoadedListener {
        void onLoaded();
    }

    private final Context context;
    private List<StickerCategory> categories = new ArrayList<StickerCategory>();
    private int pageCount;

    public StickerManager(Context context) {
        this.context = context;
    }

    /** Loads the groups off the main thread; the listener hears on the main thread once they are in. */
    public void setOnLoadedListener(final OnLoadedListener listener) {
        // The handler is bound to the main looper so that the results are published on the main
        // thread, however the executor runs load.
        final Handler main = new Handler(Looper.getMainLooper());
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List<StickerCategory> loaded = load();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // categories and pageCount are written only here, on the main thread. For
                        // example, groups of 10 stickers, 8 stickers and one online group get
                        // start pages 0, 2 and 3, for 4 pages in all.
                        categories = loaded;
                        pageCount = 0;
                        for (StickerCategory category : loaded) {
                            category.setStartPage(pageCount);
                            pageCount += category.getPageCount();
                        }
                        if (listener != null) {
                            listener.onLoaded();
                        }
                    }
                });
            }
        });
    }

    private static final Comparator<String> BY_NUMBER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            // Drops the 4-character ".png" and compares the numbers, so "2.png" sorts before
            // "10.png", which a plain string sort would reverse.
            return Integer.valueOf(a.substring(0, a.length() - 4)).compareTo(Integer.valueOf(b.substring(0, b.length() - 4)));
        }
    };

    private static String[] stickerFiles(String[] names) {
        List<String> files = new ArrayList<String>();
        // File.list returns null when the path is not a readable directory; that gives an empty
        // result, and load then skips the group.
        if (names != null) {
            for (String name : names) {
                // Only names made of digits followed by ".png" are kept, so icon.png and any other
                // files are left out.
                if (name.matches("\\d+\\.png")) {
                    files.add(name);
                }
            }
        }
        String[] sorted = files.toArray(new String[0]);
        Arrays.sort(sorted, BY_NUMBER);
        return sorted;
    }

    private static StickerCategory sticker(String name, String path, WBRes.LocationType type) {
        StickerCategory sticker = new StickerCategory();
        sticker.setName(name);
        sticker.setImageFileName(path);
        sticker.setImageType(type);
        sticker.setIconFileName(path);
        sticker.setIconType(type);
        // fromAssets is true only for the ASSERT location; downloaded stickers use CACHE.
        sticker.setFromAssets(type == WBRes.LocationType.ASSERT);
        return sticker;
    }

    private void setPages(StickerCategory group) {
        int n = group.getStickers().size();
        // Ceiling division with at least one page: 17 stickers give (17 + 7) / 8 = 3 pages, and 0
        // stickers still give 1.
        group.setPageCount(Math.max(1, (n + StickerGridPageAdapter.PAGE_SIZE - 1) / StickerGridPageAdapter.PAGE_SIZE));
    }

    private List<StickerCategory> load() {
        List<StickerCategory> list = new ArrayList<StickerCategory>();
        List<String> names = new ArrayList<String>();
        StickerResourceProvider groups = new StickerResourceProvider(context, 0, null);
        for (int i = 0; i < groups.getCount(); i++) {
            WBImageRes groupRes = (WBImageRes) groups.getRes(i);
            // The second provider is built with the group's index i and supplies that group's
            // stickers.
            StickerResourceProvider2 stickers = new StickerResourceProvider2(context, i, null);
            StickerCategory group = sticker(groupRes.getName(), groupRes.getIconFileName(), WBRes.LocationType.ASSERT);
            for (int j = 0; j < stickers.getCount(); j++) {
                WBImageRes res = (WBImageRes) stickers.getRes(j);
                StickerCategory s = sticker(res.getName(), res.getImageFileName(), WBRes.LocationType.ASSERT);
                // Replaces the icon set by sticker(), so a built-in cell can show a thumbnail that
                // differs from the full picture.
                s.setIconFileName(res.getIconFileName());
                s.setContext(context);
                group.getStickers().add(s);
            }
            group.setContext(context);
            setPages(group);
            list.add(group);
            names.add(groupRes.getName());
        }

        MaterialDownloader downloader = new MaterialDownloader(context);
        for (MaterialSettingItem item : downloader.getDownloadedItems()) {
            File dir = item.getDir();
            String[] files = stickerFiles(dir.list());
            // A folder with no numbered PNGs adds no group and no name, so a store group of that
            // name shows up below as an online group.
            if (files.length == 0) {
                continue;
            }
            File icon = new File(dir, "icon.png");
            // Without an icon.png, the group icon is the lowest-numbered sticker, because files is
            // already sorted.
            String iconPath = icon.isFile() ? icon.getAbsolutePath() : new File(dir, files[0]).getAbsolutePath();
            StickerCategory group = sticker(item.getName(), iconPath, WBRes.LocationType.CACHE);
            for (String file : files) {
                // Each sticker is named after its group and number, for example "Cats_3" for 3.png
                // in the group "Cats".
                StickerCategory s = sticker(item.getName() + "_" + file.substring(0, file.length() - 4), new File(dir, file).getAbsolutePath(), WBRes.LocationType.CACHE);
                s.setContext(context);
                group.getStickers().add(s);
            }
            group.setContext(context);
            setPages(group);
            list.add(group);
            names.add(item.getName());
        }

        for (StickerGroup storeGroup : StickerRepository.getInstance().getStickerGroups()) {
            // Matching is by name against the built-in and downloaded groups and against store
            // groups already added, so a repeated store name is added only once.
            if (names.contains(storeGroup.getName())) {
                continue;
            }
            // setPages is not called for an online group, so it keeps the default page count of 1.
            StickerCategory group = new StickerCategory();
            group.setName(storeGroup.getName());
            group.setContext(context);
            group.setOnlineGroup(true);
            group.setNew(true);
            group.setIconUrl(storeGroup.getImage());
            list.add(group);
            names.add(storeGroup.getName());
        }
        return list;
    }

    public int getCategoryCount() {
        return categories.size();
    }

    public StickerCategory getCategory(int position) {
        // An out-of-range position, including any position before loading finishes, returns null
        // rather than throwing.
        return position >= 0 && position < categories.size() ? categories.get(position) : null;
    }

    /** The strip index of the group of that name, or -1. */
    public int findGroupIndex(String name) {
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** The strip index of the group that pager page page belongs to. */
    public int toGroupPosition(int page) {
        for (int i = 0; i < categories.size(); i++) {
            StickerCategory category = categories.get(i);
            // A group owns pages from its start page up to, but not including, start plus count.
            // With start pages 0, 2 and 3 and counts 2, 1 and 1, page 2 maps to index 1.
            if (page >= category.getStartPage() && page < category.getStartPage() + category.getPageCount()) {
                return i;
            }
        }
        // A page that no group owns, as happens before loading or past the last page, maps to the
        // first group.
        return 0;
    }

    public int getPageCount() {
        // Stays 0 until the listener's load has been published.
        return pageCount;
    }
}
