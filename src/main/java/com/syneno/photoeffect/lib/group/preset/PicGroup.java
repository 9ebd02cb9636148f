/*
 * Builds the picture background group the same way as ColorGroup, but from the background resource
 * list built with argument 2. It uses its own icon and does not change the adapter's item size.
 */
package com.syneno.photoeffect.lib.group.preset;

import android.content.Context;

import java.util.ArrayList;

import org.aurona.lib.bitmap.BitmapLoader;
import org.syneno.bcollage.widget.background.BackgroundAdapter;
import org.syneno.bcollage.widget.background.BackgroundResourceList;

public class PicGroup extends BaseGroup
{
	public PicGroup(Context context)
	{
				BackgroundResourceList brl = new BackgroundResourceList(context, 2);

				if(brl!=null)
				{	
					items = new ArrayList<>();
					for(int i=0;i<brl.getCount();i++)
					{
						items.add(brl.getRes(i));
					}
					adapter = new BackgroundAdapter(context, items);
					icon = BitmapLoader.load(context.getResources(),"common_bg/headerGroupicon/basic_62_i.jpg");
					setTitle("Pic");
				}
	}

}
