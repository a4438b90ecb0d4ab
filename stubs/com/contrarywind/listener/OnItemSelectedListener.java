package com.contrarywind.listener;

/**
 * Stand-in for Android-PickerView's OnItemSelectedListener (com.contrarywind, not served by any
 * registry): told the index a WheelView settled on after the user scrolled or tapped it.
 */
public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
