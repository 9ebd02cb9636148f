/*
 * A layout that holds a filter selector, a seek bar and the source bitmap for filtering. Callers
 * set the seek bar's progress and visibility, choose the selected filter position and hand over
 * the bitmap. Each method that uses the seek bar or the selector does nothing when that view is
 * null.
 */
package com.syneno.photoeffect.square.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.syneno.beauty.photoeffect.R;

import org.aurona.lib.util.DisplayUtil;

public class SquareFilterBarView2 extends RelativeLayout {

    /**
     * INVISIBLE, as set by setSeekBarVisible(false), counts as hidden, the same as having no seek
     * bar.
     */
    public boolean getSeekBarStatus() {
        if(seekBar != null)
            return seekBar.getVisibility() == VISIBLE;
        else
            return false;
    }

    public interface OnFilterBarViewListener {
    }

    private Context context;
    private OnFilterBarViewListener filterBarListener;

    private SquareViewSelectorFilter viewSelector;
    private SeekBar seekBar;
    protected Bitmap srcBitmap;

    protected SquareFilterBarView2() {
        super(null);
    }

    public Bitmap getmSrcBitmap() {
        return srcBitmap;
    }

    /**
     * 设置当前类型，内部可比较对应类型选项的位置；也可直接定位到该类型所在位置
     *
     */
    public void setCurrentType(int type) {
        // The value goes to setCurrentFilterType, which treats it as a list position for both the
        // highlight and the scroll.
        if(viewSelector != null) {
            viewSelector.setCurrentFilterType(type);
        }
    }

    public void setOnFilterBarViewListener(OnFilterBarViewListener filterBarListener) {
        this.filterBarListener = filterBarListener;
    }

    public void setProgress(int i) {
        if(seekBar != null) {
            seekBar.setProgress(i);
        }

    }

    public void setSeekBarVisible(boolean b) {
        if(seekBar != null) {
            // Progress resets to 100 on every show or hide. Showing the bar sets the container
            // height to dip2px(115) and the seek bar row to dip2px(35). Hiding sets them to dip2px(80) and
            // 0. Heights change only when context is set.
            seekBar.setProgress(100);
            if(b) {
                seekBar.setVisibility(VISIBLE);
                if(context != null) {
                    findViewById(R.id.filter_contianer).getLayoutParams().height = DisplayUtil.dip2px(context, 115.0F);
                    findViewById(R.id.filter_seekbar_container).getLayoutParams().height = DisplayUtil.dip2px(context, 35.0F);
                    requestLayout();
                }

            } else {
                seekBar.setVisibility(INVISIBLE);
                if(context != null) {
                    findViewById(R.id.filter_contianer).getLayoutParams().height = DisplayUtil.dip2px(context, 80.0F);
                    findViewById(R.id.filter_seekbar_container).getLayoutParams().height = 0;
                    requestLayout();
                }
            }
        }
    }

    /**
     * Recycles the bitmap held before, so a caller must not keep using that old bitmap.
     */
    public void setmSrcBitmap(Bitmap mSrcBitmap) {
        setmSrcBitmap(mSrcBitmap, true);
    }

    /**
     * With recycleNap false, the old bitmap is only replaced, for a caller that still owns it.
     * Passing the bitmap already held, with true, recycles it and then stores it in that recycled
     * state.
     */
    public void setmSrcBitmap(Bitmap mSrcBitmap, boolean recycleNap) {
        if(recycleNap) {
            if(srcBitmap != null) {
                srcBitmap.recycle();
                srcBitmap = null;
            }
        }
        this.srcBitmap = mSrcBitmap;
    }
}
