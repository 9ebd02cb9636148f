/*
 * Builds fixed lists of background resources chosen by an integer type code, for BackgroundAdapter
 * to read by index. Type 0 gives twenty color swatches from color resources. Type 1 gives white,
 * black, a "Color" entry and twelve asset pattern images with the TITLE fit. Type 2 gives the same
 * twelve patterns with the SCALE fit, and any other code gives an empty list. A second constructor
 * builds white, black and up to three caller-given colors. Every entry gets a white caption on the
 * shared caption background color.
 */
package org.syneno.bcollage.widget.background;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.resource.ColorRes;
import org.aurona.lib.resource.WBImageRes.FitType;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.WBRes.LocationType;
import org.aurona.lib.resource.provider.ResourceProvider;
import org.syneno.bcollage.R;
import org.syneno.bcollage.resource.background.ImageBackgroundRes;

public class BackgroundResourceList implements ResourceProvider {
	private Context context;
	/**
	 * Resource
	 */
	private List<WBRes> resources = new ArrayList<WBRes>();

	/**
	 * The list order sets both the display order and the captions, since createIdRes numbers each
	 * caption from the current list size.
	 */
	public BackgroundResourceList(Context context,int type) {
		this.context = context;
		resources.clear();
		if(type==0){
			// The caption is computed before the add, so the swatches are captioned C1 through C20
			// in order.
			resources.add(createIdRes("bg_fresh6", R.color.collage_bg_fresh6,2));
			resources.add(createIdRes("bg_fresh7", R.color.collage_bg_fresh7,3));
			resources.add(createIdRes("bg_fresh8", R.color.collage_bg_fresh8,4));
			resources.add(createIdRes("bg_fresh9", R.color.collage_bg_fresh9,5));
			resources.add(createIdRes("bg_fresh10", R.color.collage_bg_fresh10,6));
			resources.add(createIdRes("bg_fresh11", R.color.collage_bg_fresh11,7));
			resources.add(createIdRes("bg_fresh12", R.color.collage_bg_fresh12,8));
			resources.add(createIdRes("bg_fresh13", R.color.collage_bg_fresh13,9));
			resources.add(createIdRes("bg_fresh14", R.color.collage_bg_fresh14,10));
			resources.add(createIdRes("bg_fresh15", R.color.collage_bg_fresh15,11));
			resources.add(createIdRes("bg_fresh17", R.color.collage_bg_fresh17,12));
			resources.add(createIdRes("bg_fresh18", R.color.collage_bg_fresh18,13));
			resources.add(createIdRes("bg_fresh19", R.color.collage_bg_fresh19,14));
			resources.add(createIdRes("bg_fresh20", R.color.collage_bg_fresh20,15));
			resources.add(createIdRes("bg_fresh22", R.color.collage_bg_fresh22,16));
			resources.add(createIdRes("bg_fresh23", R.color.collage_bg_fresh23,17));
			resources.add(createIdRes("bg_fresh25", R.color.collage_bg_fresh25,18));
			resources.add(createIdRes("bg_fresh27", R.color.collage_bg_fresh27,19));
			resources.add(createIdRes("bg_fresh28", R.color.collage_bg_fresh28,20));
			resources.add(createIdRes("bg_fresh29", R.color.collage_bg_fresh29,21));
		}else if(type==1){
			// White and black come first, captioned C1 and C2.
			resources.add(createIdRes("bg_fresh0", R.color.white,2));
			resources.add(createIdRes("bg_fresh30", R.color.black,3));
			// The third entry, at position 2, takes its icon from assets and its image from an
			// online source, and is captioned "Color" because of textid -1; CollageBackgroundView
			// opens its color list when this position is tapped.
			resources.add(createOnlineImageRes("basic_color", FitType.TITLE,ASSERT_ROOT + "/color_icon.png", ASSERT_ROOT + "/color_icon.png",-1));
			for (int i = 1; i < 13; ++i) {
				// For i = 3 this gives the icon "common_bg/basic/basic_i_icon_3.jpg", the image
				// "common_bg/basic/basic_i_3.jpg", the caption P4 and index 2, so the patterns are
				// captioned P2 through P13.
				WBRes res = createAssetImageRes("basic_" + String.valueOf(i), FitType.TITLE, BASIC_ROOT + "/basic_i_icon_" + String.valueOf(i) + ".jpg", i, BASIC_ROOT + "/basic_i_" + String.valueOf(i) + ".jpg", i - 1);
				resources.add(res);
			}
		}else if(type==2){
			for (int i = 1; i < 13; ++i) {
				WBRes res = createAssetImageRes("basic_" + String.valueOf(i), FitType.SCALE, BASIC_ROOT
																					+ "/basic_i_icon_"
																					+ String.valueOf(i)
																					+ ".jpg", i, BASIC_ROOT
																					+ "/basic_i_"
																					+ String.valueOf(i)
																					+ ".jpg", i - 1);
				resources.add(res);
			}
		}
		
		
	}
	
