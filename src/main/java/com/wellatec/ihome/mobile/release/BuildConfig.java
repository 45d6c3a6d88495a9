package com.wellatec.ihome.mobile.release;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.wellatec.portal.mobile.release";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "portal";
  public static final String GCM_ID = "YOUR_GCM_SENDER_ID";
  public static final String IP = "https://portal.example";
  public static final String PUSH_MSG_TAG = "@t_a_g_";
  public static final String PUSH_MSG_REPLY_TAG = "@R_E_P_L_A_Y";
  public static final String IMAGE_SD_PATH = "/Pictures/iHome/";
  public static final int VERSION_CODE = 19;
  public static final String VERSION_NAME = "1.0.18";
  public static final String INDEX_LAYOUT = "main_lf";
  public static final String VERSION_TEST = "001";
  public static final String FILEPROVIDER_NAME = ".fileprovider";
  public static final String CHECK_VERSION_KEY = "portal_res";
  public static final String VERSION = "1.0.18";
  public static final String MYFARE_NEW_MYINFO_URL = "/myfare_resident/information/id_detail.html";
  public static final String MYFARE_NEW_MYINFO_URL_F = "/myfare_resident/information/id_fb_detail.html";
}
