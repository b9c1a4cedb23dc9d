// Stand-in for Baidu's map/location SDK (not served by any registry); keeps only what the app calls.
package com.baidu.mapapi.map;

/**
 * 地图图层基类，MapView.getOverlays() 的元素类型
 */
public class Overlay {
}
