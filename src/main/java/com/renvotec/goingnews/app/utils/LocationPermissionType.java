package com.renvotec.goingnews.app.utils;

/**
 * 定位失败原因: 缺少定位权限 / 系统定位服务未开启
 */
public enum LocationPermissionType {
    LOCATION_PERMISSION, LOCATION_SERVICE
}
