package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowChoreographer;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** What the tests share: a fresh API stand-in, waiting for Ion's callbacks, and the texts a screen shows. */
public final class Steps {

    private Steps() {
    }

    /**
     * Starting is only ensured, so one server can serve many tests; reset gives each caller the
     * server's initial state.
     */
    public static StubServer freshServer() {
        StubServer server = StubServer.ensureStarted();
        server.reset();
        return server;
    }

    /** Runs the main looper (where Ion delivers its callbacks) until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        // A wall-clock deadline of 15 seconds, independent of Robolectric's own clock.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            // Runs what the main looper has queued, then sleeps so background threads can post
            // their results.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more pass runs tasks posted together with the change that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * waitUntil for screens with a never-ending animation (IME Pay's splash logo), under
     * ShadowChoreographer.setPaused(true): frames then run only when the clock moves, one frame per step here.
     */
    public static void waitFramesUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            // Advances the clock by one frame delay, so a paused Choreographer draws exactly one
            // frame per step.
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The visible texts of a view tree, one per line. */
    public static String visibleText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden or gone view is skipped with its whole subtree, even children that are marked
        // visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Null or empty texts add no line.
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
