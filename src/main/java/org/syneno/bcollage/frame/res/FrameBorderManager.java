package org.syneno.bcollage.frame.res;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.provider.ResourceProvider;

/**
 * The frames offered for a collage. Entry 0 is "no frame"; the others are nine-piece frames
 * from assets under collageframe/frameN, each folder holding icon.png, the picture of the four
 * edges (edge.png) and that of the four corners (corner.png).
 */
public class FrameBorderManager implements ResourceProvider {

    public enum CollageType {BASIC, FREE}

    private static final int FRAME_COUNT = 3;
    private final List<FrameBorderRes> frames = new ArrayList<FrameBorderRes>();

    public FrameBorderManager(Context context, CollageType type) {
        FrameBorderRes none = new FrameBorderRes();
        none.setContext(context);
        none.setName("frame_none");
        none.setIconType(WBRes.LocationType.ASSERT);
        none.setIconFileName("collageframe/none_icon.png");
        frames.add(none);
        for (int i = 1; i <= FRAME_COUNT; i++) {
            String dir = "collageframe/frame" + i + "/";
            FrameBorderRes res = new FrameBorderRes();
            res.setContext(context);
            res.setName("frame" + i);
            res.setIconType(WBRes.LocationType.ASSERT);
            res.setIconFileName(dir + "icon.png");
            res.setLeftImage(dir + "edge.png");
            res.setRightImage(dir + "edge.png");
            res.setTopImage(dir + "edge.png");
            res.setBottomImage(dir + "edge.png");
            res.setLeftTopImage(dir + "corner.png");
            res.setRightTopImage(dir + "corner.png");
            res.setLeftBottomImage(dir + "corner.png");
            res.setRightBottomImage(dir + "corner.png");
            frames.add(res);
        }
    }

    @Override
    public int getCount() {
        return frames.size();
    }

    @Override
    public WBRes getRes(int index) {
        return frames.get(index);
    }
}
