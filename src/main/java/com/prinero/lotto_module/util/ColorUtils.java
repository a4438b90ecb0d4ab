/*
 * Blends a color from evenly spaced color stops: each stop's RGB is split into floats, and each
 * output channel is mixed linearly between the two stops around the fraction.
 */
package com.prinero.lotto_module.util;

import android.graphics.Color;

import java.lang.reflect.Array;

public class ColorUtils {
    // interpolates between evenly spaced color stops for a fraction in [0, 1]
    public static int getCurrentColor(float fraction, int[] colors) {
        float[][] rgbStops = (float[][]) Array.newInstance(Float.TYPE, colors.length, 3);
        for (int i = 0; i < colors.length; i++) {
            // Masks out the red, green and blue bytes; alpha is dropped, so the result is always
            // opaque.
            rgbStops[i][0] = (float) ((colors[i] & 16711680) >> 16);
            rgbStops[i][1] = (float) ((colors[i] & 65280) >> 8);
            rgbStops[i][2] = (float) (colors[i] & 255);
        }
        float[] result = new float[3];
        for (int channel = 0; channel < 3; channel++) {
            for (int index = 0; index < rgbStops.length; index++) {
                if (rgbStops.length == 1 || fraction == ((float) index) / (((float) rgbStops.length) - 1.0f)) {
                    result = rgbStops[index];
                } else if (index + 1 < rgbStops.length && fraction > ((float) index) / (((float) rgbStops.length) - 1.0f) && fraction < ((float) (index + 1)) / (((float) rgbStops.length) - 1.0f)) {
                    // With three stops at 0, 0.5 and 1, fraction 0.25 gives c0 - (c0 - c1) * 0.25
                    // * 2, halfway between the first two stops.
                    result[channel] = rgbStops[index][channel] - (((rgbStops[index][channel] - rgbStops[index + 1][channel]) * (fraction - (((float) index) / (((float) rgbStops.length) - 1.0f)))) * (((float) rgbStops.length) - 1.0f));
                }
            }
        }
        return Color.rgb((int) result[0], (int) result[1], (int) result[2]);
    }
}
