/*
 * Serves a fixed list of sticker resources for one category by position through the
 * ResourceProvider interface. The constructor picks the category from the type number. Each of
 * types 0 to 5 adds a hard-coded run of asset stickers through createSticker. Other types take an
 * item from the download list and scan its content folder in loadCacheStickers. Every entry is a
 * StickerImageRes whose icon and image start as ASSERT; downloaded ones are switched to CACHE so
 * that StickerImageRes decodes them from files. Nothing changes the list after construction, so
 * getCount and getRes see a stable order.
 */
package com.syneno.photoeffect.square.sticker;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.aurona.lib.resource.WBRes;

/**
 * Builds the whole sticker list once, in the constructor. Types 0 to 5 select fixed asset sets and
 * any other type selects a downloaded item. getRes() hands stickers out by list position.
 */
public class StickerResourceProvider2 implements org.aurona.lib.resource.provider.ResourceProvider {

    /**
     * Modified only during construction, in the order stickers are added. getRes hands out these
     * same objects, so a change to a returned StickerImageRes is seen by later callers.
     */
    private List<WBRes> stickers = new ArrayList<WBRes>();
    private Context context;
    /**
     * Read only by the constructor's branch selection.
     */
    private int stickerType;

    /**
     * An unmatched type, a null download list or an index past the end leaves the list empty, so
     * getCount() returns 0.
     */
    public StickerResourceProvider2(Context context, int type, List<org.aurona.lib.onlinestore.model.OnlineStoreItem> extraDownloadStickers) {
        // Stored first because createSticker gives each sticker this.context, which must already
        // be set when the branches below run.
        this.context = context;
        stickers.clear();
        // Must be assigned before the branches, which test the field rather than the parameter.
        stickerType = type;

        if (stickerType == 4) {
            // Type 4 adds five stickers, boy_001 to boy_005 at positions 0 to 4, each with a
            // separate icon.png and main.png in its numbered asset folder.
            stickers.add(this.createSticker(context, "boy_001", "sticker/boy/1/icon.png", "sticker/boy/1/main.png"));
            stickers.add(this.createSticker(context, "boy_002", "sticker/boy/2/icon.png", "sticker/boy/2/main.png"));
            stickers.add(this.createSticker(context, "boy_003", "sticker/boy/3/icon.png", "sticker/boy/3/main.png"));
            stickers.add(this.createSticker(context, "boy_004", "sticker/boy/4/icon.png", "sticker/boy/4/main.png"));
            stickers.add(this.createSticker(context, "boy_005", "sticker/boy/5/icon.png", "sticker/boy/5/main.png"));
        } else if (stickerType == 5) {
            // Type 5 follows the same layout as type 4 under the dog folder, again with five
            // stickers at positions 0 to 4.
            stickers.add(this.createSticker(context, "dog_001", "sticker/dog/1/icon.png", "sticker/dog/1/main.png"));
            stickers.add(this.createSticker(context, "dog_002", "sticker/dog/2/icon.png", "sticker/dog/2/main.png"));
            stickers.add(this.createSticker(context, "dog_003", "sticker/dog/3/icon.png", "sticker/dog/3/main.png"));
            stickers.add(this.createSticker(context, "dog_004", "sticker/dog/4/icon.png", "sticker/dog/4/main.png"));
            stickers.add(this.createSticker(context, "dog_005", "sticker/dog/5/icon.png", "sticker/dog/5/main.png"));
        } else if (stickerType == 2)
        {
            // Type 2 adds fifteen stickers, bigbang_001 to bigbang_015 at positions 0 to 14.
            stickers.add(this.createSticker(context, "bigbang_001", "sticker/bigbang/1/icon.png", "sticker/bigbang/1/main.png"));
            stickers.add(this.createSticker(context, "bigbang_002", "sticker/bigbang/2/icon.png", "sticker/bigbang/2/main.png"));
            stickers.add(this.createSticker(context, "bigbang_003", "sticker/bigbang/3/icon.png", "sticker/bigbang/3/main.png"));
            stickers.add(this.createSticker(context, "bigbang_004", "sticker/bigbang/4/icon.png", "sticker/bigbang/4/main.png"));
            stickers.add(this.createSticker(context, "bigbang_005", "sticker/bigbang/5/icon.png", "sticker/bigbang/5/main.png"));

            stickers.add(this.createSticker(context, "bigbang_006", "sticker/bigbang/6/icon.png", "sticker/bigbang/6/main.png"));
            stickers.add(this.createSticker(context, "bigbang_007", "sticker/bigbang/7/icon.png", "sticker/bigbang/7/main.png"));
            stickers.add(this.createSticker(context, "bigbang_008", "sticker/bigbang/8/icon.png", "sticker/bigbang/8/main.png"));
            stickers.add(this.createSticker(context, "bigbang_009", "sticker/bigbang/9/icon.png", "sticker/bigbang/9/main.png"));
            stickers.add(this.createSticker(context, "bigbang_010", "sticker/bigbang/10/icon.png", "sticker/bigbang/10/main.png"));
            stickers.add(this.createSticker(context, "bigbang_011", "sticker/bigbang/11/icon.png", "sticker/bigbang/11/main.png"));
            stickers.add(this.createSticker(context, "bigbang_012", "sticker/bigbang/12/icon.png", "sticker/bigbang/12/main.png"));
            stickers.add(this.createSticker(context, "bigbang_013", "sticker/bigbang/13/icon.png", "sticker/bigbang/13/main.png"));
            stickers.add(this.createSticker(context, "bigbang_014", "sticker/bigbang/14/icon.png", "sticker/bigbang/14/main.png"));
            stickers.add(this.createSticker(context, "bigbang_015", "sticker/bigbang/15/icon.png", "sticker/bigbang/15/main.png"));
        }
        else if (stickerType == 3) {
            // Type 3 points at .pdata assets rather than .png. createSticker still marks them
            // ASSERT, so StickerImageRes loads them through the superclass and the asset loader,
            // not through decodeBitmap.
            stickers.add(this.createSticker(context, "style_001", "sticker/style/1/icon.pdata", "sticker/style/1/main.pdata"));
            stickers.add(this.createSticker(context, "style_002", "sticker/style/2/icon.pdata", "sticker/style/2/main.pdata"));
            stickers.add(this.createSticker(context, "style_003", "sticker/style/3/icon.pdata", "sticker/style/3/main.pdata"));
            stickers.add(this.createSticker(context, "style_004", "sticker/style/4/icon.pdata", "sticker/style/4/main.pdata"));
            stickers.add(this.createSticker(context, "style_005", "sticker/style/5/icon.pdata", "sticker/style/5/main.pdata"));
            stickers.add(this.createSticker(context, "style_006", "sticker/style/6/icon.pdata", "sticker/style/6/main.pdata"));
            stickers.add(this.createSticker(context, "style_007", "sticker/style/7/icon.pdata", "sticker/style/7/main.pdata"));
            stickers.add(this.createSticker(context, "style_008", "sticker/style/8/icon.pdata", "sticker/style/8/main.pdata"));
            stickers.add(this.createSticker(context, "style_009", "sticker/style/9/icon.pdata", "sticker/style/9/main.pdata"));
            stickers.add(this.createSticker(context, "style_010", "sticker/style/10/icon.pdata", "sticker/style/10/main.pdata"));
            stickers.add(this.createSticker(context, "style_011", "sticker/style/11/icon.pdata", "sticker/style/11/main.pdata"));
            stickers.add(this.createSticker(context, "style_012", "sticker/style/12/icon.pdata", "sticker/style/12/main.pdata"));
            stickers.add(this.createSticker(context, "style_013", "sticker/style/13/icon.pdata", "sticker/style/13/main.pdata"));
            stickers.add(this.createSticker(context, "style_014", "sticker/style/14/icon.pdata", "sticker/style/14/main.pdata"));
            stickers.add(this.createSticker(context, "style_015", "sticker/style/15/icon.pdata", "sticker/style/15/main.pdata"));
            stickers.add(this.createSticker(context, "style_016", "sticker/style/16/icon.pdata", "sticker/style/16/main.pdata"));
            stickers.add(this.createSticker(context, "style_017", "sticker/style/17/icon.pdata", "sticker/style/17/main.pdata"));
            stickers.add(this.createSticker(context, "style_018", "sticker/style/18/icon.pdata", "sticker/style/18/main.pdata"));
            stickers.add(this.createSticker(context, "style_019", "sticker/style/19/icon.pdata", "sticker/style/19/main.pdata"));
            stickers.add(this.createSticker(context, "style_020", "sticker/style/20/icon.pdata", "sticker/style/20/main.pdata"));
            stickers.add(this.createSticker(context, "style_021", "sticker/style/21/icon.pdata", "sticker/style/21/main.pdata"));
            stickers.add(this.createSticker(context, "style_022", "sticker/style/22/icon.pdata", "sticker/style/22/main.pdata"));
            stickers.add(this.createSticker(context, "style_023", "sticker/style/23/icon.pdata", "sticker/style/23/main.pdata"));
            stickers.add(this.createSticker(context, "style_024", "sticker/style/24/icon.pdata", "sticker/style/24/main.pdata"));
            stickers.add(this.createSticker(context, "style_025", "sticker/style/25/icon.pdata", "sticker/style/25/main.pdata"));
            stickers.add(this.createSticker(context, "style_026", "sticker/style/26/icon.pdata", "sticker/style/26/main.pdata"));
            stickers.add(this.createSticker(context, "style_027", "sticker/style/27/icon.pdata", "sticker/style/27/main.pdata"));
            stickers.add(this.createSticker(context, "style_028", "sticker/style/28/icon.pdata", "sticker/style/28/main.pdata"));
            stickers.add(this.createSticker(context, "style_029", "sticker/style/29/icon.pdata", "sticker/style/29/main.pdata"));
            stickers.add(this.createSticker(context, "style_030", "sticker/style/30/icon.pdata", "sticker/style/30/main.pdata"));
            stickers.add(this.createSticker(context, "style_031", "sticker/style/31/icon.pdata", "sticker/style/31/main.pdata"));
            stickers.add(this.createSticker(context, "style_032", "sticker/style/32/icon.pdata", "sticker/style/32/main.pdata"));
            stickers.add(this.createSticker(context, "style_033", "sticker/style/33/icon.pdata", "sticker/style/33/main.pdata"));
            stickers.add(this.createSticker(context, "style_034", "sticker/style/34/icon.pdata", "sticker/style/34/main.pdata"));
            stickers.add(this.createSticker(context, "style_035", "sticker/style/35/icon.pdata", "sticker/style/35/main.pdata"));
            stickers.add(this.createSticker(context, "style_036", "sticker/style/36/icon.pdata", "sticker/style/36/main.pdata"));
            stickers.add(this.createSticker(context, "style_037", "sticker/style/37/icon.pdata", "sticker/style/37/main.pdata"));

            // Numbering jumps from 037 to 040, so list position and sticker number part ways from
            // here. style_040 sits at position 37 and style_045 at position 42, giving 43 stickers
            // in all.
            stickers.add(this.createSticker(context, "style_040", "sticker/style/40/icon.pdata", "sticker/style/40/main.pdata"));
            stickers.add(this.createSticker(context, "style_041", "sticker/style/41/icon.pdata", "sticker/style/41/main.pdata"));
            stickers.add(this.createSticker(context, "style_042", "sticker/style/42/icon.pdata", "sticker/style/42/main.pdata"));
            stickers.add(this.createSticker(context, "style_043", "sticker/style/43/icon.pdata", "sticker/style/43/main.pdata"));
            stickers.add(this.createSticker(context, "style_044", "sticker/style/44/icon.pdata", "sticker/style/44/main.pdata"));
            stickers.add(this.createSticker(context, "style_045", "sticker/style/45/icon.pdata", "sticker/style/45/main.pdata"));

        } else if (stickerType == 1)
        {
            // Type 1 adds forty heart stickers from .pdata assets, with heart_NNN at position NNN
            // - 1, so heart_040 is at 39.
            stickers.add(this.createSticker(context, "heart_001", "sticker/heart/1/icon.pdata", "sticker/heart/1/main.pdata"));
            stickers.add(this.createSticker(context, "heart_002", "sticker/heart/2/icon.pdata", "sticker/heart/2/main.pdata"));
            stickers.add(this.createSticker(context, "heart_003", "sticker/heart/3/icon.pdata", "sticker/heart/3/main.pdata"));
            stickers.add(this.createSticker(context, "heart_004", "sticker/heart/4/icon.pdata", "sticker/heart/4/main.pdata"));
            stickers.add(this.createSticker(context, "heart_005", "sticker/heart/5/icon.pdata", "sticker/heart/5/main.pdata"));
            stickers.add(this.createSticker(context, "heart_006", "sticker/heart/6/icon.pdata", "sticker/heart/6/main.pdata"));
            stickers.add(this.createSticker(context, "heart_007", "sticker/heart/7/icon.pdata", "sticker/heart/7/main.pdata"));
            stickers.add(this.createSticker(context, "heart_008", "sticker/heart/8/icon.pdata", "sticker/heart/8/main.pdata"));
            stickers.add(this.createSticker(context, "heart_009", "sticker/heart/9/icon.pdata", "sticker/heart/9/main.pdata"));
            stickers.add(this.createSticker(context, "heart_010", "sticker/heart/10/icon.pdata", "sticker/heart/10/main.pdata"));
            stickers.add(this.createSticker(context, "heart_011", "sticker/heart/11/icon.pdata", "sticker/heart/11/main.pdata"));
            stickers.add(this.createSticker(context, "heart_012", "sticker/heart/12/icon.pdata", "sticker/heart/12/main.pdata"));
            stickers.add(this.createSticker(context, "heart_013", "sticker/heart/13/icon.pdata", "sticker/heart/13/main.pdata"));
            stickers.add(this.createSticker(context, "heart_014", "sticker/heart/14/icon.pdata", "sticker/heart/14/main.pdata"));
            stickers.add(this.createSticker(context, "heart_015", "sticker/heart/15/icon.pdata", "sticker/heart/15/main.pdata"));
            stickers.add(this.createSticker(context, "heart_016", "sticker/heart/16/icon.pdata", "sticker/heart/16/main.pdata"));
            stickers.add(this.createSticker(context, "heart_017", "sticker/heart/17/icon.pdata", "sticker/heart/17/main.pdata"));
            stickers.add(this.createSticker(context, "heart_018", "sticker/heart/18/icon.pdata", "sticker/heart/18/main.pdata"));
            stickers.add(this.createSticker(context, "heart_019", "sticker/heart/19/icon.pdata", "sticker/heart/19/main.pdata"));
            stickers.add(this.createSticker(context, "heart_020", "sticker/heart/20/icon.pdata", "sticker/heart/20/main.pdata"));
            stickers.add(this.createSticker(context, "heart_021", "sticker/heart/21/icon.pdata", "sticker/heart/21/main.pdata"));
            stickers.add(this.createSticker(context, "heart_022", "sticker/heart/22/icon.pdata", "sticker/heart/22/main.pdata"));
            stickers.add(this.createSticker(context, "heart_023", "sticker/heart/23/icon.pdata", "sticker/heart/23/main.pdata"));
            stickers.add(this.createSticker(context, "heart_024", "sticker/heart/24/icon.pdata", "sticker/heart/24/main.pdata"));
            stickers.add(this.createSticker(context, "heart_025", "sticker/heart/25/icon.pdata", "sticker/heart/25/main.pdata"));
            stickers.add(this.createSticker(context, "heart_026", "sticker/heart/26/icon.pdata", "sticker/heart/26/main.pdata"));
            stickers.add(this.createSticker(context, "heart_027", "sticker/heart/27/icon.pdata", "sticker/heart/27/main.pdata"));
            stickers.add(this.createSticker(context, "heart_028", "sticker/heart/28/icon.pdata", "sticker/heart/28/main.pdata"));
            stickers.add(this.createSticker(context, "heart_029", "sticker/heart/29/icon.pdata", "sticker/heart/29/main.pdata"));
            stickers.add(this.createSticker(context, "heart_030", "sticker/heart/30/icon.pdata", "sticker/heart/30/main.pdata"));
            stickers.add(this.createSticker(context, "heart_031", "sticker/heart/31/icon.pdata", "sticker/heart/31/main.pdata"));
            stickers.add(this.createSticker(context, "heart_032", "sticker/heart/32/icon.pdata", "sticker/heart/32/main.pdata"));
            stickers.add(this.createSticker(context, "heart_033", "sticker/heart/33/icon.pdata", "sticker/heart/33/main.pdata"));
            stickers.add(this.createSticker(context, "heart_034", "sticker/heart/34/icon.pdata", "sticker/heart/34/main.pdata"));
            stickers.add(this.createSticker(context, "heart_035", "sticker/heart/35/icon.pdata", "sticker/heart/35/main.pdata"));
            stickers.add(this.createSticker(context, "heart_036", "sticker/heart/36/icon.pdata", "sticker/heart/36/main.pdata"));
            stickers.add(this.createSticker(context, "heart_037", "sticker/heart/37/icon.pdata", "sticker/heart/37/main.pdata"));
            stickers.add(this.createSticker(context, "heart_038", "sticker/heart/38/icon.pdata", "sticker/heart/38/main.pdata"));
            stickers.add(this.createSticker(context, "heart_039", "sticker/heart/39/icon.pdata", "sticker/heart/39/main.pdata"));
            stickers.add(this.createSticker(context, "heart_040", "sticker/heart/40/icon.pdata", "sticker/heart/40/main.pdata"));
        }
        else if (stickerType == 0)
        {
            // Type 0 adds 32 emoji stickers whose icon and main image name the same PNG, so both
            // are read from one file. emoji_NN sits at position NN - 1.
            stickers.add(this.createSticker(context, "emoji_01", "sticker/emoji/1.png", "sticker/emoji/1.png"));
            stickers.add(this.createSticker(context, "emoji_02", "sticker/emoji/2.png", "sticker/emoji/2.png"));
            stickers.add(this.createSticker(context, "emoji_03", "sticker/emoji/3.png", "sticker/emoji/3.png"));
            stickers.add(this.createSticker(context, "emoji_04", "sticker/emoji/4.png", "sticker/emoji/4.png"));
            stickers.add(this.createSticker(context, "emoji_05", "sticker/emoji/5.png", "sticker/emoji/5.png"));

            stickers.add(this.createSticker(context, "emoji_06", "sticker/emoji/6.png", "sticker/emoji/6.png"));
            stickers.add(this.createSticker(context, "emoji_07", "sticker/emoji/7.png", "sticker/emoji/7.png"));
            stickers.add(this.createSticker(context, "emoji_08", "sticker/emoji/8.png", "sticker/emoji/8.png"));
            stickers.add(this.createSticker(context, "emoji_09", "sticker/emoji/9.png", "sticker/emoji/9.png"));
            stickers.add(this.createSticker(context, "emoji_10", "sticker/emoji/10.png", "sticker/emoji/10.png"));

            stickers.add(this.createSticker(context, "emoji_11", "sticker/emoji/11.png", "sticker/emoji/11.png"));
            stickers.add(this.createSticker(context, "emoji_12", "sticker/emoji/12.png", "sticker/emoji/12.png"));
            stickers.add(this.createSticker(context, "emoji_13", "sticker/emoji/13.png", "sticker/emoji/13.png"));
            stickers.add(this.createSticker(context, "emoji_14", "sticker/emoji/14.png", "sticker/emoji/14.png"));
            stickers.add(this.createSticker(context, "emoji_15", "sticker/emoji/15.png", "sticker/emoji/15.png"));

            stickers.add(this.createSticker(context, "emoji_16", "sticker/emoji/16.png", "sticker/emoji/16.png"));
            stickers.add(this.createSticker(context, "emoji_17", "sticker/emoji/17.png", "sticker/emoji/17.png"));
            stickers.add(this.createSticker(context, "emoji_18", "sticker/emoji/18.png", "sticker/emoji/18.png"));
            stickers.add(this.createSticker(context, "emoji_19", "sticker/emoji/19.png", "sticker/emoji/19.png"));

            stickers.add(this.createSticker(context, "emoji_20", "sticker/emoji/20.png", "sticker/emoji/20.png"));
            stickers.add(this.createSticker(context, "emoji_21", "sticker/emoji/21.png", "sticker/emoji/21.png"));
            stickers.add(this.createSticker(context, "emoji_22", "sticker/emoji/22.png", "sticker/emoji/22.png"));
            stickers.add(this.createSticker(context, "emoji_23", "sticker/emoji/23.png", "sticker/emoji/23.png"));

            stickers.add(this.createSticker(context, "emoji_24", "sticker/emoji/24.png", "sticker/emoji/24.png"));
            stickers.add(this.createSticker(context, "emoji_25", "sticker/emoji/25.png", "sticker/emoji/25.png"));
            stickers.add(this.createSticker(context, "emoji_26", "sticker/emoji/26.png", "sticker/emoji/26.png"));
            stickers.add(this.createSticker(context, "emoji_27", "sticker/emoji/27.png", "sticker/emoji/27.png"));

            stickers.add(this.createSticker(context, "emoji_28", "sticker/emoji/28.png", "sticker/emoji/28.png"));
            stickers.add(this.createSticker(context, "emoji_29", "sticker/emoji/29.png", "sticker/emoji/29.png"));
            stickers.add(this.createSticker(context, "emoji_30", "sticker/emoji/30.png", "sticker/emoji/30.png"));
            stickers.add(this.createSticker(context, "emoji_31", "sticker/emoji/31.png", "sticker/emoji/31.png"));

            stickers.add(this.createSticker(context, "emoji_32", "sticker/emoji/32.png", "sticker/emoji/32.png"));
        }
        else if (extraDownloadStickers != null)
        {
            // Reached only for types outside 0 to 5 with a non-null list. Type t reads list
            // position t - 3. With five downloaded items, type 6 reads position 3 and type 7 reads
            // position 4. Type 8 fails 8 < 8, and the list stays empty.
            if (stickerType < extraDownloadStickers.size() + 3)
            {
                loadCacheStickers(extraDownloadStickers.get(stickerType - 3));
            }
        }
    }

