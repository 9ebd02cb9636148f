package org.syneno.libfacestickercamera.Border.Resource;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.resource.WBRes;
import org.syneno.libfacestickercamera.Border.FSBorderInfo;

/**
 * Border resources of the camera, grouped by the picture shape they fit: the square layouts for
 * SQUARE, the 3:4 layouts otherwise.
 */
public class FSFrameBorderManager {

    public enum FrameShape {
        RECTANGLE,
        SQUARE,
        FULLSCREEN
    }

    /** Height over width of each layout's first cell in a square picture, by layout number. */
    private static final float[] FIRST_CELL_RATIO = {0f, 1f, 2f, 0.5f, 3f, 1f / 3f, 2f, 0.5f, 1f, 2f / 3f, 0.75f, 4f / 3f, 2f / 3f};

    private final List<FSFrameBorderRes> resList = new ArrayList<>();

    public FSFrameBorderManager(FrameShape shape) {
        boolean square = shape == FrameShape.SQUARE;
        for (FSBorderInfo.BorderType type : FSBorderInfo.BorderType.values()) {
            if (type.isSquare() != square) {
                continue;
            }
            FSFrameBorderRes res = new FSFrameBorderRes();
            res.setName(type.name().toLowerCase());
            res.setBorderType(type);
            float ratio = FIRST_CELL_RATIO[type.layout];
            res.setRatio(square ? ratio : ratio * 4f / 3f);
            res.setIconFileName("sticker_frame/border_icon/" + (square ? "s" : "r") + "/border_" + type.layout + ".png");
            res.setIconType(WBRes.LocationType.ASSERT);
            resList.add(res);
        }
    }

    public List<FSFrameBorderRes> getResList() {
        return resList;
    }
}
