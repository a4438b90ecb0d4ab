package com.contrarywind.interfaces;

/**
 * Stand-in for Android-PickerView's IPickerViewData (com.contrarywind, not served by any
 * registry): an item that gives the text a wheel shows for it; other items show toString().
 */
public interface IPickerViewData {

    String getPickerViewText();
}
