// Stand-in for Baidu's map/location SDK (not served by any registry); keeps only what the app calls.
package com.baidu.mapapi.search;

/**
 * 一条公交换乘方案
 */
public class MKTransitRoutePlan {
}
