package com.dalrerio.jiayou.jiayou;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.api.UserAPI;
import com.dalrerio.jiayou.jiayou.view.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.BackendServer;
import rx.Observable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the job tests: the backend stand-in runs in-process for each test, fresh from its data. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(18089);
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Runs the main looper until cond holds: server answers come back on it. */
    public static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static <A extends Activity> A start(Class<A> c) {
        return start(c, new Intent(RuntimeEnvironment.getApplication(), c));
    }

    public static <A extends Activity> A start(Class<A> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** The next activity the app started (null when none). */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the next activity the app starts. */
    public static Intent awaitStarted() {
        Intent[] i = {null};
        await(() -> (i[0] = nextStarted()) != null);
        return i[0];
    }

    /** The content of the latest popup window the app showed. */
    public static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** All the texts a view tree shows, one per line. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }

    public static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Logs in through LoginActivity, as a user does. */
    public static void login(String phone, String password) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.et_activity_login_cell_num, phone);
        type(a, R.id.et_activity_login_password, password);
        click(a, R.id.layout_activity_login_login);
        await(a::isFinishing);
        nextStarted();
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the screen (a null intent gives the plain one), lets act run, closes it with the named
     * user call held back, then lets the answer come; returns what the main thread threw meanwhile,
     * which on a device crashes the app.
     */
    public static <A extends Activity> Throwable answerAfterClose(Class<A> screen, Intent intent, String call, Consumer<A> act) {
        CountDownLatch closed = new CountDownLatch(1);
        boolean[] answered = {false};
        Throwable[] thrown = {null};
        Object real = around(UserAPI.class, (name, answer) -> !name.equals(call) ? answer
                : ((Observable<?>) answer).delaySubscription(() -> Observable.fromCallable(() -> closed.await(15, TimeUnit.SECONDS)))
                        .doAfterTerminate(() -> answered[0] = true));
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler crash = main.getUncaughtExceptionHandler();
        main.setUncaughtExceptionHandler((t, e) -> thrown[0] = e);
        try {
            ActivityController<A> c = Robolectric.buildActivity(screen, intent).setup();
            act.accept(c.get());
            c.pause().stop().destroy();
            closed.countDown();
            await(() -> answered[0]);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            main.setUncaughtExceptionHandler(crash);
            restore(UserAPI.class, real);
        }
        return thrown[0];
    }

    /**
     * Puts a proxy before the static service of an API class (UserAPI, RouteAPI, ...): the app
     * gets what around makes of each call's name and real answer. Returns the real service, which
     * restore puts back.
     */
    public static Object around(Class<?> api, BiFunction<String, Object, Object> around) {
        Object real = ReflectionHelpers.getStaticField(api, "service");
        ReflectionHelpers.setStaticField(api, "service", Proxy.newProxyInstance(real.getClass().getClassLoader(),
                real.getClass().getInterfaces(), (p, m, args) -> {
                    m.setAccessible(true);
                    return around.apply(m.getName(), m.invoke(real, args));
                }));
        return real;
    }

    public static void restore(Class<?> api, Object real) {
        ReflectionHelpers.setStaticField(api, "service", real);
    }
}
