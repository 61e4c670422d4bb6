// Stand-in for DCloud's UniMP engine config (not served by any registry): keeps the capsule flag and the menu items;
// the stand-in draws no menu, so the font and background settings are taken and not kept.
package io.dcloud.feature.sdk;

import java.util.List;

public class DCSDKInitConfig {
    private boolean capsule = true;
    private List<MenuActionSheetItem> menuActionSheetItems;

    public boolean isCapsule() {
        return capsule;
    }

    public List<MenuActionSheetItem> getMenuActionSheetItems() {
        return menuActionSheetItems;
    }

    public static class Builder {
        private final DCSDKInitConfig config = new DCSDKInitConfig();

        public Builder setCapsule(boolean capsule) {
            config.capsule = capsule;
            return this;
        }

        public Builder setMenuDefFontSize(String size) {
            return this;
        }

        public Builder setMenuDefFontColor(String color) {
            return this;
        }

        public Builder setMenuDefFontWeight(String weight) {
            return this;
        }

        public Builder setMenuActionSheetItems(List<MenuActionSheetItem> items) {
            config.menuActionSheetItems = items;
            return this;
        }

        public Builder setEnableBackground(boolean enable) {
            return this;
        }

        public DCSDKInitConfig build() {
            return config;
        }
    }
}
