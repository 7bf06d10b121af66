package com.mirivex.groupchat.dagger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * I am writing a custom Annotation for Service Scope
 */

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerService {
}
