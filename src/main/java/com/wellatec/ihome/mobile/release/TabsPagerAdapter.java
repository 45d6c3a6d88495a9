/*
 * Supplies the fragments for a tabbed pager whose page set is fixed by the count given at
 * construction. A count of 2 gives the repair list and device pages, 1 gives the member search,
 * and 3 gives content search (true), content search (false) and member search.
 */
package com.wellatec.ihome.mobile.release;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public  class TabsPagerAdapter extends FragmentStatePagerAdapter {
    private int NUM_ITEMS  ;
    TabsPagerAdapter(FragmentManager fm , int i_num) {
        super(fm);
        NUM_ITEMS = i_num ;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                if( NUM_ITEMS == 2 ) {
                    return new Myfare_repair_fragment_recycle();
                }else if( NUM_ITEMS == 1 ) {
                    return new Myfare_pushmsg_search_member();
                }else if( NUM_ITEMS == 3 ) {
                    return new Myfare_pushmsg_search_context(true);
                }
                // other counts fall through to the second page's choice
            case 1:
                if( NUM_ITEMS == 2 ) {
                    return new Myfare_repair_fragment_device();
                }else {
                    return new Myfare_pushmsg_search_context(false);
                }
            case 2:
                return new Myfare_pushmsg_search_member();
        }

        // Positions past 2, or past 1 when the count is 2 or 1, have no page and return null.
        return null;
    }

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }
    @Override
    public int getItemPosition(Object object){
        return super.getItemPosition(object);

    }

}
