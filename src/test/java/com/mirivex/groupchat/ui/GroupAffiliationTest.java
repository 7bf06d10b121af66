package com.mirivex.groupchat.ui;

import static com.mirivex.groupchat.GroupPath.memberCall;
import static com.mirivex.groupchat.ui.Groups.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.mirivex.groupchat.ui.activities.group.GroupWelcome;
import com.mirivex.groupchat.ui.activities.setting.GroupIconsPickerActivity;
import com.mirivex.groupchat.ui.activities.user.AffiliationActivity;
import com.mirivex.groupchat.ui.activities.user.GroupSignupActivity;
import com.mirivex.groupchat.ui.activities.user.RegisterUserActivity;
import com.soundcloud.android.crop.CropImageActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Groups module without an account: a Faculty/Staff member of a school without a known staff member signs up from
 * Create with a profile photo from the gallery (the picker's file, cropped), and waits on the affiliation screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupAffiliationTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void staffSignUpWithPhotoWaitsForAffiliation() throws Exception {
        device.skipToMainScreen("Groups");
        device.tapModule("Groups");
        assertTrue(device.runUntilScreen(GroupWelcome.class, 10_000));
        device.click(R.id.btn_create_group);
        assertTrue(device.runUntilScreen(GroupSignupActivity.class, 10_000));
        type(device, R.id.et_email, "robin@lakeside.edu");
        device.click(R.id.tv_continue);
        assertTrue(device.runUntilScreen(RegisterUserActivity.class, 10_000));
        RegisterUserActivity register = (RegisterUserActivity) device.current;
        Groups.pickRole(device, "Faculty/Staff");

        // the photo: the picker's Gallery asks another app for an image, which hands back a file; then the crop
        device.click(R.id.iv_user_profile);
        assertTrue(device.runUntilScreen(GroupIconsPickerActivity.class, 10_000));
        Activity picker = device.current;
        device.click(R.id.tv_gallery);
        Intent pick = shadowOf(picker).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(picker.getCacheDir(), "gallery_photo.png");
        Bitmap image = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xFF1565C0);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(device.runUntilScreen(CropImageActivity.class, 10_000));
        device.run(500);
        device.click(R.id.btn_done);
        assertTrue(device.runUntil(() -> device.current == register, 15_000));
        Groups.waitPicture(device, R.id.iv_user_profile); // the cropped file, read

        Groups.register(device, "Robin", "Hale", "robin2024");
        assertTrue(device.runUntilScreen(AffiliationActivity.class, 20_000));
        device.click(R.id.tv_check_status);
        assertTrue(device.runUntil(() -> "Your affiliation is still waiting for approval."
                .equals(ShadowToast.getTextOfLatestToast()), 10_000));
        // the photo that the app read from the cropped file went up with the sign-up
        String robin = memberCall("group_member_reassign", "lf=0&e=robin%40lakeside.edu&p=robin2024", "uid");
        assertTrue(memberCall("user_profile_feed", "uid=" + robin, "Photo").contains("/uploads/"));
    }
}
