/*
 * Holds a preset group's item list, the adapter that shows it, an icon and a title; subclass
 * constructors fill these in.
 */
package com.syneno.photoeffect.lib.group.preset;

import android.graphics.Bitmap;
import android.widget.BaseAdapter;

import java.util.List;

public class BaseGroup {
	protected BaseAdapter adapter;
	protected List items;
	protected Bitmap icon;
	protected String title = "sss";
	public Bitmap getIcon()
	{
		return icon;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public String getTitle(){
		return title;
	}
	
	public List getItems()
	{
		return items;
	}
	
}
