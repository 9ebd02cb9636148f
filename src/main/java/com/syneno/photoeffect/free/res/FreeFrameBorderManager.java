/*
 * Provides the fixed list of nine-part frame borders through the ResourceProvider interface.
 * loadBorders builds the list from asset folders: a first entry named ori with no part paths, then
 * nine folders whose four edge images and four corner images follow one file-name pattern. The
 * list is complete once the constructor returns, and no method here changes it afterwards.
 */
package com.syneno.photoeffect.free.res;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.border.res.WBBorderRes;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.provider.ResourceProvider;

public class FreeFrameBorderManager implements ResourceProvider {

    public enum CollageType {BASIC, FRAME}

    private Context context;
    private List<WBBorderRes> borders = new ArrayList<WBBorderRes>();

    /**
     * Each loadBorders call clears the list first, so running it twice still leaves ten entries.
     */
    public FreeFrameBorderManager(Context context, int default_border_index) {
        this.context = context;
        loadBorders(default_border_index);
        loadBorders(default_border_index);
    }

    /**
     * Every border gets NINE type and an assets icon. Passing null for all eight parts, as the ori
     * entry does, yields a border with no part images.
     */
    private WBBorderRes createBorder(String name, String icon, String leftEdgePath, String rightEdgePath, String topEdgePath,
                                     String bottomEdgePath, String topLeftCornerPath, String bottomLeftCornerPath, String topRightCornerPath, String bottomRightCornerPath) {
        WBBorderRes border = new WBBorderRes();
        border.setContext(this.context);
        border.setName(name);
        border.setIconType(WBRes.LocationType.ASSERT);
        border.setIconFileName(icon);

        border.setLeftEdgePath(leftEdgePath);
        border.setRightEdgePath(rightEdgePath);
        border.setTopEdgePath(topEdgePath);
        border.setBottomEdgePath(bottomEdgePath);
        border.setTopLeftCornerPath(topLeftCornerPath);
        border.setBottomLeftCornerPath(bottomLeftCornerPath);
        border.setTopRightCornerPath(topRightCornerPath);
        border.setBottomRightCornerPath(bottomRightCornerPath);
        // With NINE rather than IMAGE, FramesViewProcess renders these through BorderRenderer
        // instead of scaling one picture.
        border.setBorderType(WBBorderRes.BorderType.NINE);
        return border;
    }

