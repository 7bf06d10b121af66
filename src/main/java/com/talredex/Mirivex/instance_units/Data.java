package com.talredex.Mirivex.instance_units;

import com.talredex.Mirivex.Config.Model.Config;
import com.talredex.Mirivex.ThemeManager.ThemeManager;

/**
 * What is loaded for one instance: its config (empty until loaded) and its theme.
 */
public class Data {

    private Config config = new Config();
    private ThemeManager themeManager;

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public ThemeManager getThemeManager() {
        return themeManager;
    }

    public void setThemeManager(ThemeManager themeManager) {
        this.themeManager = themeManager;
    }
}
