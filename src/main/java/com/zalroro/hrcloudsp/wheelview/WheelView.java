package com.zalroro.hrcloudsp.wheelview;

/**
 * 滚轮控件。The wheel listeners only take it as a parameter type; nothing in the app builds a
 * wheel, so it has no members.
 */
public class WheelView {
}
