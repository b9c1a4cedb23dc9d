package com.zalroro.hrcloudsp.activity.bean;

/**
 * 菜单项
 */
public class Muneitem {
}
