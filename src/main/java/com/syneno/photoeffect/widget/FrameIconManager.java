/*
 * Supplies the border styles for the frame picker through ResourceProvider, where getCount and
 * getRes index a list filled once in the constructor. Each style is built by createBorderRes as an
 * asset-backed TBorderRes holding an icon path, four edge paths, four corner paths and four
 * margins. Numbered borders take their margins from row index-1 of PADDINGS. The named version23
 * border uses a fixed margin of 50, and numeric version23 borders use row 8 minus 5. The order of
 * the add calls is the order the picker shows, starting with the no-border entry at position 0.
 */
package com.syneno.photoeffect.widget;

import android.content.Context;

import com.syneno.photoeffect.square.border.EResType;
import com.syneno.photoeffect.square.border.TBorderRes;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.provider.ResourceProvider;

public class FrameIconManager implements ResourceProvider {
	/**
	 * Each row holds left, top, right and bottom margins, in the order createBorderRes takes them.
	 * Border number n reads row n-1; for example, border 05 uses row 4, which gives {4,4,4,4}.
	 */
	public static final int[][] PADDINGS = new int[][]{
			{20, 30, 20, 30},
			{14, 14, 14, 14},
			{8, 8, 8, 8},
			{10, 4, 10, 4},
			{4, 4, 4, 4},
			{15, 15, 15, 15},
			{40, 40, 40, 40},
			{80, 70, 80, 70},
			{28, 28, 28, 28},
			{30, 30, 30, 30}};
	/**
	 * The position in this list is the position getRes returns, and the frame bar relies on that
	 * when it maps clicks back to resources.
	 */
	List<TBorderRes> borderResList = new ArrayList<TBorderRes>();

	/**
	 * This adds nine entries in this order: b00, b01, b02, b09, b05, version23border1,
	 * version2314, version2319, b06.
	 */
	public FrameIconManager(Context context) {
		// 无边框
		TBorderRes border00 = createBorderRes(context, "b00",
				"border/border00/icon.png", "border/border00/b.png",
				"border/border00/b.png", "border/border00/b.png",
				"border/border00/b.png", "border/border00/b.png",
				"border/border00/b.png", "border/border00/b.png",
				"border/border00/b.png", 0, 0, 0, 0);
		// The no-border entry uses b.png for every edge and corner and has all margins set to
		// zero.
		borderResList.add(border00);
		// The ternary zero-pads numbers below 10, so 1 becomes "01", giving the name b01 and the
		// folder border/border01.
		String index1 = 1 < 10 ? "0" + String.valueOf(1) : String.valueOf(1);
		TBorderRes border01 = createBorderRes(context, "b" + index1,
				"border/border" + index1 + "/icon.png",
				"border/border" + index1 + "/l.png",
				"border/border" + index1 + "/r.png",
				"border/border" + index1 + "/t.png",
				"border/border" + index1 + "/b.png",
				"border/border" + index1 + "/l-t.png",
				"border/border" + index1 + "/r-t.png",
				"border/border" + index1 + "/l-b.png",
				"border/border" + index1 + "/r-b.png", PADDINGS[0][0],
				PADDINGS[0][1], PADDINGS[0][2], PADDINGS[0][3]);
		borderResList.add(border01);
		String index2 = 2 < 10 ? "0" + String.valueOf(2) : String.valueOf(2);
		TBorderRes border02 = createBorderRes(context, "b" + index2,
				"border/border" + index2 + "/icon.png",
				"border/border" + index2 + "/l.png",
				"border/border" + index2 + "/r.png",
				"border/border" + index2 + "/t.png",
				"border/border" + index2 + "/b.png",
				"border/border" + index2 + "/l-t.png",
				"border/border" + index2 + "/r-t.png",
				"border/border" + index2 + "/l-b.png",
				"border/border" + index2 + "/r-b.png", PADDINGS[1][0],
				PADDINGS[1][1], PADDINGS[1][2], PADDINGS[1][3]);
		borderResList.add(border02);

		// Border 09 follows the same row rule, so it reads PADDINGS[8] and gets 28 on every side.
		String index9 = 9 < 10 ? "0" + String.valueOf(9) : String.valueOf(9);
		TBorderRes border09 = createBorderRes(context, "b" + index9,
				"border/border" + index9 + "/icon.png",
				"border/border" + index9 + "/l.png",
				"border/border" + index9 + "/r.png",
				"border/border" + index9 + "/t.png",
				"border/border" + index9 + "/b.png",
				"border/border" + index9 + "/l-t.png",
				"border/border" + index9 + "/r-t.png",
				"border/border" + index9 + "/l-b.png",
				"border/border" + index9 + "/r-b.png", PADDINGS[8][0],
				PADDINGS[8][1], PADDINGS[8][2], PADDINGS[8][3]);
		borderResList.add(border09);

		// This gives the name b05, the folder border/border05 and the margins PADDINGS[4].
		addNumberedBorder(context, 5);// 05
		addNamedVersion23Border(context, "border1");
		// Numeric version23 borders get 28 - 5 = 23 on every side, whatever their number.
		addVersion23Border(context, 14);
		addVersion23Border(context, 19);
		addNumberedBorder(context, 6);// 06
	}

