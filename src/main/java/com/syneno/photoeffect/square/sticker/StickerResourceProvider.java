/*
 * Supplies sticker groups to a list by position. For type 0 the constructor builds six asset-based
 * entries, each using one asset path for both its icon and its image, and any other type gives an
 * empty list. A static table maps group positions to effect types, read through getEffectType.
 */
package com.syneno.photoeffect.square.sticker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.onlinestore.model.OnlineStoreItem;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.provider.ResourceProvider;

public class StickerResourceProvider implements ResourceProvider {

	private List<WBRes> resources = new ArrayList<WBRes>();
    /**
     * Shared across all instances. Each constructor clears and refills it, so it holds six entries
     * however many providers are made.
     */
    private static List<Integer> effectTypes = new ArrayList<Integer>();
	private Context context;
	private int type;
	
	public StickerResourceProvider(Context context, int type,
			List<OnlineStoreItem> resources){
		this.context = context;
		this.type = type;
		this.resources.clear();
		effectTypes.clear();
		effectTypes.add(4);
        effectTypes.add(4);
        effectTypes.add(2);
        effectTypes.add(5);
        effectTypes.add(1);
        effectTypes.add(1);
		if (this.type == 0) {
			this.resources
					.add(createResource(this.context, "emoji", "sticker/emoji/16.png", "sticker/emoji/16.png"));
			this.resources
					.add(createResource(this.context, "heart", "sticker/heart/1/icon.pdata", "sticker/heart/1/icon.pdata"));
			this.resources
					.add(createResource(this.context, "bigbang", "sticker/bigbang/1/icon.png", "sticker/bigbang/1/icon.png"));
			this.resources
					.add(createResource(this.context, "style", "sticker/style/1/icon.pdata", "sticker/style/1/icon.pdata"));
			this.resources
					.add(createResource(this.context, "boy", "sticker/boy/1/icon.png", "sticker/boy/1/icon.png"));
			this.resources
					.add(createResource(this.context, "dog", "sticker/dog/1/icon.png", "sticker/dog/1/icon.png"));
		}
	}
	
	/**
	 * Positions past the table fall back to 2. For example, position 3 gives 5 and position 6
	 * gives 2.
	 */
	public static int getEffectType(int position){
        if(effectTypes.size()>position)
            return effectTypes.get(position);
        return 2;
    }
	@Override
	public int getCount() {
		return resources.size();
	}
	
    /**
     * Both the icon and the image are marked ASSERT, so they are looked up as app assets by their
     * relative path.
     */
    protected StickerImageRes createResource(Context context, String name, String iconFileName, String stickerName) {
        StickerImageRes stickerImageRes = new StickerImageRes();
        stickerImageRes.setContext(this.context);
        stickerImageRes.setName(name);
        stickerImageRes.setIconFileName(iconFileName);
        stickerImageRes.setIconType(WBRes.LocationType.ASSERT);
        stickerImageRes.setImageFileName(stickerName);
        stickerImageRes.setImageType(WBRes.LocationType.ASSERT);
        return stickerImageRes;
    }

	@Override
	public WBRes getRes(int position) {
		return resources.get(position);
	}

}