    /**
     * Adds one CACHE sticker for each all-digit subfolder of the directory given by
     * onlineItem.getContentFilePath(), in ascending numeric order.
     */
    private void loadCacheStickers(org.aurona.lib.onlinestore.model.OnlineStoreItem onlineItem)
    {
        // An item for which isContentExist() is false adds no stickers.
        if (!onlineItem.isContentExist())
        {
            return;
        }
        // This content path is also the prefix of every icon and main path built below.
        File file = new File(onlineItem.getContentFilePath());

        // File.list() returns null when the path is not a directory or cannot be read. The null
        // check below then skips the scan and the sort, so nothing is added and nothing fails.
        // Entry order from list() is not specified, hence the sort.
        String[] templateList = file.list();
        List<Integer> idList = new ArrayList<Integer>();
        if (templateList != null)
        {
            for (String string : templateList) {
                // Any entry whose name is all digits is taken, whether it is a file or a folder.
                // Other names are skipped.
                if (isNumeric(string))
                {
                    // Integer.valueOf drops leading zeros, so an entry named 07 becomes 7 and its
                    // paths below are built with /7/. A digit string beyond int range throws
                    // NumberFormatException out of the constructor.
                    idList.add(Integer.valueOf(string));
                }
            }
            // Sorting the numbers rather than the names gives 1, 2, 10 instead of the string order
            // 1, 10, 2. The sticker at position 0 is therefore the lowest-numbered entry.
            Collections.sort(idList);

            for (int index : idList) {
                // For index 3 the icon is read from getContentFilePath() + "/3/icon.pdata" and the main image from
                // getContentFilePath() + "/3/main.pdata". The name combines getUniqueName() with "_name_3".
                StickerImageRes sticker = createSticker(context, onlineItem.getUniqueName() + "_name_" + index, onlineItem.getContentFilePath() + "/" + index + "/icon.pdata", onlineItem.getContentFilePath() + "/" + index + "/main.pdata");
                // Both types are switched to CACHE after createSticker set them to ASSERT, which
                // makes StickerImageRes decode these from files. getIconBitmap opens the icon file
                // name as a path, and getBitmap uses getLocalFilePath().
                sticker.setImageType(WBRes.LocationType.CACHE);
                sticker.setIconType(WBRes.LocationType.CACHE);
                stickers.add(sticker);
            }
        }
    }

