/*
 * Fills a MapResourceManager with eight crop-ratio options in display order: original, free,
 * golden ratio, 1:1, 4:3, 3:4, 16:9 and 9:16. Each option is a map with its unselected icon under
 * "image" as a bitmap loaded from assets, its label under "text" and a numeric id under "id". The
 * selected-state icon under "imageSelAssetFile" is kept as an asset path, not loaded.
 */
package com.syneno.photoeffect.widget.crop;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.aurona.lib.resource.manager.MapResourceManager;
import org.syneno.libbeautiful.R;
import org.syneno.libfacestickercamera.image.BitmapLoader;

public class CropResourceList extends MapResourceManager {

    public CropResourceList(Context context) {
        super(context);

        // Initialised here, ahead of the eight loadAsset calls that follow, since every unselected
        // icon is loaded during construction.
        BitmapLoader.init(context);

        Map<String, Object> item = null;
        // The first three labels come from string resources; the ratio labels are literal text.
        String text = context.getResources().getString(R.string.crop_origin);
        item = new HashMap<String, Object>();
        item.put("image", BitmapLoader.loadAsset("crop/crop_ori_1.png"));
        item.put("text", text);
        item.put("id", 1);
        item.put("imageSelAssetFile", "crop/crop_ori_2.png");

        addItem(item);

        text = context.getResources().getString(R.string.crop_free);
        item = new HashMap<String, Object>();
        item.put("image", BitmapLoader.loadAsset("crop/crop_free_1.png"));
        item.put("text", text);
        item.put("id", 2);
        item.put("imageSelAssetFile", "crop/crop_free_2.png");

        addItem(item);


        text = context.getResources().getString(R.string.crop_goldenratio);
        item = new HashMap<String, Object>();
        item.put("image", BitmapLoader.loadAsset("crop/crop_gold_1.png"));
        item.put("text", text);
        // Ids don't follow list position: golden ratio is third in the list but has id 8, while
        // 1:1 through 9:16 take ids 3 to 7, so look options up by id rather than by index.
        item.put("id", 8);
        item.put("imageSelAssetFile", "crop/crop_gold_2.png");

        addItem(item);

        item = new HashMap<String, Object>();
        item.put("image", BitmapLoader.loadAsset("crop/crop_11_1.png"));
        item.put("text", "1:1");
        item.put("id", 3);
        item.put("imageSelAssetFile", "crop/crop_11_2.png");

        addItem(item);

        item = new HashMap<String, Object>();
        item.put("image", BitmapLoader.loadAsset("crop/crop_43_1.png"));
        item.put("text", "4:3");
        item.put("id", 4);
        item.put("imageSelAssetFile", "crop/crop_43_2.png");

        addItem(item);

        item = new HashMap<String, Object>();
        item.put("image", BitmapLoader.loadAsset("crop/crop_34_1.png"));
        item.put("text", "3:4");
        item.put("id", 5);
        item.put("imageSelAssetFile", "crop/crop_34_2.png");

        addItem(item);

        item = new HashMap<String, Object>();
        item.put("image", BitmapLoader.loadAsset("crop/crop_169_1.png"));
        item.put("text", "16:9");
        item.put("id", 6);
        item.put("imageSelAssetFile", "crop/crop_169_2.png");

        addItem(item);

        item = new HashMap<String, Object>();
        item.put("image", BitmapLoader.loadAsset("crop/crop_916_1.png"));
        item.put("text", "9:16");
        item.put("id", 7);
        item.put("imageSelAssetFile", "crop/crop_916_2.png");

        addItem(item);
    }
}
