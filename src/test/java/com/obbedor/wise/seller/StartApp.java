package com.obbedor.wise.seller;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: the stand-in server, then the manifest's launcher under Robolectric (Application.onCreate,
 * then Splash), printing what each screen shows whenever the screen changes.
 * Not matched by Surefire's includes (no *Test suffix): run it with `mvn -q test-compile exec:exec@start`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        Result r = new JUnitCore().run(StartApp.class);
        r.getFailures().forEach(f -> { System.err.println(f.getTestHeader()); f.getException().printStackTrace(); });
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        AppDriver app = new AppDriver();
        Activity shown = app.launch();
        print(shown);
        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 15) * 1000;
        while (System.currentTimeMillis() < end) {
            Activity next = app.run(end - System.currentTimeMillis());
            if (next != shown) print(shown = next);
            // the guide of the first start: a person pages through it and presses its start button
            if (shown instanceof com.obbedor.wise.seller.activity.help.HelpActivity) app.passGuide();
        }
        AppDriver.server().stop();
    }

    static void print(Activity a) {
        System.out.println("== screen: " + a.getClass().getName() + "  title: " + a.getTitle());
        System.out.print(AppDriver.texts(a.getWindow().getDecorView()).replaceAll("(?m)^", "   "));
    }
}
