/*
 * Builds the fixed, ordered list of photo-adjustment entries shown as selectable icons. Each entry
 * is a new HashMap with the keys image, text, textColor, imageSelAssetFile and id, and it is
 * appended with the inherited add in the order it should appear. The normal icon is decoded from
 * assets as soon as the list is built. The selected-state icon is stored only as an asset path, so
 * whatever reads the list loads it later.
 */
package com.syneno.photoeffect.widget;

import android.content.Context;

import com.syneno.beauty.photoeffect.R;

import java.util.HashMap;

import org.aurona.lib.bitmap.BitmapLoader;
import org.aurona.lib.resource.list.MapResourceList;

public class AdjustResourceList extends MapResourceList {

    /**
     * All seven asset bitmaps and string lookups happen here, so building the list costs seven
     * asset decodes on the calling thread.
     */
    public AdjustResourceList(Context context) {
        super(context);
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // brightness
        maps.put("image", BitmapLoader.loadAssetBitmap(context.getResources(), "adjust/adjust_brightness1.png"));
        maps.put("text", context.getResources().getString(R.string.adjust_brightness));
        // Every entry takes the same text color from the shared library resources, so changing
        // that color affects all adjustment labels at once.
        maps.put("textColor", context.getResources().getColor(org.syneno.libsquare.R.color.new_text_color));
        maps.put("imageSelAssetFile", "adjust/adjust_brightness2.png");
        // The id is the number that identifies which adjustment an entry stands for. Brightness
        // through sharpen use consecutive ids 65281 to 65286.
        maps.put("id", 65281);
        add(maps);

        // contrast
        maps = new HashMap<String, Object>();
        maps.put("image", BitmapLoader.loadAssetBitmap(context.getResources(), "adjust/adjust_contrast1.png"));
        maps.put("text", context.getResources().getString(R.string.adjust_contrast));
        maps.put("textColor", context.getResources().getColor(org.syneno.libsquare.R.color.new_text_color));
        maps.put("imageSelAssetFile", "adjust/adjust_contrast2.png");
        maps.put("id", 65282);
        add(maps);

        // saturation
        maps = new HashMap<String, Object>();
        maps.put("image", BitmapLoader.loadAssetBitmap(context.getResources(), "adjust/adjust_saturation1.png"));
        maps.put("text", context.getResources().getString(R.string.adjust_saturation));
        maps.put("textColor", context.getResources().getColor(org.syneno.libsquare.R.color.new_text_color));
        maps.put("imageSelAssetFile", "adjust/adjust_saturation2.png");
        maps.put("id", 65283);
        add(maps);

        // exposure
        maps = new HashMap<String, Object>();
        maps.put("image", BitmapLoader.loadAssetBitmap(context.getResources(), "adjust/adjust_exposure1.png"));
        maps.put("text", context.getResources().getString(R.string.adjust_exposure));
        maps.put("textColor", context.getResources().getColor(org.syneno.libsquare.R.color.new_text_color));
        maps.put("imageSelAssetFile", "adjust/adjust_exposure2.png");
        maps.put("id", 65284);
        add(maps);

        // temperature
        maps = new HashMap<String, Object>();
        maps.put("image", BitmapLoader.loadAssetBitmap(context.getResources(),
                "adjust/adjust_temperature1.png"));
        maps.put("text", context.getResources().getString(R.string.adjust_temperature));
        maps.put("textColor", context.getResources().getColor(
                org.syneno.libsquare.R.color.new_text_color));
        maps.put("imageSelAssetFile", "adjust/adjust_temperature2.png");
        maps.put("id", 65285);
        add(maps);

        // sharpen
        maps = new HashMap<String, Object>();
        maps.put("image",
                BitmapLoader.loadAssetBitmap(context.getResources(),
                        "adjust/adjust_sharpen1.png"));
        maps.put("text", context.getResources().getString(R.string.adjust_sharpen));
        maps.put("textColor", context.getResources().getColor(
                org.syneno.libsquare.R.color.new_text_color));
        maps.put("imageSelAssetFile", "adjust/adjust_sharpen2.png");
        maps.put("id", 65286);
        add(maps);

        // vignette
        maps = new HashMap<String, Object>();
        maps.put("image",
                BitmapLoader.loadAssetBitmap(context.getResources(),
                        "adjust/adjust_vignette1.png"));
        maps.put("text", context.getResources().getString(R.string.adjust_vignette));
        maps.put("textColor", context.getResources().getColor(org.syneno.libsquare.R.color.new_text_color));
        maps.put("imageSelAssetFile", "adjust/adjust_vignette2.png");
        // Vignette's id is 65300, not the next consecutive value 65287. Anything that maps ids to
        // adjustments must use this exact number.
        maps.put("id", 65300);
        add(maps);
    }
}
