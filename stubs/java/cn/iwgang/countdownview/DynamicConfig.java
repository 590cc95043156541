package cn.iwgang.countdownview;

/**
 * Stand-in for CountdownView's display settings (cn.iwgang.countdownview), which no registry here
 * serves: which of days, hours, minutes, seconds and milliseconds are shown.
 */
public class DynamicConfig {

    final boolean showDay;
    final boolean showHour;
    final boolean showMinute;
    final boolean showSecond;
    final boolean showMillisecond;

    DynamicConfig(Builder builder) {
        showDay = builder.showDay;
        showHour = builder.showHour;
        showMinute = builder.showMinute;
        showSecond = builder.showSecond;
        showMillisecond = builder.showMillisecond;
    }

    /** Builds a {@link DynamicConfig}; hours, minutes and seconds are shown unless switched off. */
    public static class Builder {
        private boolean showDay;
        private boolean showHour = true;
        private boolean showMinute = true;
        private boolean showSecond = true;
        private boolean showMillisecond;

        public Builder setShowDay(boolean show) {
            showDay = show;
            return this;
        }

        public Builder setShowHour(boolean show) {
            showHour = show;
            return this;
        }

        public Builder setShowMinute(boolean show) {
            showMinute = show;
            return this;
        }

        public Builder setShowSecond(boolean show) {
            showSecond = show;
            return this;
        }

        public Builder setShowMillisecond(boolean show) {
            showMillisecond = show;
            return this;
        }

        public DynamicConfig build() {
            return new DynamicConfig(this);
        }
    }
}
