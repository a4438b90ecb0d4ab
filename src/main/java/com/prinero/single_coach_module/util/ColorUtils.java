/*
 * Blends evenly spaced colour stops by a fraction from 0 to 1 and returns an opaque colour; the
 * alpha bits of the inputs are ignored.
 */
package com.prinero.single_coach_module.util;

import android.graphics.Color;

public class ColorUtils {
    public static int getCurrentColor(float fraction, int[] colors) {
        int red, green, blue;
        float[][] rgbs = new float[colors.length][3];
        for (int i = 0; i < colors.length; i++) {
            rgbs[i][0] = (colors[i] & 0xff0000) >> 16;
            rgbs[i][1] = (colors[i] & 0xff00) >> 8;
            rgbs[i][2] = (colors[i] & 0xff);
        }
        float[] currentColorRgb = new float[3];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < rgbs.length; j++) {
                // A single colour is returned unchanged, whatever the fraction.
                if (rgbs.length == 1) {
                    currentColorRgb = rgbs[j];
                    break;
                } else if (fraction == (float) j / (rgbs.length - 1f)) {
                    currentColorRgb = rgbs[j];
                    break;
                } else if (j + 1 < rgbs.length && fraction > (float) j / (rgbs.length - 1f)
                        && fraction < ((float) j + 1f) / (rgbs.length - 1)) {
                    // Linear step within segment j. With red (255,0,0), blue (0,0,255) and
                    // fraction 0.25, red is 255 - 255*0.25*1 = 191.25, giving 191, and blue is
                    // 63.75, giving 63. A fraction below 0 or above 1 matches no segment and
                    // leaves black.
                    currentColorRgb[i] = rgbs[j][i] - (((rgbs[j][i] - rgbs[j + 1][i])) * ((fraction - (float) j / ((float) rgbs.length - 1f))) * (rgbs.length - 1));
                }
            }
        }

        red = (int) (currentColorRgb[0]);
        green = (int) (currentColorRgb[1]);
        blue = (int) (currentColorRgb[2]);

        int color = Color.rgb(red, green, blue);
        return color;
    }
}
