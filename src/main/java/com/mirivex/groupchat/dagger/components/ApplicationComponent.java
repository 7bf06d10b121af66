/*
 * Dagger singleton component that builds the app-wide object graph from the listed modules:
 * activity, service and fragment bindings, plus the network, image and database modules. It is
 * created through its Builder, which must be given the application instance. The component then
 * injects that same instance.
 */
package com.mirivex.groupchat.dagger.components;

import com.mirivex.groupchat.dagger.modules.base.ActivityBindingModule;
import com.mirivex.groupchat.dagger.modules.base.ApplicationModule;
import com.mirivex.groupchat.dagger.modules.base.DatabaseModule;
import com.mirivex.groupchat.dagger.modules.base.FragmentBindingModule;
import com.mirivex.groupchat.dagger.modules.base.ImageModule;
import com.mirivex.groupchat.dagger.modules.base.NetworkModule;
import com.mirivex.groupchat.dagger.modules.base.ServiceBindingModule;
import com.talredex.Mirivex.ApplicationController.ApplicationController;

import dagger.BindsInstance;
import dagger.Component;
import dagger.android.support.AndroidSupportInjectionModule;

import javax.inject.Singleton;

/**
 * Application component for providing the instances accross the Application
 *
 */
@Component(
        modules = {
                AndroidSupportInjectionModule.class,
                ApplicationModule.class,
                ActivityBindingModule.class,
                ServiceBindingModule.class,
                FragmentBindingModule.class,
                NetworkModule.class,
                ImageModule.class,
                DatabaseModule.class
        }
)
@Singleton
public interface ApplicationComponent {

    // Fills the @Inject members of the given application object from the graph.
    void inject(ApplicationController app);

    /**
     * Builder for {@link ApplicationComponent}
     */
    @Component.Builder
    interface Builder {

        /**
         * Adds the application to the graph so modules can depend on it; build() fails if it was
         * not set.
         */
        @BindsInstance
        Builder application(ApplicationController app);

        ApplicationComponent build();
    }
}
