/*
 * Screen fractions for in-game views: 0.8 of the width and 0.7 of the height.
 */
package com.ixtano.hc.v.game;

/**
 * 游戏内部视图尺寸：{宽占屏幕比例, 高占屏幕比例}
 */
public class BaseSize {
    public static final double[] XP = {0.8, 0.7};
}
