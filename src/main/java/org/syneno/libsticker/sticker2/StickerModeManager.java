/*
 * Builds and caches one sticker list per mode from the asset folder sticker/<folder>. Entries
 * named by a number are read in number order, and each becomes a StickerImageRes that loads from
 * the assets; all other entries are skipped. getManager hands out the single cached instance for
 * each mode, so the assets are listed only on first use.
 */
package org.syneno.libsticker.sticker2;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;

import org.aurona.lib.resource.WBRes;
import org.syneno.libsticker.sticker.StickerImageRes;

/**
 * The sticker sets of the sticker bar, one per mode, read from the app's sticker assets. A set
 * folder holds either pictures (emoji/1.png) or one folder per sticker with icon and main
 * pictures (boy/1/icon.png, boy/1/main.png).
 */
public class StickerModeManager {
    public enum StickerMode {
        EMOJI("emoji"), HEART("heart"), BIGBANG("bigbang"), STYLE("style"), BOY("boy"), DOG("dog"), CUTE("cute");

        final String folder;

        StickerMode(String folder) {
            this.folder = folder;
        }
    }

    /**
     * Cache shared by all callers; getManager is synchronized, which guards it.
     */
    private static final EnumMap<StickerMode, StickerModeManager> MANAGERS =
            new EnumMap<StickerMode, StickerModeManager>(StickerMode.class);

    private final List<WBRes> stickers = new ArrayList<WBRes>();

    /** The sticker set of a mode, built on first use. */
    public static synchronized StickerModeManager getManager(Context context, StickerMode mode) {
        StickerModeManager manager = MANAGERS.get(mode);
        if (manager == null) {
            // The application context is kept, so the cache does not hold on to the caller's
            // activity.
            manager = new StickerModeManager(context.getApplicationContext(), mode);
            MANAGERS.put(mode, manager);
        }
        return manager;
    }

    private StickerModeManager(Context context, StickerMode mode) {
        String root = "sticker/" + mode.folder;
        String[] names;
        try {
            names = context.getAssets().list(root);
        } catch (IOException e) {
            // A missing or unreadable folder gives an empty set instead of an exception.
            names = new String[0];
        }
        if (names == null) names = new String[0];
        // Numbered entries in number order: 1, 2, ... 10.
        Arrays.sort(names, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Integer.compare avoids the overflow a subtraction would hit with MAX_VALUE. For
                // example, "10.png", "2.png" and "readme" sort to 2.png, 10.png, readme.
                return Integer.compare(number(a), number(b));
            }
        });
        for (String name : names) {
            // Names that are not numbers were sorted to the end and are skipped here.
            if (number(name) == Integer.MAX_VALUE) continue;
            String icon;
            String main;
            // A name with a dot is a single picture that serves as both the icon and the main
            // picture.
            if (name.contains(".")) {
                icon = main = root + "/" + name;
            } else {
                // Only icon.png is probed; if it is absent, both pictures are taken as .pdata
                // files.
                String ext = exists(context, root + "/" + name + "/icon.png") ? ".png" : ".pdata";
                icon = root + "/" + name + "/icon" + ext;
                main = root + "/" + name + "/main" + ext;
            }
            StickerImageRes res = new StickerImageRes();
            res.setContext(context);
            // The name joins the folder and the entry, such as "boy_3" or "emoji_3.png".
            res.setName(mode.folder + "_" + name);
            res.setIconFileName(icon);
            res.setIconType(WBRes.LocationType.ASSERT);
            res.setImageFileName(main);
            res.setImageType(WBRes.LocationType.ASSERT);
            stickers.add(res);
        }
    }

    private static boolean exists(Context context, String path) {
        try {
            context.getAssets().open(path).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The number a sticker entry is named by ("12" or "12.png"); MAX_VALUE for other names. */
    private static int number(String name) {
        // Only the text before the first dot counts, so "12.png" gives 12 and "1.2.png" gives 1.
        String base = name.contains(".") ? name.substring(0, name.indexOf('.')) : name;
        try {
            return Integer.parseInt(base);
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    public int getCount() {
        return stickers.size();
    }

    public WBRes getRes(int position) {
        return stickers.get(position);
    }
}
