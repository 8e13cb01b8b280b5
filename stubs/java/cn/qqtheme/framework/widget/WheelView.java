// Stand-in for AndroidPicker 1.5 (cn.qqtheme.framework, not served by any registry here): only the divider settings the app passes to a picker (the plain wheels here draw no divider of their own).
package cn.qqtheme.framework.widget;

public final class WheelView {
    private WheelView() {
    }

    public static class DividerConfig {
        private int color = 0xFF83CDE6;

        public DividerConfig() {
        }

        public DividerConfig setColor(int color) {
            // Unused here; library wheels paint their divider in this colour.
            this.color = color;
            return this;
        }
    }
}
