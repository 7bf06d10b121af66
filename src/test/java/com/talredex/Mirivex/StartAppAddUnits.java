package com.talredex.Mirivex;

import com.talredex.Mirivex.instance_units.InstancePickerActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start command's second run (README): a fresh install, welcome, add units, the unit picker. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppAddUnits extends StartApp {

    @Override
    @Test
    public void run() throws Exception {
        device.launch(Mirivex.class);
        device.runUntil(() -> device.find(R.id.tv_add_units) != null, 60_000);
        show("welcome");
        device.click(R.id.tv_add_units);
        device.runUntilScreen(InstancePickerActivity.class, 30_000);
        device.run(5_000);
        show("picker");
    }

}
