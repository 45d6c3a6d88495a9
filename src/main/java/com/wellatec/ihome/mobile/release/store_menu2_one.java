package com.wellatec.ihome.mobile.release;

/** 幸福居家商店 明細查詢: store_menu1_one 的訂單明細列表 (get_ord_list.php atype=2) */
public class store_menu2_one extends store_menu1_one {
    @Override
    protected int atype() {
        return 2;
    }

    @Override
    protected int title() {
        return R.string.明細查詢;
    }
}
