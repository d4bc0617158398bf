/*
 * Converts dp to pixels by screen density, rounding half up: 3 dp at density 1.5 gives (int) 5.0,
 * which is 5.
 */
package com.bralerix.baozou.util;

import android.content.Context;

/**
 * 像素转换工具类
 */
public class PixelUtil {

    /**
     * dp转px，按屏幕密度四舍五入
     */
    public static int dip2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
