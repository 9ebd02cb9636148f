/*
 * Finds material description files under the app's files directory and keeps per-key item lists in
 * a lazily created static map. preloadMaterials stores the result of loadMaterialInfos under its
 * key, replacing any earlier list. loadMaterialInfos picks the folder, and collectJsonInfoFiles
 * walks it.
 */
package com.syneno.photoeffect.background;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aurona.lib.onlinestore.model.OnlineStoreItem;

public class MaterialCache {
	private static String currentKey = null;
	private static  Map<String, List<OnlineStoreItem>> cachedMaterials;
	public static void preloadMaterials(Context context, String key){
		
		if(cachedMaterials == null)
			cachedMaterials = new HashMap<String, List<OnlineStoreItem>>();
		List<OnlineStoreItem> ots = loadMaterialInfos(context, key);
		cachedMaterials.put(key, ots);
	}
	
	/**
	 * Depth-first walk: folders recurse, and each file whose name contains JSONInfo.txt adds its
	 * absolute path. A missing or empty folder adds nothing, and exceptions are only printed.
	 */
	private static void collectJsonInfoFiles(String path, List<String> files){
		if(files == null)
			return;
		try{
			File path_f = new File(path);
			File[] file_content = path_f.listFiles();
			if(file_content == null || file_content.length <= 0){
				return;
			}
			for(File f : file_content){
				if(f.isDirectory()){
					collectJsonInfoFiles(f.getAbsolutePath(), files);
				}else{
					if(f.getName().contains("JSONInfo.txt")){
						files.add(f.getAbsolutePath());
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	public static List<OnlineStoreItem> loadMaterialInfos(Context context, String key) {
		List<String> pathName = new ArrayList<String>();
		ArrayList<OnlineStoreItem> items = new ArrayList<OnlineStoreItem>();
		File internalCacheDir = context.getFilesDir();
		if(internalCacheDir == null)
		{
			// Fallback when getFilesDir gives null: a relative folder made from the package name
			// with dots turned to underscores, e.g. com.a.b becomes com_a_b/, created if absent.
			internalCacheDir = new File(context.getPackageName().replace('.', '_') + "/");
			if(!internalCacheDir.exists())
			{
				internalCacheDir.mkdirs();
			}
		}
		
		// A null key scans the whole material folder; other keys scan material/<key>.
		if(key == "" || key == null){
			collectJsonInfoFiles(internalCacheDir.getAbsolutePath() + "/material", pathName);
			
		}else{
			collectJsonInfoFiles(internalCacheDir.getAbsolutePath() + "/material/" + key, pathName);
		}
		
		try
		{
			
			for (String name : pathName) {
				Log.i("SquareMaker", "pathName:" + name);
			}
		}
		catch (Exception ex)
		{ex.printStackTrace();
		}
		return items;
	}
}
