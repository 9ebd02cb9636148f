/*
 * Derives three values from the screen width and height: an image area height, the height left
 * after fixed bars, and an offset past the bottom edge of the screen. Only the bottom offset is
 * exposed, through getBottomOffset.
 */
package com.syneno.photoeffect.activity;

import android.content.Context;

import org.aurona.lib.util.DisplayUtil;

public class LayoutMetrics {

    private int imageHeight;
    private int remainingHeight;
    private int bottomOffset;

    public LayoutMetrics(Context mContentActivity){
        int screenHeight = DisplayUtil.getScreenHeight(mContentActivity);

        // Image height is the screen width minus 20 dp, scaled by 0.5233333, plus 45 dp.
        this.imageHeight = (int) ((DisplayUtil.getScreenWidth(mContentActivity) - DisplayUtil.dip2px(mContentActivity, 20.0f)) * 0.5233333f)
                + DisplayUtil.dip2px(mContentActivity, 45.0f);

        // bottomContainer is in dp: 85.7% of the screen width truncated to int, times 0.4737,
        // converted from px to dp, plus 25.
        int bottomContainer = DisplayUtil.px2dip(mContentActivity,
                (int) (0.47368422f * (int) (DisplayUtil.getScreenWidth(mContentActivity) * 0.85714287f))) + 25;

        // remaining height = screen height - image height - fixed margins and bottom button areas
        this.remainingHeight = screenHeight - this.imageHeight - DisplayUtil.dip2px(mContentActivity, 50.0f)
                - DisplayUtil.dip2px(mContentActivity, 80.0f) - DisplayUtil.dip2px(mContentActivity, 220.0f);
        DisplayUtil.px2dip(mContentActivity, this.remainingHeight);

        // Places the offset (bottomContainer − 70) dp beyond the screen height.
        this.bottomOffset = DisplayUtil.dip2px(mContentActivity, bottomContainer - 80 + 10) + screenHeight;

        // After the clamp to 10, the extra term is dip2px of 20 − 10 × 2, which is 0 dp, so the
        // offset is rebuilt from the same screenHeight and bottomContainer.
        if (this.remainingHeight <= 10) {// Remaining height is not enough to automatically adapt to space
            this.remainingHeight = 10;
            this.bottomOffset = screenHeight + DisplayUtil.dip2px(mContentActivity, bottomContainer - 80 + 10)
                    + DisplayUtil.dip2px(mContentActivity, 20 - (this.remainingHeight) * 2);
        }


    }

    public int getBottomOffset() {
        return this.bottomOffset;
    }
}
