package com.contrarywind.adapter;

/**
 * Stand-in for Android-PickerView's WheelAdapter (com.contrarywind, not served by any registry):
 * the items a WheelView shows.
 */
public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);
}
