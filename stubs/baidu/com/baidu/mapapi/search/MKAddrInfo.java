// Stand-in for Baidu's map/location SDK (not served by any registry); keeps only what the app calls.
package com.baidu.mapapi.search;

/**
 * 逆地理编码结果（只作回调参数类型）
 */
public class MKAddrInfo {
}
