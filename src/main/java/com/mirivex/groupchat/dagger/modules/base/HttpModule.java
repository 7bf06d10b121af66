/*
 * Supplies OkHttp interceptors to Dagger: an unqualified network interceptor that forwards each
 * request unchanged, and a @Named("LOGGING") HttpLoggingInterceptor whose output goes to Timber.
 */
package com.mirivex.groupchat.dagger.modules.base;

import com.mirivex.groupchat.mvp.SharedPrefsHelper;

import dagger.Provides;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Named;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import timber.log.Timber;

@dagger.Module
public class HttpModule {


  @Inject
  SharedPrefsHelper sharedPrefsHelper;

  /**
   * One shared, stateless instance serves every injection of the unqualified Interceptor.
   */
  private static NoOpInterceptor NOOP = new NoOpInterceptor();

  @Provides
  Interceptor provideNetworkInterceptor() {
    return NOOP;
  }

  @Provides
  @Named("LOGGING")
  Interceptor provideLoggingInterceptor() {

    //Logs HTTP traffic through Timber; the level is set to NONE
    HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
      @Override
      public void log(String message) {
        Timber.d(message);
      }
    });
    httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

    return httpLoggingInterceptor;
  }

  private static class NoOpInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
      // The original request is passed on untouched and the chain's response is returned as is, so
      // this interceptor changes nothing.
      return chain.proceed(chain.request());
    }
  }
}
