// Stand-in for AndroidPicker 1.5 (cn.qqtheme.framework, not served by any registry here): a dialog with one wheel of options; submit reports the picked one.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;

import cn.qqtheme.framework.popup.ConfirmPopup;
import cn.qqtheme.framework.widget.WheelView;

public class OptionPicker extends ConfirmPopup {

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }

    private final String[] items;
    private int selectedIndex;
    private int textColor = 0xFF000000;
    private NumberPicker wheel;
    private OnOptionPickListener listener;

    public OptionPicker(Activity activity, String[] items) {
        super(activity);
        this.items = items;
    }

    /** A plain wheel has one text colour: the selected item's colour is used. */
    public void setTextColor(int selectedColor, int normalColor) {
        textColor = selectedColor;
    }

    /**
     * The body is empty, so the config is ignored here; the library applies it to its wheel's
     * divider.
     */
    public void setDividerConfig(WheelView.DividerConfig config) {
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected View makeCenterView() {
        wheel = Wheels.newWheel(activity, textColor, 0);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(items.length - 1, 0));
        wheel.setDisplayedValues(items);
        wheel.setWrapSelectorWheel(false);
        wheel.setValue(Math.max(0, Math.min(selectedIndex, items.length - 1)));
        return wheel;
    }

    @Override
    protected void onSubmit() {
        if (listener != null && items.length > 0) {
            int index = wheel.getValue();
            listener.onOptionPicked(index, items[index]);
        }
    }
}
