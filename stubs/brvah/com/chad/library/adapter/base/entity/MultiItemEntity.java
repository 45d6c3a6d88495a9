/*
 * Local stand-in for the BaseRecyclerViewAdapterHelper 2.x API (com.github.CymChad:
 * BaseRecyclerViewAdapterHelper 2.9.x), which no reachable registry serves (only 3.x is served, with
 * another API). It is not the library; it holds only the members this app uses.
 * An item that names the view type (layout) it is shown with.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