	/**
	 * Colors are used only for type 2. When the array is non-null and non-empty, colors[0] to
	 * colors[2] are read, so it must then hold at least three entries.
	 */
	public BackgroundResourceList(Context context,int type,int[] colors) {
		this.context = context;
		resources.clear();
		if(type==2){
			resources.add(createIdRes("bg_fresh0", R.color.white,2));
			resources.add(createIdRes("bg_fresh30", R.color.black,3));
			if(colors!=null&&colors.length>0){
				// The caption is "C" + (type - 1), so types 4, 5 and 6 give C3, C4 and C5,
				// following white (C1) and black (C2).
				resources.add(createColorRes(colors[0],"bg_fresh31", 4));
				resources.add(createColorRes(colors[1],"bg_fresh32", 5));
				resources.add(createColorRes(colors[2],"bg_fresh33", 6));
			}
		}
	}



	@Override
	public int getCount() {
		return resources.size();
	}

	/**
	 * Builds a swatch from a raw color value, unlike createIdRes, which takes a color resource id.
	 */
	protected ColorRes createColorRes(int color, String name,int type) {
		ColorRes res = new ColorRes();
		res.setContext(context);
		res.setName(name);
		res.setColor(color);
		
		res.setShowText("C"+(type-1));
		res.setIsShowText(true);
		res.setTextColor(Color.WHITE);
		res.setTextBgColor(context.getResources().getColor(R.color.collage_new_text_bg_color));
		return res;
	}

	/**
	 * The caption number is the list size plus one at the time of the call, not the type argument,
	 * so the entry must be added right after it is created.
	 */
	protected ColorRes createIdRes(String name,int colorId,int type) {
		ColorRes res = new ColorRes();
		res.setContext(context);
		res.setName(name);
		res.setColorId(colorId);
		res.setShowText("C"+(resources.size()+1));
		res.setIsShowText(true);
		res.setTextColor(Color.WHITE);
		res.setTextBgColor(context.getResources().getColor(R.color.collage_new_text_bg_color));
		return res;
	}

	/**
	 * Both icon and image are read from assets; the type parameter is stored as the resource
	 * index, and a textid of -1 gives the caption "Color" instead of "P" + (textid + 1).
	 */
	protected ImageBackgroundRes createAssetImageRes(String name, FitType fitType, String iconAssetFileName, int textid, String assetFileName, int type) {
		ImageBackgroundRes res = new ImageBackgroundRes();
		res.setContext(context);
		res.setName(name);
		res.setIconFileName(iconAssetFileName);
		res.setIconType(LocationType.ASSERT);
		res.setImageFileName(assetFileName);
		res.setImageType(LocationType.ASSERT);
		res.setFitType(fitType);
		if(textid==-1){
			res.setShowText("Color");
		}else{
			res.setShowText("P"+(textid+1));
		}
		res.setIndex(type);
		res.setIsShowText(true);
		res.setTextColor(Color.WHITE);
		res.setTextBgColor(context.getResources().getColor(R.color.collage_new_text_bg_color));
		return res;
	}
	
	/**
	 * The icon is read from assets but the full image is marked ONLINE, and no index is set.
	 */
	protected ImageBackgroundRes createOnlineImageRes(String name, FitType fitType, String iconOnlineFileName, String onlineFileName, int textid) {
		ImageBackgroundRes res = new ImageBackgroundRes();
		res.setContext(context);
		res.setName(name);
		res.setIconFileName(iconOnlineFileName);
		res.setIconType(LocationType.ASSERT);
		res.setImageFileName(onlineFileName);
		res.setImageType(LocationType.ONLINE);
		res.setFitType(fitType);
		
		if(textid==-1){
			res.setShowText("Color");
		}else{
			res.setShowText("P"+(textid+1));
		}
		res.setIsShowText(true);
		res.setTextColor(Color.WHITE);
		res.setTextBgColor(context.getResources().getColor(R.color.collage_new_text_bg_color));
		return res;
	}	
	
	@Override
	public WBRes getRes(int location) {
		return resources.get(location);
	}
		
	/**
	 * Asset-relative folder for background files; BASIC_ROOT is its basic subfolder.
	 */
	public static final String ASSERT_ROOT = "common_bg";
	public static final String BASIC_ROOT = ASSERT_ROOT + "/basic";
}
