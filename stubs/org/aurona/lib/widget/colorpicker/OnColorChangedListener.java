// Stand-in for the maker's colour-picker callback: told the colour the user picked.
package org.aurona.lib.widget.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
