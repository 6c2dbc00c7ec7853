// Stand-in for the banner ad SDK's start-up settings: the builder takes the settings the screens pass; no ad service is here to use them.
package com.galribex;

import android.content.Context;

public class InitConfiguration {

    public enum UpdateMode { EVERYTIME }

    public enum BannerSwitcher { CANCLOSED }

    public enum Html5Switcher { SUPPORT }

    public enum AdSize { BANNER_AUTO_FILL }

    public enum RunMode { TEST }

    public enum InstlControlMode { UNSPECIFIED, USERCONTROL }

    public RunMode runMode;
    public InstlControlMode instlControlMode = InstlControlMode.UNSPECIFIED;

    private InitConfiguration() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setUpdateMode(UpdateMode mode) {
            return this;
        }

        public Builder setBannerCloseble(BannerSwitcher switcher) {
            return this;
        }

        public Builder setSupportHtml(Html5Switcher switcher) {
            return this;
        }

        public Builder setAdSize(AdSize size) {
            return this;
        }

        public Builder setRunMode(RunMode mode) {
            return this;
        }

        public InitConfiguration build() {
            return new InitConfiguration();
        }
    }
}
