/*
 * Inflates the tools panel layout into itself and exposes its pieces as public fields. The owner
 * sets click listeners and icon images on those fields directly. Only the beauty item has a text
 * field here, and the settings item exposes only its layout.
 */
package org.syneno.libfacestickercamera.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.syneno.libfacestickercamera.R;

/**
 * The camera's "more" panel: flash, beauty, timer, vignette, grid, tap-to-shoot and settings,
 * each an icon over a label. The camera binds the clicks and icons of these views.
 */
public class CameraToolsView extends FrameLayout {

    /**
     * Layout fields are the click targets for each tool, and icon fields are the images the owner
     * swaps to show the current state.
     */
    public View flashLayout;
    public ImageView flashIcon;
    public View beautyLayout;
    public ImageView beautyIcon;
    public TextView beautyText;
    public View countdownLayout;
    public ImageView countdownIcon;
    public View vignetteLayout;
    public ImageView vignetteIcon;
    public View gridLayout;
    public ImageView gridIcon;
    public View tapModeLayout;
    public ImageView tapModeIcon;
    public View settingLayout;

    /**
     * This is the only constructor and it takes no AttributeSet, so the panel is built in code.
     * The layout is attached to this view, so each findViewById below searches the inflated panel.
     * A missing id leaves its field null. An id on a view of another type fails the cast with a
     * ClassCastException during construction.
     */
    public CameraToolsView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.fs_view_camera_tools, this, true);
        flashLayout = findViewById(R.id.fs_tools_flash_layout);
        flashIcon = (ImageView) findViewById(R.id.fs_tools_flash_icon);
        beautyLayout = findViewById(R.id.fs_tools_beauty_layout);
        beautyIcon = (ImageView) findViewById(R.id.fs_tools_beauty_icon);
        beautyText = (TextView) findViewById(R.id.fs_tools_beauty_text);
        countdownLayout = findViewById(R.id.fs_tools_countdown_layout);
        countdownIcon = (ImageView) findViewById(R.id.fs_tools_countdown_icon);
        vignetteLayout = findViewById(R.id.fs_tools_vignette_layout);
        vignetteIcon = (ImageView) findViewById(R.id.fs_tools_vignette_icon);
        gridLayout = findViewById(R.id.fs_tools_grid_layout);
        gridIcon = (ImageView) findViewById(R.id.fs_tools_grid_icon);
        tapModeLayout = findViewById(R.id.fs_tools_tapmode_layout);
        tapModeIcon = (ImageView) findViewById(R.id.fs_tools_tapmode_icon);
        settingLayout = findViewById(R.id.fs_tools_setting_layout);
    }
}
