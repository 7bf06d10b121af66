/*
 * Installs Dagger's AndroidInjectionModule and declares no bindings of its own.
 */
package com.mirivex.groupchat.dagger.modules.base;

import dagger.android.AndroidInjectionModule;

@dagger.Module(includes = AndroidInjectionModule.class)
public class ServiceBindingModule {
}
