/*
 * Empty Dagger module that adds no bindings to any component that includes it.
 */
package com.mirivex.groupchat.dagger.modules;

@dagger.Module
public class SplashModule {
}