    // True when every character, scanned from the end, is a digit
    private boolean isNumeric(String str) {
        // i starts one past the last index. For "12", i goes to 1 (digit), then 0 (digit), then
        // -1, so the result is true. For "1a", i = 1 finds 'a', the loop exits and false is
        // returned. An empty string returns true on the first pass.
        int i = str.length();
        do {
            // In a do-while, continue jumps to the while condition, which tests the character at
            // the just-decremented i. Once i drops below 0, every character has passed and true is
            // returned.
            if (--i >= 0) continue;
            return true;
        } while (Character.isDigit(str.charAt(i)));
        return false;
    }

    @Override
    public int getCount() {
        // Fixed after construction: 32, 40, 15, 43, 5 or 5 for types 0 to 5, the number of
        // digit-named entries for a downloaded item, or 0 when nothing matched.
        return stickers.size();
    }

    protected StickerImageRes createSticker(Context context, String name,
                                             String iconFileName, String filename) {
        // Builds a sticker located in the assets. Callers that need file loading change both
        // location types afterwards, as loadCacheStickers does.
        StickerImageRes res = new StickerImageRes();
        res.setContext(this.context);
        res.setName(name);
        res.setIconFileName(iconFileName);
        // Icon and image types are set independently. StickerImageRes checks getIconType() for the
        // icon and imageType for the main bitmap, so both must change together to switch a sticker
        // to file loading.
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setImageFileName(filename);
        res.setImageType(WBRes.LocationType.ASSERT);
        return res;
    }

    @Override
    public WBRes getRes(int pos) {
        // A position outside 0 to getCount() - 1 throws IndexOutOfBoundsException from the list.
        return stickers.get(pos);
    }
}
