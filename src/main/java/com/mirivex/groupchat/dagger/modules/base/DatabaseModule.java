/*
 * Binds GroupDB as a component singleton; providesGroupDB ignores its Application argument and
 * returns GroupDB.getInstance().
 */
package com.mirivex.groupchat.dagger.modules.base;

import android.app.Application;

import com.mirivex.groupchat.mvp.database.GroupDB;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class DatabaseModule {

    @Provides
    @Singleton
    GroupDB providesGroupDB(Application application) {
        return GroupDB.getInstance();
    }

}
