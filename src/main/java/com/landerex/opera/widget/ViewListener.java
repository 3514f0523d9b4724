package com.landerex.opera.widget;

/**
 * Title: ViewListener
 * Description:
 * 监听器
 */
public interface ViewListener {
    /**
     * Single callback, which receives one boolean flag on each change.
     */
    void change(boolean isShown);

}
