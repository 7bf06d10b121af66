/*
 * Shared set-up and tear-down for the PKard SDK tests. start makes Robolectric's package manager
 * report the service package and answers bind requests for that component with a PKardTokenService
 * created in the test process. It then gets the SDK for the host and idles the main looper so
 * queued callbacks run before the SDK is returned. reset undoes the static state start leaves
 * behind, so tests call start first and reset in @After.
 */
package com.fendabex.pkard.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.fendabex.pkard.sdk.tsspki.PKSignatureRecord;
import com.fendabex.pkard.service.PKardTokenService;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Test set-up: installs the token service stand-in as the "com.fendabex.pkard.service" package,
 * starts the SDK on a host activity and tears the SDK's static state down again.
 */
public final class PKardTestService {
    public static final String SERVICE_PACKAGE = "com.fendabex.pkard.service";

    private PKardTestService() {
    }

    public static PKardSDK start(Activity host, PKardSDKFeatures... features) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = SERVICE_PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = SERVICE_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        PKardTokenService service = Robolectric.setupService(PKardTokenService.class);
        // A bind request for this component receives the service's own binder, so SDK calls reach
        // the service in the same process.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(SERVICE_PACKAGE, PKardTokenService.class.getName()), service.onBind(null));
        PKardSDK sdk = PKardSDK.getInstance(host, new ArrayList<>(Arrays.asList(features)));
        shadowOf(Looper.getMainLooper()).idle();
        return sdk;
    }

    public static void reset() throws Exception {
        Security.removeProvider("PKard");
        PKSignatureRecord.resetSignature();
        // Private statics are cleared through reflection. The names must match the declared fields
        // exactly, or getDeclaredField throws NoSuchFieldException.
        setStatic(PKardSDK.class, "sPKardSDK", null);
        setStatic(PKardSDK.class, "refCount", 0);
        // Both cache classes are loaded by name string. A renamed class fails here with
        // ClassNotFoundException.
        setStatic(Class.forName("com.fendabex.pkard.util.CRLCache"), "instance", null);
        setStatic(Class.forName("com.fendabex.pkard.util.OCSPCache"), "instance", null);
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
