package adwords.fl.com.awords;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.InAppBillingStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start (see README): starts the launcher activity as Android would, follows the screens
 * it opens and prints what each shows, with the store's billing stand-in bound as the device's store
 * would be (it answers unpaid). Optional taps by shown text, separated by "|":
 * mvn -B test -Dtest=StartApp -Dtaps="Science quiz|Review"
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws InterruptedException {
        AppDriver.bindStore(new InAppBillingStandIn(AppDriver.app()));
        Activity activity = show(AppDriver.launch());
        String taps = System.getProperty("taps", "");
        for (String text : taps.isEmpty() ? new String[0] : taps.split("\\|")) {
            final Activity current = activity;
            AppDriver.waitUntil(() -> AppDriver.texts(current).contains(text));
            int toasts = ShadowToast.shownToastCount();
            AppDriver.tap(current, text);
            // A tap may open another screen or show a toast, after background work
            for (int i = 0; i < 300 && shadowOf(AppDriver.app()).peekNextStartedActivity() == null
                    && ShadowToast.shownToastCount() == toasts; i++) {
                AppDriver.idle();
                Thread.sleep(10);
            }
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            Intent started = shadowOf(AppDriver.app()).peekNextStartedActivity();
            if (started != null && started.getComponent() == null) {
                // The store's buy screen, which no store runs here to show
                shadowOf(AppDriver.app()).getNextStartedActivity();
                System.out.println("store: " + started.getAction() + " " + started.getStringExtra("productId"));
                started = null;
            }
            activity = show(started == null ? current : AppDriver.next());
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
