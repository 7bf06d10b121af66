/*
 * Derives application-wide values from the ApplicationController instance handed to each method.
 * None of the methods is scoped, so each request for one of these types calls its method again.
 */
package com.mirivex.groupchat.dagger.modules.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talredex.Mirivex.ApplicationController.ApplicationController;

import dagger.Provides;

/**
 * This is a Dagger module. It provides application-wide dependencies derived from the ApplicationController.
 */
@dagger.Module
public class ApplicationModule {

    @Provides
    Context provideContext(ApplicationController application){
       // Returns the application-level context rather than the controller itself, so objects that
       // hold this Context are not tied to any one activity.
       return application.getApplicationContext();
    }

    @Provides
    SharedPreferences provideSharedPrefs(ApplicationController application){
        // The fixed file name and private mode mean every injected SharedPreferences reads and
        // writes the same app-only preferences file.
        return application.getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
    }

    @Provides
    FirebaseAnalytics providesFirebaseAnalytics(ApplicationController application){
        return FirebaseAnalytics.getInstance(application);
    }

    @Provides
    Application provideApplication(ApplicationController application){
        // Exposes the controller under the plain Application type, so consumers need not depend on
        // ApplicationController.
        return application;
    }
}