    private void loadBorders(int default_border_index) {
        // Clearing keeps the list at exactly ten entries however often this runs.
        if (borders.size() > 0) borders.clear();

        //add the first default border
        String name = "ori";
        String icon = "freecollage/border/border00/icon.png";
        // This entry sits at index 0 and has only its icon, freecollage/border/border00/icon.png.
        WBBorderRes b = createBorder(name, icon, null, null, null, null, null, null, null, null);
        borders.add(b);

        //边框3
        String bname = "freecollage/border/border" + String.valueOf(3);
        String baddress = bname;
        String biconName = baddress + "/icon.png";

        String bleft = baddress + "/l.png";
        String bright = baddress + "/r.png";
        String btop = baddress + "/t.png";
        String bbottom = baddress + "/b.png";

        // Corner files use l or r for the side and t or b for the end, so l-b.png is the
        // bottom-left corner.
        String bltop = baddress + "/l-t.png";
        String blbottom = baddress + "/l-b.png";
        String brtop = baddress + "/r-t.png";
        String brbottom = baddress + "/r-b.png";

        b = createBorder(bname, biconName, bleft, bright, btop, bbottom, bltop, blbottom, brtop, brbottom);
        borders.add(b);

        //边框5
        bname = "freecollage/border/border" + String.valueOf(5);
        baddress = bname;
        biconName = baddress + "/icon.png";

        bleft = baddress + "/l.png";
        bright = baddress + "/r.png";
        btop = baddress + "/t.png";
        bbottom = baddress + "/b.png";

        bltop = baddress + "/l-t.png";
        blbottom = baddress + "/l-b.png";
        brtop = baddress + "/r-t.png";
        brbottom = baddress + "/r-b.png";

        b = createBorder(bname, biconName, bleft, bright, btop, bbottom, bltop, blbottom, brtop, brbottom);
        borders.add(b);

        //边框7
        bname = "freecollage/border/border" + String.valueOf(7);
        baddress = bname;
        biconName = baddress + "/icon.png";

        bleft = baddress + "/l.png";
        bright = baddress + "/r.png";
        btop = baddress + "/t.png";
        bbottom = baddress + "/b.png";

        bltop = baddress + "/l-t.png";
        blbottom = baddress + "/l-b.png";
        brtop = baddress + "/r-t.png";
        brbottom = baddress + "/r-b.png";

        b = createBorder(bname, biconName, bleft, bright, btop, bbottom, bltop, blbottom, brtop, brbottom);
        borders.add(b);


        //边框9
        bname = "freecollage/border/border" + String.valueOf(9);
        baddress = bname;
        biconName = baddress + "/icon.png";

        bleft = baddress + "/l.png";
        bright = baddress + "/r.png";
        btop = baddress + "/t.png";
        bbottom = baddress + "/b.png";

        bltop = baddress + "/l-t.png";
        blbottom = baddress + "/l-b.png";
        brtop = baddress + "/r-t.png";
        brbottom = baddress + "/r-b.png";

        b = createBorder(bname, biconName, bleft, bright, btop, bbottom, bltop, blbottom, brtop, brbottom);
        borders.add(b);

        //边框8
        bname = "freecollage/border/border" + String.valueOf(8);
        baddress = bname;
        biconName = baddress + "/icon.png";

        bleft = baddress + "/l.png";
        bright = baddress + "/r.png";
        btop = baddress + "/t.png";
        bbottom = baddress + "/b.png";

        bltop = baddress + "/l-t.png";
        blbottom = baddress + "/l-b.png";
        brtop = baddress + "/r-t.png";
        brbottom = baddress + "/r-b.png";

        b = createBorder(bname, biconName, bleft, bright, btop, bbottom, bltop, blbottom, brtop, brbottom);
        borders.add(b);

        //边框6
        bname = "freecollage/border/border" + String.valueOf(6);
        baddress = bname;
        biconName = baddress + "/icon.png";

        bleft = baddress + "/l.png";
        bright = baddress + "/r.png";
        btop = baddress + "/t.png";
        bbottom = baddress + "/b.png";

        bltop = baddress + "/l-t.png";
        blbottom = baddress + "/l-b.png";
        brtop = baddress + "/r-t.png";
        brbottom = baddress + "/r-b.png";

        b = createBorder(bname, biconName, bleft, bright, btop, bbottom, bltop, blbottom, brtop, brbottom);
        borders.add(b);


        //边框1
        bname = "freecollage/border/border" + String.valueOf(1);
        baddress = bname;
        biconName = baddress + "/icon.png";

        bleft = baddress + "/l.png";
        bright = baddress + "/r.png";
        btop = baddress + "/t.png";
        bbottom = baddress + "/b.png";

        bltop = baddress + "/l-t.png";
        blbottom = baddress + "/l-b.png";
        brtop = baddress + "/r-t.png";
        brbottom = baddress + "/r-b.png";

        b = createBorder(bname, biconName, bleft, bright, btop, bbottom, bltop, blbottom, brtop, brbottom);
        borders.add(b);

        //边框2
        bname = "freecollage/border/border" + String.valueOf(2);
        baddress = bname;
        biconName = baddress + "/icon.png";

        bleft = baddress + "/l.png";
        bright = baddress + "/r.png";
        btop = baddress + "/t.png";
        bbottom = baddress + "/b.png";

        bltop = baddress + "/l-t.png";
        blbottom = baddress + "/l-b.png";
        brtop = baddress + "/r-t.png";
        brbottom = baddress + "/r-b.png";

        b = createBorder(bname, biconName, bleft, bright, btop, bbottom, bltop, blbottom, brtop, brbottom);
        borders.add(b);

        //边框4
        bname = "freecollage/border/border" + String.valueOf(4);
        baddress = bname;
        biconName = baddress + "/icon.png";

        bleft = baddress + "/l.png";
        bright = baddress + "/r.png";
        btop = baddress + "/t.png";
        bbottom = baddress + "/b.png";

        bltop = baddress + "/l-t.png";
        blbottom = baddress + "/l-b.png";
        brtop = baddress + "/r-t.png";
        brbottom = baddress + "/r-b.png";

        b = createBorder(bname, biconName, bleft, bright, btop, bbottom, bltop, blbottom, brtop, brbottom);
        borders.add(b);
    }

    @Override
    public int getCount() {
        // Ten after construction.
        return borders.size();
    }

    @Override
    public WBRes getRes(int index) {
        // Lets ResourceProvider callers reach the same entries as getBorder.
        return getBorder(index);
    }

    /**
     * Uses the list index directly, so positions outside 0 to 9 throw IndexOutOfBoundsException.
     */
    public WBBorderRes getBorder(int position) {
        return borders.get(position);
    }

    /**
     * Same lookup as getBorder, plus one info log entry per call.
     */
    public WBBorderRes getBorderAndLog(int position) {
        Log.i("jdoe", "jokefun");
        return borders.get(position);
    }
}
