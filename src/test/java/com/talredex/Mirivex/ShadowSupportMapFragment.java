package com.talredex.Mirivex;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

/**
 * Stand-in for Google Maps' renderer (test host, registered in robolectric.properties): the map draws through Google
 * Play services, which this host lacks, so getMapAsync would never answer. It answers as a device with Play services
 * does, on the main thread, with a map whose calls do nothing (and the camera and marker factories the map's callers
 * use), so the app's onMapReady and its own code after it run.
 */
@Implements(SupportMapFragment.class)
public class ShadowSupportMapFragment {
    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        CameraUpdateFactory.zza(nothing(ICameraUpdateFactoryDelegate.class));
        BitmapDescriptorFactory.zza(nothing(zze.class));
        GoogleMap map = new GoogleMap(nothing(IGoogleMapDelegate.class));
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    /** A delegate whose calls do nothing: each answers zero, false, null, or such a delegate for an interface. */
    private static <T> T nothing(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Class<?> r = method.getReturnType();
            if (r.isInterface()) {
                return nothing(r);
            }
            return r.isPrimitive() && r != void.class ? Array.get(Array.newInstance(r, 1), 0) : null;
        }));
    }
}
