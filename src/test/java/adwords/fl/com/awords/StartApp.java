package adwords.fl.com.awords;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (see README): starts the launcher activity as Android would, follows the screens
 * it opens and prints what each shows. Optional taps by shown text, separated by "|":
 * mvn -B test -Dtest=StartApp -Dtaps="Science quiz|Review"
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws InterruptedException {
        Activity activity = show(AppDriver.launch());
        String taps = System.getProperty("taps", "");
        for (String text : taps.isEmpty() ? new String[0] : taps.split("\\|")) {
            final Activity current = activity;
            AppDriver.waitUntil(() -> AppDriver.texts(current).contains(text));
            AppDriver.tap(current, text);
            // A tap may open another screen, after background work
            for (int i = 0; i < 300 && shadowOf(AppDriver.app()).peekNextStartedActivity() == null; i++) {
                AppDriver.idle();
                Thread.sleep(10);
            }
            activity = show(shadowOf(AppDriver.app()).peekNextStartedActivity() == null ? current : AppDriver.next());
        }
    }

    private static Activity show(Activity activity) {
        AppDriver.waitUntil(() -> !AppDriver.texts(activity).isEmpty());
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : AppDriver.texts(activity)) {
            System.out.println(text);
        }
        return activity;
    }
}
