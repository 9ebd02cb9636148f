/*
 * Supplies plate icons to a ResourceProvider consumer, with the set chosen by the plate type given
 * to loadPlates. Each call clears the list and rebuilds it with WBImageRes entries whose icons are
 * asset PNGs, so getCount and getRes reflect only the most recent load. Before any load the count
 * is zero.
 */
package com.syneno.photoeffect.free.res;

import android.content.Context;

import com.syneno.photoeffect.collage.activity.TemplateCollageNewActivity;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.provider.ResourceProvider;

public class CollagePlateManager implements ResourceProvider {

	private Context context;
	private List<WBRes> plates = new ArrayList<WBRes>();
	
	public CollagePlateManager(Context context){
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return plates != null ? plates.size() : 0;
	}

	@Override
	public WBRes getRes(int index) {
		// Indexes straight into the list, so a position outside 0 to getCount()-1 throws.
		return plates != null ? plates.get(index) : null;
	}
	
	/**
	 * Only the name and an assets icon are set; the entry is given no image location.
	 */
	public WBImageRes createPlate(String name, String filename) {
		// A new object is made on each call, so no plate is shared between loads.
		WBImageRes platesticker = new WBImageRes();
		platesticker.setContext(context);
		platesticker.setName(name);

		platesticker.setIconType(WBRes.LocationType.ASSERT);
		platesticker.setIconFileName(filename);
		return platesticker;
	}
	
	/**
	 * Type 1 yields three plates and types 2 through 9 yield six each; any other type leaves the
	 * list empty. For example, type 3 gives names p3_square_1 to p3_square_6 with files
	 * freecollage/platestyle/three_square_1.png through three_square_6.png.
	 */
	public void loadPlates(int platetype, TemplateCollageNewActivity.BgScaleType bgScaleType) {
		// Clearing first stops repeated loads from stacking plates of different types.
		plates.clear();
		if(platetype == 1){
            // Type 1 stops at three, unlike the other types.
            for(int i=1;i<=3;i++){
                String pname =  "p1_square_"+String.valueOf(i);
                String pfile = "freecollage/platestyle/one_square_"+String.valueOf(i)+".png";
                plates.add(createPlate(pname, pfile));
            }
        }else if(platetype == 2){
            // Names carry the type as a digit, as in p2_, while file names spell it out, as in
            // two_square_; both use the same 1 to 6 index.
            for(int i=1;i<=6;i++){
                String pname =  "p2_square_"+String.valueOf(i);
                String pfile = "freecollage/platestyle/two_square_"+String.valueOf(i)+".png";
                plates.add(createPlate(pname, pfile));
            }
        }else if(platetype == 3){
            for(int i=1;i<=6;i++){
                String pname =  "p3_square_"+String.valueOf(i);
                String pfile = "freecollage/platestyle/three_square_"+String.valueOf(i)+".png";
                plates.add(createPlate(pname, pfile));
            }
        }else if(platetype == 4){
            for(int i=1;i<=6;i++){
                String pname =  "p4_square_"+String.valueOf(i);
                String pfile = "freecollage/platestyle/four_square_"+String.valueOf(i)+".png";
                plates.add(createPlate(pname, pfile));
            }
        }else if(platetype == 5){
            for(int i=1;i<=6;i++){
                String pname =  "p5_square_"+String.valueOf(i);
                String pfile = "freecollage/platestyle/five_square_"+String.valueOf(i)+".png";
                plates.add(createPlate(pname, pfile));
            }
        }else if(platetype == 6){
            for(int i=1;i<=6;i++){
                String pname =  "p6_square_"+String.valueOf(i);
                String pfile = "freecollage/platestyle/six_square_"+String.valueOf(i)+".png";
                plates.add(createPlate(pname, pfile));
            }
        }else if(platetype == 7){
            for(int i=1;i<=6;i++){
                String pname =  "p7_square_"+String.valueOf(i);
                String pfile = "freecollage/platestyle/seven_square_"+String.valueOf(i)+".png";
                plates.add(createPlate(pname, pfile));
            }
        }else if(platetype == 8){
            for(int i=1;i<=6;i++){
                String pname =  "p8_square_"+String.valueOf(i);
                String pfile = "freecollage/platestyle/eight_square_"+String.valueOf(i)+".png";
                plates.add(createPlate(pname, pfile));
            }
        }else if(platetype == 9){
            for(int i=1;i<=6;i++){
                String pname =  "p9_square_"+String.valueOf(i);
                String pfile = "freecollage/platestyle/nine_square_"+String.valueOf(i)+".png";
                plates.add(createPlate(pname, pfile));
            }
        }
	}

}
