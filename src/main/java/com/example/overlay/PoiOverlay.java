package com.example.overlay;

/**
 * 地图上的 POI 图层
 */
public class PoiOverlay {
}
