package com.wellatec.ihome.mobile.release;

/** 共享停車 (share.park, 推播 gototype 121): culture 的停車網頁 …/myfare_resident/parking/index.html */
public class Myfare_td_parking extends culture {
    @Override
    protected boolean defaultParking() {
        return true;
    }
}
