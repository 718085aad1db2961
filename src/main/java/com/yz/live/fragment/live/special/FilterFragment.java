/*
 * Reuses the beauty effect panel unchanged, inheriting its layout, effect list and seek bar.
 */
package com.yz.live.fragment.live.special;

public class FilterFragment extends BeautyFragment {

}
