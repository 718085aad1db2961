// Stand-in for skydoves PowerMenu's OnMenuItemClickListener (only AndroidX/Material builds are served; this app keeps the support library); written from its callers.
package com.skydoves.powermenu;

public interface OnMenuItemClickListener<T> {
    void onItemClick(int position, T item);
}
