package com.wellatec.ihome.mobile.release;

/**
 * 待辦事項 (推播 aff, gototype 115; MyfareActivity 開啟後即結束) 網頁
 * https://portal.resident-app.example/myfare_resident/waithandle/index.html; 返回一律回 MyfareActivity.
 */
public class Myfare_butler_Waithandle extends Myfare_butler_act_1cata_new {
    @Override
    protected String page() {
        return "https://portal.resident-app.example/myfare_resident/waithandle/index.html";
    }

    @Override
    protected boolean toMain() {
        return true;
    }
}
