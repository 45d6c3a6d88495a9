package com.wellatec.ihome.mobile.release;

/**
 * 社區議題留言 (住戶): 與 Myfare_comm_agendum 相同畫面, 送到住戶的 API。
 */
public class Myfare_comm_agendum_user extends Myfare_comm_agendum {
    @Override
    String kind() {
        return "comm_agendum_popup";
    }
}
