/*
 * Builds the gradient group by taking the item list straight from a gradient resource list,
 * handing that same list to a gradient adapter, and loading its header icon from assets.
 */
package com.syneno.photoeffect.lib.group.preset;

import android.content.Context;

import org.aurona.lib.bitmap.BitmapLoader;
import org.syneno.bcollage.widget.gradient.GradientAdapter;
import org.syneno.bcollage.widget.gradient.GradientResourceList;

public class GradientGroup extends BaseGroup {
	public GradientGroup(Context context) {
		GradientResourceList mGradientResourceList = new GradientResourceList(
				context, true);
		items = mGradientResourceList.getItems();

		adapter = new GradientAdapter(context, items);
		icon = BitmapLoader.load(context.getResources(),
				"common_bg/headerGroupicon/grad.png");
		setTitle("Grad");
	}
}
