/*
 * Gets the device position through the Baidu LocationClient and hands it to a BackListener.
 * startLocation does nothing without a network connection; otherwise it configures and starts the
 * client with an inner listener. Every fix is copied as strings into Consts.latitude and
 * Consts.longitude. A fix whose latitude is -1 is reported as a failure and updates keep coming,
 * while any other fix stops the client before it is reported. The Android LocationListener methods
 * have empty bodies.
 */
package com.ixtalix.activity.commontools.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixtalix.activity.common.Consts;

/**
 * 类说明：调用百度地图获取当前位置的经纬度以及地址名字
 */
public class LocationUtil implements LocationListener {

    /**
     * Receives either a fix with the city as the address, or -1, -1 and a failure message.
     */
    public interface BackListener {
        public void getLocation(Double latitude, Double longitude, String address);
    }

    private LocationClient mLocationClient = null;
    private MyReceiveListenner mListenner = new MyReceiveListenner();
    Context context;
    private LocationClientOption option = null;
    // 刷新定位时间
    private int myLocationTime = 1000;

    public LocationUtil(Context context) {
        mLocationClient = new LocationClient(context);
    }

    public void stop() {
        mLocationClient.unRegisterLocationListener(mListenner); //注销掉监听
        mLocationClient.stop(); //停止定位服务
    }

    /**
     * Coordinates are requested as bd09ll with a scan span of myLocationTime, 1000 ms, so fixes
     * repeat rather than arriving once.
     */
    public void startLocation() {
        // 如果连接了网络
        if (NetworkUtil.isNetworkConnected()) {
            try {
                option = new LocationClientOption();
                option.setCoorType("bd09ll"); // 设置坐标类型
                // 设置定位模式为高精度
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                // 设置位置更新间隔，单位毫秒
                option.setScanSpan(myLocationTime);
                // 返回地址信息
                option.setAddrType("all");
                // 注册监听事件
                mLocationClient.registerLocationListener(mListenner);
                // Any exception during setup is printed and swallowed.
                mLocationClient.setLocOption(option);
                mLocationClient.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * While this is null, fixes only update Consts.
     */
    private BackListener listener;

    public void setListener(BackListener backListener) {
        this.listener = backListener;
    }

    class MyReceiveListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            // 将经纬度记录到全局常量中
            Consts.latitude = new Double(location.getLatitude()).toString();
            Consts.longitude = new Double(location.getLongitude()).toString();
            if (listener != null) {
                if (location.getLatitude() == -1) {
                    listener.getLocation(-1.0, -1.0, "定位失败");
                } else {
                    // stop unregisters this listener, so after one successful fix no more
                    // callbacks reach it until startLocation runs again.
                    stop();
                    listener.getLocation(location.getLatitude(), location.getLongitude(),
                            location.getCity());
                }
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {

        }

    }
}
