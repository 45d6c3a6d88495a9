/*
 * Supplies the main1 page address through page(); every other behaviour is inherited unchanged
 * from Preferential_main.
 */
package com.wellatec.ihome.mobile.release;

/** 幸福居家紅利卡 (推播 bonus_card, gototype 63): …/myfare_resident/preferential/main1.html */
public class Preferential_main1 extends Preferential_main {
    @Override
    protected String page() {
        return "https://portal.example/myfare_resident/preferential/main1.html";
    }
}
