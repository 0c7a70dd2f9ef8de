package adwords.fl.com.awords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adwords.fl.com.awords.Activity.MainActivity;
import adwords.fl.com.awords.R;
import adwords.fl.com.awords.Utils.SessionData;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;

import com.android.vending.billing.InAppBillingStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RedistributeAndPurchaseTest {

    @After
    public void tearDown() {
        AppDriver.killProcess();
    }

    @Test
    public void redistributeRebuildsTheSetsAndGoesHome() {
        AppDriver.tap(AppDriver.selectTopic("Science quiz"), "Redistribute");
        Activity redistribute = AppDriver.next();
        SeekBar seekBar = (SeekBar) redistribute.findViewById(R.id.seekBarQuestionPerSet);
        // The slider starts at 10, the questions per set that home showed.
        assertEquals(10, seekBar.getProgress());
        assertTrue(AppDriver.texts(redistribute).contains("10"));

        // Under 6 is held at 6
        seekBar.setProgress(3);
        assertTrue(AppDriver.texts(redistribute).contains("6"));
        seekBar.setProgress(12);
        AppDriver.tap(redistribute, "Redistribute");
        // Redistributing opens a new home rather than returning to the old one.
        Activity home = AppDriver.next();
        assertTrue(home instanceof MainActivity);
        List<String> texts = AppDriver.texts(home);
        // With 12 per set, the 25 questions become 12, 12 and 1; the slice starts at 8, past the
        // first row's number.
        assertEquals(Arrays.asList("Practice test 1", "12 questions", "Start", "2", "Practice test 2", "12 questions",
                "Start", "3", "Practice test 3", "1 questions", "Start"), texts.subList(8, texts.size()));
    }

    private static Activity openPurchase(InAppBillingStandIn store) {
        Activity home = AppDriver.selectTopic("Science quiz");
        if (store != null) {
            AppDriver.bindStore(store);
        }
        AppDriver.tap(home, "Purchase");
        return AppDriver.next();
    }

    private static void storeAnswers(Activity purchase, String productId) {
        Intent data = new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + productId + "\"}");
        // onActivityResult is protected, so it is called by reflection with request code 1001 (the
        // code the buy request carries), RESULT_OK, and purchase data whose JSON names the
        // product.
        ReflectionHelpers.callInstanceMethod(Activity.class, purchase, "onActivityResult",
                ClassParameter.from(int.class, 1001), ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, data));
    }

    @Test
    public void buyingThroughTheStoreMarksTopicsPurchasedAndSurvivesARestart() {
        InAppBillingStandIn store = new InAppBillingStandIn(AppDriver.app());
        Activity purchase = openPurchase(store);
        assertTrue(AppDriver.texts(purchase).containsAll(Arrays.asList("Science quiz", "Science quiz - $1.99",
                "World capitals - $1.99", "All topics", "UNLOCK NOW - $2.99", "Restore purchases")));

        AppDriver.tap(purchase, "World capitals - $1.99");
        ShadowActivity.IntentSenderRequest buy = shadowOf(purchase).getLastIntentSenderRequest();
        // The tap sends a buy request to the store with code 1001, which storeAnswers then replies
        // to.
        assertEquals(1001, buy.requestCode);

        storeAnswers(purchase, "item_flashcard_capitals");
        assertEquals("Thank you! Your purchase is done.", ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.texts(purchase).containsAll(Arrays.asList("Science quiz - $1.99", "Purchased")));
        // The item id item_flashcard_capitals maps to the topic key flashcard_capitals; the other
        // topic stays unbought.
        assertTrue(SessionData.getInstance().hmIsPurchase.get("flashcard_capitals"));
        assertFalse(SessionData.getInstance().hmIsPurchase.get("science_quiz"));

        AppDriver.restartProcess();
        // Both maps are rebuilt by initData here, so these checks show that the values outlive the
        // singleton.
        assertTrue(SessionData.getInstance().hmIsPurchase.get("flashcard_capitals"));
        assertTrue(SessionData.getInstance().hmIsItemPurchase.get("item_flashcard_capitals"));
        assertFalse(SessionData.getInstance().hmIsPurchase.get("science_quiz"));

        // The last item unlocks every topic
        storeAnswers(purchase, "item_all_topics");
        // The reply goes to the screen from before the restart, yet it updates the rebuilt
        // SessionData.
        assertTrue(SessionData.getInstance().hmIsPurchase.get("science_quiz"));
    }

    @Test
    public void restoreSaysWhatTheStoreOwns() {
        InAppBillingStandIn store = new InAppBillingStandIn(AppDriver.app());
        Activity purchase = openPurchase(store);
        AppDriver.tap(purchase, "Restore purchases");
        // A bound store that owns nothing gives this toast and unlocks nothing.
        assertEquals("There is nothing to restore.", ShadowToast.getTextOfLatestToast());
        assertFalse(SessionData.getInstance().hmIsPurchase.get("science_quiz"));

        store.markOwned("item_science_quiz");
        AppDriver.tap(purchase, "Restore purchases");
        assertEquals("Your purchases are restored.", ShadowToast.getTextOfLatestToast());
        assertTrue(SessionData.getInstance().hmIsPurchase.get("science_quiz"));
        assertTrue(AppDriver.texts(purchase).contains("Purchased"));

        // An item the store already owns is not bought again
        store.markOwned("item_all_topics");
        AppDriver.tap(purchase, "UNLOCK NOW - $2.99");
        // No buy request is sent for an owned item, yet the tap unlocks the other topic too.
        assertEquals(null, shadowOf(purchase).getLastIntentSenderRequest());
        assertTrue(SessionData.getInstance().hmIsPurchase.get("flashcard_capitals"));
    }

    @Test
    public void restoreFailsWithNoStoreBound() {
        Activity purchase = openPurchase(null);
        AppDriver.tap(purchase, "Restore purchases");
        // With no store bound, restore shows the failure toast and a buy tap unlocks nothing.
        assertEquals("Could not restore purchases. Please try again later.", ShadowToast.getTextOfLatestToast());
        AppDriver.tap(purchase, "Science quiz - $1.99");
        assertFalse(SessionData.getInstance().hmIsPurchase.get("science_quiz"));
    }
}
