package com.renvidor.medical.drugs.lib;

import com.renvidor.medical.drugs.R;

/**
 * The six themes, by index 0 to 5: each one's style and its colour.
 */
public class GetTheme {
    private static final int[] STYLES = {R.style.AppTheme0, R.style.AppTheme1, R.style.AppTheme2,
            R.style.AppTheme3, R.style.AppTheme4, R.style.AppTheme5};
    private static final int[] COLORS = {R.color.theme0, R.color.theme1, R.color.theme2,
            R.color.theme3, R.color.theme4, R.color.theme5};

    public static int getTheme(int theme) {
        return STYLES[theme];
    }

    public static int getColor(int theme) {
        return COLORS[theme];
    }
}