	/**
	 * The corner arguments come in the order lt, rt, lb, rb, while the setters are called in a
	 * different order. Each path still reaches its matching setter. Both the icon and the image
	 * are marked as asset locations.
	 */
	private TBorderRes createBorderRes(Context context, String name,
	                                   String iconPath,
	                                   String lPath, String rPath,
	                                   String tPath, String bPath,
	                                   String ltPath, String rtPath,
	                                   String lbPath, String rbPath,
	                                   int left, int top, int right, int bottom) {
		TBorderRes borderRes = new TBorderRes(context);
		borderRes.setResType(EResType.ASSET);
		borderRes.setName(name);
		borderRes.setIconFileName(iconPath);
		borderRes.setIconType(WBRes.LocationType.ASSERT);
		borderRes.setImageType(WBRes.LocationType.ASSERT);
		borderRes.setLeftEdgePath(lPath);
		borderRes.setRightEdgePath(rPath);
		borderRes.setTopEdge(tPath);
		borderRes.setBottomEdgePath(bPath);
		borderRes.setTopLeftCornerPath(ltPath);
		borderRes.setBottomLeftCornerPath(lbPath);
		borderRes.setTopRightCornerPath(rtPath);
		borderRes.setBottomRightCornerPath(rbPath);
		borderRes.setLeftMargin(left);
		borderRes.setTopMargin(top);
		borderRes.setRightMargin(right);
		borderRes.setBottomMargin(bottom);
		return borderRes;
	}

	/**
	 * The index must be between 1 and PADDINGS.length (10), or PADDINGS[index - 1] throws an
	 * ArrayIndexOutOfBoundsException. Values of 10 and above are not padded, so 10 gives "b10".
	 */
	private void addNumberedBorder(Context context, int index) {
		String numStr = index < 10 ? "0" + String.valueOf(index) : String
				.valueOf(index);
		TBorderRes border = createBorderRes(context, "b" + numStr,
				"border/border" + numStr + "/icon.png",
				"border/border" + numStr + "/l.png",
				"border/border" + numStr + "/r.png",
				"border/border" + numStr + "/t.png",
				"border/border" + numStr + "/b.png",
				"border/border" + numStr + "/l-t.png",
				"border/border" + numStr + "/r-t.png",
				"border/border" + numStr + "/l-b.png",
				"border/border" + numStr + "/r-b.png", PADDINGS[index - 1][0],
				PADDINGS[index - 1][1], PADDINGS[index - 1][2],
				PADDINGS[index - 1][3]);
		borderResList.add(border);
	}

	/**
	 * The icon file is named after the folder. For "border1" that gives
	 * border/version23/border1/border1.png and the resource name "version23border1".
	 */
	private void addNamedVersion23Border(Context context, String name) {
		String folder = "border/version23/" + name;
		TBorderRes border = createBorderRes(context, "version23" + name,
				folder + "/" + name + ".png", 
		                folder + "/l.png", 
				        folder + "/r.png",
						folder + "/t.png", 
						folder + "/b.png",
						folder + "/l-t.png", 
						folder + "/r-t.png",
						folder + "/l-b.png", 
						folder + "/r-b.png", 50, 50, 50,50);
		borderResList.add(border);
	}

	/**
	 * For example, 19 gives the folder border/version23/19, the icon 19.png and the name
	 * "version2319".
	 */
	private void addVersion23Border(Context context, int index) {
		int left = PADDINGS[8][0] - 5;
		int top = PADDINGS[8][1] - 5;
		int right = PADDINGS[8][2] - 5;
		int bottom = PADDINGS[8][3] - 5;
		String folder = "border/version23/" + index;
		TBorderRes border = createBorderRes(context, "version23" + index,
				folder + "/" + index + ".png", folder + "/l.png", 
				folder + "/r.png",
				folder + "/t.png", 
				folder + "/b.png", 
				folder + "/l-t.png", 
				folder + "/r-t.png",
				folder + "/l-b.png", 
				folder + "/r-b.png", 
				left, 
				top,
				right,
				bottom);
		borderResList.add(border);
	}

	@Override
	public int getCount() {
		return borderResList.size();
	}

	@Override
	public WBRes getRes(int location) {
		// There is no range check beyond List.get, so a location outside 0 to getCount()-1 throws
		// an IndexOutOfBoundsException.
		return borderResList.get(location);
	}
}
