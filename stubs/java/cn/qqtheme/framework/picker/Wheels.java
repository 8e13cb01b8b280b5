// Stand-in for AndroidPicker 1.5 (cn.qqtheme.framework, not served by any registry here): plain NumberPicker wheels for the pickers.
package cn.qqtheme.framework.picker;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.widget.NumberPicker;

final class Wheels {
    private Wheels() {
    }

    /** A wheel; colour and text size apply where NumberPicker supports them (API 29+). sizeSp 0 keeps the default. */
    static NumberPicker newWheel(Context context, int textColor, int sizeSp) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextColor(textColor);
            if (sizeSp > 0) {
                wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp,
                        context.getResources().getDisplayMetrics()));
            }
        }
        return wheel;
    }

    /** Sets the wheel's range and keeps its value inside it. */
    static void setRange(NumberPicker wheel, int min, int max) {
        int value = wheel.getValue();
        if (min > wheel.getMaxValue()) {
            wheel.setMaxValue(max);
            wheel.setMinValue(min);
        } else {
            wheel.setMinValue(min);
            wheel.setMaxValue(max);
        }
        wheel.setValue(Math.max(min, Math.min(max, value)));
    }
}
