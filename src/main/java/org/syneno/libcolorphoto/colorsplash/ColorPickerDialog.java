/*
 * Builds its whole layout in code: a swatch strip, a Spectrum view and Cancel/OK text buttons in a
 * vertical LinearLayout, with sizes scaled by density. A touch on the spectrum goes through
 * colorAt, and the anonymous Spectrum subclass stores the resulting colour and paints the swatch.
 * OK reports the stored colour and dismisses. Cancel, back or an outside tap goes through the
 * cancel listener, which calls onCancel only if OK was not pressed first.
 */
package org.syneno.libcolorphoto.colorsplash;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;


/**
 * Picks any colour: a spectrum (hue left to right, from white through the pure hue to black top
 * to bottom), a swatch of the colour under the finger, and OK / Cancel.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorPickedListener {
        void onColorPicked(int color);

        void onCancel();
    }

    private final OnColorPickedListener listener;
    private int color;
    /**
     * Set by OK before dismiss, so a later cancel callback stays silent once a colour has been
     * reported.
     */
    private boolean answered = false;

    public ColorPickerDialog(Context context, int initialColor, OnColorPickedListener listener) {
        super(context);
        this.listener = listener;
        // Alpha is forced opaque, so 0x00FF0000 becomes 0xFFFF0000. Picked colours come from
        // HSVToColor and are opaque too, so the reported colour is never translucent.
        this.color = initialColor | 0xFF000000;
        // Pixel sizes below are dp values times density; 12 dp at density 2.0 gives 24 px.
        float d = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = (int) (12 * d);
        root.setPadding(pad, pad, pad, pad);

        final View swatch = new View(context);
        swatch.setBackgroundColor(color);
        root.addView(swatch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (32 * d)));

        // The subclass writes straight into the dialog's color field, so OK sends the last touched
        // colour, or the initial one if nothing was touched.
        Spectrum spectrum = new Spectrum(context) {
            @Override
            void onPick(int picked) {
                color = picked;
                swatch.setBackgroundColor(picked);
            }
        };
        LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (200 * d));
        slp.topMargin = pad;
        root.addView(spectrum, slp);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.RIGHT);
        TextView cancel = button(context, android.R.string.cancel, pad);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        TextView ok = button(context, android.R.string.ok, pad);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answered = true;
                if (ColorPickerDialog.this.listener != null) {
                    ColorPickerDialog.this.listener.onColorPicked(color);
                }
                dismiss();
            }
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons);
        setContentView(root);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Reached through cancel(), back or an outside tap. dismiss() after OK does not
                // trigger it, and the answered check keeps it silent after OK in any case.
                if (!answered && ColorPickerDialog.this.listener != null) {
                    ColorPickerDialog.this.listener.onCancel();
                }
            }
        });
    }

    private static TextView button(Context context, int text, int pad) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(0xFF00796B);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    /** The colour at (x, y) of a w x h spectrum. */
    static int colorAt(float x, float y, int w, int h) {
        // Maps x across the width to a hue, so x = 90 on a 360 px view gives hue 90. The clamp
        // keeps touches beyond either edge inside 0..359.9, and Math.max(w, 1) prevents division
        // by zero before layout.
        float hue = Math.max(0, Math.min(359.9f, 360f * x / Math.max(w, 1)));
        float t = Math.max(0, Math.min(1, y / Math.max(h, 1)));
        // Top half: white to the pure hue (saturation rises); bottom half: the hue to black.
        float sat = t < 0.5f ? t * 2 : 1;
        // t = 0.25 gives saturation 0.5 and value 1, a pale tint; t = 0.75 gives saturation 1 and
        // value 0.5, a darkened pure hue.
        float val = t < 0.5f ? 1 : 2 - t * 2;
        return Color.HSVToColor(new float[]{hue, sat, val});
    }

    abstract static class Spectrum extends View {
        private Bitmap spectrum;

        Spectrum(Context context) {
            super(context);
        }

        abstract void onPick(int color);

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // createBitmap rejects a zero size, so such a change is ignored and any earlier bitmap
            // is kept.
            if (w <= 0 || h <= 0) {
                return;
            }
            // The spectrum is computed once per size, row by row through one reused int array, so
            // onDraw only copies the bitmap.
            spectrum = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            int[] row = new int[w];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    row[x] = colorAt(x, y, w, h);
                }
                spectrum.setPixels(row, 0, w, 0, y, w, 1);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (spectrum != null) {
                canvas.drawBitmap(spectrum, 0, 0, (Paint) null);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Every touch action, including moves, picks a colour, so dragging updates the swatch
            // continuously. Returning true keeps the rest of the gesture on this view.
            onPick(colorAt(event.getX(), event.getY(), getWidth(), getHeight()));
            return true;
        }
    }
}
