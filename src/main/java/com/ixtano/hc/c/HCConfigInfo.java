package com.ixtano.hc.c;

/**
 * 框架运行时信息
 */
public class HCConfigInfo {
    //服务器返回的H5游戏地址，回调queryH5Success之前设置
    public static String H5_GAME_URL;
}
