package com.talredex.Mirivex.UI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseActivity;
import com.talredex.Mirivex.Common.Activity.CommonLogin;
import com.talredex.Mirivex.Config.Model.Config;
import com.talredex.Mirivex.Config.Model.Module;
import com.talredex.Mirivex.instance_units.InstanceData;

/**
 * Base of the main screen. Opens the modules its pages show, sending a module whose SECURITY is
 * not public through the login screen first, and keeps the app-wide settings of ApplicationController
 * in step with the configuration of the unit on show.
 */
public class UIActivity extends BaseActivity {

    /**
     * BADGEINDICATOR of the unit on show: the bottom bar's groups button then carries a badge.
     */
    public static boolean isBadgeIndicatorOn = false;

    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyUnitConfig();
    }

    /**
     * Every tap reaches this first, so a module or bottom-bar button opened after a page change sees
     * the settings of the unit now on show.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        applyUnitConfig();
    }

    /**
     * Opens the information screen of the app.
     */
    public void switchToInfo() {
        Intent intent = ActivityPicker.pickActivity(this, ActivityPicker.INFO, ActivityPicker.NOT_VALID, null, null, null);
        startActivity(intent);
    }

    /**
     * Opens the module's screen. The class comes from the base module id, or from the module id when
     * the base is 0; ModuleID carries the module id. A module whose SECURITY is set and not "public"
     * opens the login screen instead, which goes on to the module's class (activity_name) once the user
     * is signed in, with the access flags of ActivityPicker set as the bottom bar sets them. The module's
     * LASTUPDATED is stored as seen ("BulletinsPrefs" mid_<id>), which the main screen's badges compare with.
     */
    public void onItemClick(Module module) {
        applyUnitConfig();
        getSharedPreferences("BulletinsPrefs", Context.MODE_PRIVATE).edit()
                .putLong("mid_" + module.getId(), module.getLastUpdated()).apply();
        ActivityPicker.setGroup(false);
        ActivityPicker.setPrivate(false);
        ActivityPicker.setProtected(false);
        Intent intent = ActivityPicker.pickActivity(this, module.getId(), module.getId(), module.getBaseModuleId(),
                module.getFeedURL(), module.getDisplayName(), null, module.isDistrictApp());
        if (intent == null) {
            return;
        }
        intent.putExtra("isInitialCategory", module.isInitialCategory());
        if (module.isUseExternalBrowser()) {
            intent.putExtra("useBrowser", true);
        }
        String securityStatus = module.getSecurity();
        if (!TextUtils.isEmpty(securityStatus) && !securityStatus.equalsIgnoreCase("public")) {
            intent.putExtra("activity_name", intent.getComponent().getClassName());
            intent.putExtra("Title", module.getDisplayName());
            intent.setClass(this, CommonLogin.class);
            ActivityPicker.setProtected(securityStatus.equalsIgnoreCase("protected"));
            ActivityPicker.setPrivate(securityStatus.equalsIgnoreCase("private"));
            ActivityPicker.setGroup(securityStatus.equalsIgnoreCase("group"));
        }
        startActivity(intent);
    }

    /**
     * Copies the settings of the current unit's configuration into the app-wide fields the module
     * screens read. Nothing changes while the unit's configuration is not loaded.
     */
    private void applyUnitConfig() {
        String instanceName = ApplicationController.getInstanceName();
        if (instanceName == null || InstanceData.dataMap.get(instanceName) == null) {
            return;
        }
        Config config = InstanceData.dataMap.get(instanceName).getConfig();
        if (config == null) {
            return;
        }
        ApplicationController.strictLevel = config.getStrictLevel();
        ApplicationController.isCelsius = config.isCelsius();
        ApplicationController.isDirectoryVisible = config.isDirectoryVisible();
        ApplicationController.primaryUI = config.getPrimaryUI();
        ApplicationController.secondaryUI = config.getSecondaryUI();
        ApplicationController.hasCategory = config.hasCategory();
        ApplicationController.isGroupFlagOn = config.isGroupFlagOn();
        if (config.getGroupAppType() != null) {
            ApplicationController.groupAppType = config.getGroupAppType();
        }
        ApplicationController.TRACKER_ID = config.getGaAccountCode();
        ApplicationController.bottomBarButtons = config.getButtons();
        isBadgeIndicatorOn = config.isBadgeIndicatorOn();
    }
}
