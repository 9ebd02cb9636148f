/*
 * Drives the hair panel's two pickers by clicks and records each listener call as a string of the
 * method name followed by its arguments. A dynamic proxy implements OnHairViewListener, so every
 * callback, whatever its name, lands in one list. The assertions read only the last entry. The
 * colour tab and the style tab must each be clicked and the looper idled before their
 * RecyclerViews have holders to click.
 */
package org.syneno.libbeautiful.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.syneno.libbeautiful.R;

/** The hair panel: a colour swatch and a hair style reach the listener with their values. */
@RunWith(RobolectricTestRunner.class)
public class HairViewTest {

    @Test
    public void colourSwatchAndStyleReachTheListener() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HairView hairView = new HairView(host);
        final List<String> calls = new ArrayList<>();
        // The proxy returns null from every method, which fits only while the listener's methods
        // return void.
        hairView.setOnHairViewListener((HairView.OnHairViewListener) java.lang.reflect.Proxy.newProxyInstance(
                HairView.OnHairViewListener.class.getClassLoader(), new Class[]{HairView.OnHairViewListener.class},
                (proxy, method, args) -> {
                    StringBuilder s = new StringBuilder(method.getName());
                    // args is null for a method with no parameters, hence the guard. Each argument
                    // is appended by its toString, so floats print as "0.0" and ints as "0".
                    for (int i = 0; args != null && i < args.length; i++) s.append(' ').append(args[i]);
                    calls.add(s.toString());
                    return null;
                }));
        host.setContentView(hairView);
        // Idling runs the layout pass so the tabs and their click handlers are in place.
        shadowOf(Looper.getMainLooper()).idle();

        hairView.findViewById(R.id.hair_color).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView colours = hairView.findViewById(R.id.rey_hair_color);
        // findViewHolderForAdapterPosition gives null when position 3 is not laid out, which the
        // next assertion reports.
        RecyclerView.ViewHolder third = colours.findViewHolderForAdapterPosition(3);
        assertNotNull(third);
        third.itemView.performClick();
        // Swatch 3 is hue 0, saturation 79, value -66, seek values 0 / 34 / 0, in colour mode (2).
        assertEquals("onHairColorChanged 2 0.0 79.0 -66.0 0 34 0", calls.get(calls.size() - 1));

        hairView.findViewById(R.id.hair_style).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView styles = hairView.findViewById(R.id.rey_hair_bg);
        // Position 1 of the style list. There is no null check here, so a missing holder shows as
        // a NullPointerException.
        styles.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("onHairBGChanged makeup/wig/wig/girl/wave.png 0.0 65.0 0.0", calls.get(calls.size() - 1));
    }
}
