/*
 * Lifecycle hooks the host forwards, plus two calls that toggle the bar's visibility.
 */
package com.meizu.gamesdk.online.platform;

/**
 * 游戏悬浮条：宿主 Activity 转发生命周期，并可显示或隐藏悬浮条。
 */
public interface IGameBar {
    void onActivityCreate();

    void onActivityDestroy();

    void onActivityResume();

    void onActivityPause();

    void showGameBar();

    void hideGameBar();
}
