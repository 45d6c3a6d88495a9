package com.wellatec.ihome.mobile.release;

/** 幸福居家商店 退貨: store_menu1_one 的退貨訂單列表 (get_ord_list.php atype=3) */
public class store_menu3_one extends store_menu1_one {
    @Override
    protected int atype() {
        return 3;
    }

    @Override
    protected int title() {
        return R.string.退貨;
    }
}
