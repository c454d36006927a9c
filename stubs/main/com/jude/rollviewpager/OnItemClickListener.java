/*
 * Stand-in for the RollViewPager library's item-click listener (the library is not served).
 */
package com.jude.rollviewpager;

public interface OnItemClickListener {
    void onItemClick(int position);
}
