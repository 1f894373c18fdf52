/*
 * Stand-in for the Baidu map SDK (old API) class com.baidu.mapapi.MKPoiResult:
 * a search result type named only in MKSearchListener; this stand-in's MKSearch never makes one.
 */
package com.baidu.mapapi;

public class MKPoiResult {
}
