package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.priviren.dishhome.activities.DashboardActivity;
import com.priviren.dishhome.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The README's start command (not part of `mvn test`): starts the API stand-in, launches the app's launcher under
 *  Robolectric, follows it to the dashboard and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // The reset happens before launch, so the splash screen talks to a server in its initial
        // state.
        System.out.println("DishHome API stand-in at " + Steps.freshServer().baseUrl());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Runs the main looper until the splash has moved on; fails with an AssertionError after
        // 15 seconds.
        Steps.waitUntil(() -> splash.get().isFinishing());
        // Robolectric records the splash screen's start request without launching it, so the
        // dashboard is built from that intent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        // Blocks until some visible text contains "/5", or fails after 15 seconds.
        Steps.waitUntil(() -> Steps.visibleText(dashboard.getWindow().getDecorView()).contains("/5"));
        System.out.println("---- " + dashboard.getClass().getSimpleName() + " ----");
        // Collapses runs of newlines, such as those from texts that end in a line break.
        System.out.println(Steps.visibleText(dashboard.getWindow().getDecorView()).replaceAll("\n+", "\n"));
    }
}
