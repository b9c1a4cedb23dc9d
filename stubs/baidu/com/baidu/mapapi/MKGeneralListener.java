// Stand-in for Baidu's map/location SDK (not served by any registry); keeps only what the app calls.
package com.baidu.mapapi;

/**
 * BMapManager.init 的第二个参数类型；应用只传 null，没有实现它
 */
public interface MKGeneralListener {
}
