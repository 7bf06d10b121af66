/*
 * Runs GroupRepository calls through an OkHttpClient built with the app's own module factory
 * methods (network interceptor, logging interceptor and shared preferences helper). The calls go
 * to an embedded HttpServer that records each request URI and replies with `reply` under `status`.
 * setUp builds a Retrofit with Gson and RxJava2 adapters and assigns it, with the context,
 * straight into the repository's fields. Each test calls a repository method that returns LiveData
 * and waits for its value with await. It then checks both the parsed result and the exact URI
 * sent, including the token query parameter.
 */
package com.mirivex.groupchat.mvvm.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import org.robolectric.RuntimeEnvironment;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.mirivex.groupchat.dagger.modules.base.HttpModule;
import com.mirivex.groupchat.dagger.modules.base.HttpModule_ProvideLoggingInterceptorFactory;
import com.mirivex.groupchat.dagger.modules.base.HttpModule_ProvideNetworkInterceptorFactory;
import com.mirivex.groupchat.dagger.modules.base.NetworkModule;
import com.mirivex.groupchat.dagger.modules.base.NetworkModule_ProvidesOkHttpClientFactory;
import com.mirivex.groupchat.mvp.SharedPrefsHelper;
import com.mirivex.groupchat.mvp.data.FeedResult;
import com.mirivex.groupchat.security.FeedSecurity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A group call through the app graph's OkHttp client against a local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GroupRepositoryTest {

    private HttpServer server;
    /**
     * Written on the server's handler thread and read by the test after await returns.
     */
    private final AtomicReference<String> requestUri = new AtomicReference<>();
    /**
     * Volatile so that values the test sets before a call are seen by the handler thread.
     */
    private volatile int status = 200;
    private volatile String reply;
    private GroupRepository repository;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            requestUri.set(exchange.getRequestURI().toString());
            // `reply` must be set before each request, because getBytes is called on it directly.
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();

        // Robolectric's application, configured as plain android.app.Application, serves as the
        // Context for the client and the preferences.
        Context context = RuntimeEnvironment.getApplication();
        HttpModule httpModule = new HttpModule();
        // Builds the client as the module methods do, by hand, with preferences stored in the
        // private file "u360prefs".
        OkHttpClient client = NetworkModule_ProvidesOkHttpClientFactory.proxyProvidesOkHttpClient(new NetworkModule(),
                context,
                HttpModule_ProvideNetworkInterceptorFactory.proxyProvideNetworkInterceptor(httpModule),
                HttpModule_ProvideLoggingInterceptorFactory.proxyProvideLoggingInterceptor(httpModule),
                new SharedPrefsHelper(context.getSharedPreferences("u360prefs", Context.MODE_PRIVATE)));
        // Both fields must be assigned before any repository call, because no injection fills them
        // here.
        repository = new GroupRepository();
        repository.appContext = context;
        // The base URL ends in "/", as Retrofit requires, so relative endpoint paths resolve under
        // /groups/v1/.
        repository.retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl("http://localhost:" + server.getAddress().getPort() + "/groups/v1/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Waits until the LiveData is set (to a value or to null) and returns what it was set to.
     */
    private static <T> T await(LiveData<T> data) throws InterruptedException {
        // Holds the delivered value, which may itself be null. The separate `set` flag tells "set
        // to null" apart from "not yet set".
        AtomicReference<T> value = new AtomicReference<>();
        boolean[] set = {false};
        data.observeForever(v -> {
            value.set(v);
            set[0] = true;
        });
        // Polls up to 500 times, 10 ms each (about 5 seconds), and idles the main looper each
        // round so that posted values reach the observer under Robolectric.
        for (int i = 0; i < 500 && !set[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no result arrived", set[0]);
        return value.get();
    }

    @Test
    public void validateNewGroupSendsPathQueryAndTokenAndReadsRcRm() throws Exception {
        // Gson maps rc into the public field and rm into the value that getRm returns.
        reply = "{\"rc\":1,\"rm\":\"Group code taken\"}";
        HashMap<String, String> map = new HashMap<>();
        map.put("gn", "Chess Club");
        map.put("gi", "chess1");

        FeedResult result = await(repository.validateNewGroup(map));

        assertNotNull(result);
        assertEquals(1, result.rc);
        assertEquals("Group code taken", result.getRm());
        String uri = requestUri.get();
        assertTrue(uri, uri.startsWith("/groups/v1/group_duplicate_validation.php?"));
        // A space in a query value must be sent as %20, not "+".
        assertTrue(uri, uri.contains("gn=Chess%20Club"));
        assertTrue(uri, uri.contains("gi=chess1"));
        assertTrue(uri, uri.contains("token=" + FeedSecurity.getToken()));
    }

    @Test
    public void failedCallPostsNull() throws Exception {
        // A 500 must make the repository post null rather than a parsed object. The reply "{}" is
        // valid JSON, so the null comes from the status alone.
        status = 500;
        reply = "{}";
        HashMap<String, String> map = new HashMap<>();
        map.put("gid", "7");
        LiveData<FeedResult> data = repository.deleteUser(map);
        assertNull(await(data));
        // The exact string fixes the order: the map's parameters first, then the token last.
        assertEquals("/groups/v1/group_member_delete.php?gid=7&token=" + FeedSecurity.getToken(), requestUri.get());
    }
}
