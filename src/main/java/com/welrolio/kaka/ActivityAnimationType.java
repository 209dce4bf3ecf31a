package com.welrolio.kaka;

/**
 * ClassName: ActivityAnimationType
 * Function: Activity切换动画类型
 *
 */
public enum ActivityAnimationType {

    /**
     * Only TaskAnim and ActivityAnim pick a custom closing transition.
     */
    TaskAnim,           // 头部整体左右滑动
    ActivityAnim,       // 尾部左右滑动
    EnterAnim,          // 首页相关切换
    NonAnim,            // 无动画切换
}
