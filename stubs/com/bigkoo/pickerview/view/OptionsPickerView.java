package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.List;

/**
 * Stand-in for Android-PickerView's OptionsPickerView (not served by any registry): up to three
 * wheels of options. With setPicker the second and third wheels follow the choice in the wheels
 * before them (e.g. province, city, district); with setNPicker the wheels are independent.
 * Confirm reports the three indexes (0 for an unused wheel).
 */
public class OptionsPickerView<T> extends BasePickerView {

    private final WheelView wheel1;
    private final WheelView wheel2;
    private final WheelView wheel3;
    private List<? extends T> options1;
    private List<? extends List<? extends T>> options2Linked;
    private List<? extends List<? extends List<? extends T>>> options3Linked;
    private boolean linked;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        wheel1 = addWheel();
        wheel2 = addWheel();
        wheel3 = addWheel();
        wheel2.setVisibility(View.GONE);
        wheel3.setVisibility(View.GONE);
        wheel1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // This stub always moves the later wheels back to their first item when wheel 1
                // changes. With its default settings, the library keeps wheel 2's previous index,
                // capped at the last item of its new list, unless restoring to the first item is
                // switched on.
                if (linked) {
                    updateWheel2(0);
                    updateWheel3(0);
                }
            }
        });
        wheel2.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (linked) {
                    updateWheel3(0);
                }
            }
        });
    }

    public void setPicker(List<? extends T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<? extends T> options1Items, List<? extends List<? extends T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    /** Linked wheels: options2Items.get(i) belongs to option i of the first wheel, and so on. */
    public void setPicker(List<? extends T> options1Items, List<? extends List<? extends T>> options2Items,
                          List<? extends List<? extends List<? extends T>>> options3Items) {
        linked = true;
        options1 = options1Items;
        options2Linked = options2Items;
        options3Linked = options3Items;
        wheel1.setAdapter(new ArrayWheelAdapter<>(options1Items));
        wheel1.setCurrentItem(0);
        updateWheel2(0);
        updateWheel3(0);
    }

    /** Independent wheels; a null list leaves its wheel out. */
    public void setNPicker(List<? extends T> options1Items, List<? extends T> options2Items,
                           List<? extends T> options3Items) {
        linked = false;
        options1 = options1Items;
        wheel1.setAdapter(new ArrayWheelAdapter<>(options1Items));
        wheel1.setCurrentItem(0);
        showList(wheel2, options2Items, 0);
        showList(wheel3, options3Items, 0);
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        wheel1.setCurrentItem(option1);
        if (linked) {
            updateWheel2(option2);
            updateWheel3(option3);
        } else {
            wheel2.setCurrentItem(option2);
            wheel3.setCurrentItem(option3);
        }
    }

    private void updateWheel2(int selected) {
        int i1 = wheel1.getCurrentItem();
        List<? extends T> items = options2Linked != null && i1 < options2Linked.size() ? options2Linked.get(i1) : null;
        showList(wheel2, items, selected);
    }

    private void updateWheel3(int selected) {
        int i1 = wheel1.getCurrentItem();
        int i2 = wheel2.getCurrentItem();
        List<? extends T> items = null;
        if (options3Linked != null && i1 < options3Linked.size()) {
            List<? extends List<? extends T>> forFirst = options3Linked.get(i1);
            if (forFirst != null && i2 < forFirst.size()) {
                items = forFirst.get(i2);
            }
        }
        showList(wheel3, items, selected);
    }

    private void showList(WheelView wheel, List<? extends T> items, int selected) {
        if (items == null) {
            wheel.setVisibility(View.GONE);
            wheel.setAdapter(new ArrayWheelAdapter<>(items));
            wheel.setCurrentItem(0);
            return;
        }
        wheel.setVisibility(View.VISIBLE);
        wheel.setAdapter(new ArrayWheelAdapter<>(items));
        wheel.setCurrentItem(selected);
    }

    @Override
    protected void returnData(View submit) {
        if (mPickerOptions.optionsSelectListener == null || options1 == null || options1.isEmpty()) {
            return;
        }
        int o2 = wheel2.getVisibility() == View.VISIBLE ? wheel2.getCurrentItem() : 0;
        int o3 = wheel3.getVisibility() == View.VISIBLE ? wheel3.getCurrentItem() : 0;
        mPickerOptions.optionsSelectListener.onOptionsSelect(wheel1.getCurrentItem(), o2, o3, submit);
    }
}
