/*
 * Builds the list of free-style backgrounds: loadBackgrounds creates count BackgroundRes entries
 * named bj_1 to bj_count, and getBackgrounds fills the list on first use. Entries 1 and 2 point at
 * bundled asset files. Later entries are marked as online images and have only an asset icon.
 */
package com.syneno.photoeffect.free.res;

import android.content.Context;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.resource.WBRes;

public class Bg_Free_Manager {

    public enum BgType {
        Foreground_Background, Background
    }

    private Context context;
    List<BackgroundRes> backgrounds = new ArrayList<BackgroundRes>();
    private int count;

    public Bg_Free_Manager(Context context, int count) {
        this.context = context;
        this.count = count;
    }

    public List<BackgroundRes> getBackgrounds() {
        // refresh appends rather than replacing, so the list is loaded only while it is empty;
        // with count zero or less it stays empty and each call tries again.
        if (backgrounds.size() == 0) {
            refresh();
        }
        return backgrounds;
    }

    public void loadBackgrounds() {
        // For example, count 5 gives bj_1 and bj_2 from assets and bj_3 to bj_5 online, each with
        // freecollage/freestyle/icon_i.data as its icon.
        for (int i = 1; i <= count; i++) {
            String name = "bj_" + String.valueOf(i);
            String iconFileName = "freecollage/freestyle/icon_" + String.valueOf(i) + ".data";

            BackgroundRes bg = new BackgroundRes(this.context);
            bg.setName(name);

            // the first two backgrounds are bundled in the assets, the others are online
            if(i <= 2) {
                String dataPath = "freecollage/freestyle/" + String.valueOf(i) + "/b11.jdata";
                String maskPath = "freecollage/freestyle/" + String.valueOf(i) + "/b43.jdata";
                String thumbPath = "freecollage/freestyle/" + String.valueOf(i) + "/f11.data";
                String framePath = "freecollage/freestyle/" + String.valueOf(i) + "/f43.data";
                bg.setDataPath(dataPath);
                bg.setMaskPath(maskPath);
                bg.setThumbPath(thumbPath);
                bg.setFramePath(framePath);

                // Both icon and image come from assets here, so downloadIcon rejects these
                // entries.
                bg.setIconType(WBRes.LocationType.ASSERT);
                bg.setImageType(WBRes.LocationType.ASSERT);
            } else {
                bg.setIconType(WBRes.LocationType.ASSERT);
                bg.setImageType(WBRes.LocationType.ONLINE);
            }

            bg.setIconFileName(iconFileName);
            bg.setSortOrder(-1);
            bg.setBounds(new RectF(3, 3, 3, 3));
            bg.setDebug(false);
            bg.setLocked(false);
            bg.setBgType(BgType.Background);
            bg.setIndex(i);

            backgrounds.add(bg);
        }
    }

    public void refresh() {
        this.loadBackgrounds();
    }

}
