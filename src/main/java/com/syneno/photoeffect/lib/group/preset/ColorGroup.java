/*
 * Builds the color background group by copying each entry of the background resource list built
 * with argument 0 into a new item list. It then wraps that list in a background adapter, calls
 * setItemSize(110, 140, 8), loads the icon from assets and sets the title.
 */
package com.syneno.photoeffect.lib.group.preset;

import android.content.Context;

import java.util.ArrayList;

import org.aurona.lib.bitmap.BitmapLoader;
import org.syneno.bcollage.widget.background.BackgroundAdapter;
import org.syneno.bcollage.widget.background.BackgroundResourceList;

public class ColorGroup extends BaseGroup
{
	public ColorGroup(Context context)
	{	
				//背景
				BackgroundResourceList brl = new BackgroundResourceList(context, 0);

				if(brl!=null)
				{	
					items = new ArrayList<>();
					// Entries are read by index, so items keeps the resource list's order.
					for(int i=0;i<brl.getCount();i++)
					{
						items.add(brl.getRes(i));
					}
					
					adapter = new BackgroundAdapter(context, items);
					((BackgroundAdapter)adapter).setItemSize(110, 140, 8);
					
					icon = BitmapLoader.load(context.getResources(),"common_bg/color_icon.png");

					setTitle("Color");
				
				}
	}
}
