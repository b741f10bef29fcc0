/*
 * Shows a list of items on one NumberPicker wheel and reports the chosen index. setPicker,
 * setCyclic and setSelectOptions only store values. The base class calls onShow to rebuild the
 * wheel from them and onConfirm to read the wheel back, and the index stays in selected for the
 * next show.
 */
package com.melmenia.pdlx.view.pickview;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.ArrayList;

/**
 * 单列选项选择器。选项文字取 toString()（DistrictBean 返回名称）；列表在每次 show() 时读取，
 * 调用方之后修改列表也会生效。
 */
public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final NumberPicker wheel;
    private ArrayList<T> items = new ArrayList<>();
    private boolean cyclic;
    private int selected;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        super(context);
        wheel = addWheel();
    }

    public void setPicker(ArrayList<T> items) {
        this.items = items;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setSelectOptions(int option) {
        selected = option;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    @Override
    void onShow() {
        // An empty list still gets one blank label, because the wheel needs at least one value;
        // onConfirm then skips the callback.
        String[] labels = new String[Math.max(1, items.size())];
        labels[0] = "";
        for (int i = 0; i < items.size(); i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        // Clearing the labels from the last show first keeps a shorter old array from being
        // applied to the new range.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        // Clamps a stale index to the last item; for example, selected 5 with 3 items shows index
        // 2.
        wheel.setValue(Math.min(selected, labels.length - 1));
        wheel.setWrapSelectorWheel(cyclic);
    }

    @Override
    void onConfirm() {
        if (items.isEmpty()) {
            return;
        }
        // Only the first index is meaningful; the listener always gets 0 for the other two.
        selected = wheel.getValue();
        if (listener != null) {
            listener.onOptionsSelect(selected, 0, 0);
        }
    }
}
