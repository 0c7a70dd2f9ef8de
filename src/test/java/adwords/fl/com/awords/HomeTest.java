/*
 * Checks that a topic's home lists its sets and that its tabs and buttons reach the other screens;
 * tearDown drops the singletons after each test.
 */
package adwords.fl.com.awords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adwords.fl.com.awords.Activity.LearnPreviewActivity;
import adwords.fl.com.awords.Activity.PurchaseActivity;
import adwords.fl.com.awords.Activity.RedistributeQuestionsActivity;
import adwords.fl.com.awords.Activity.SelectExamActivity;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @After
    public void tearDown() {
        AppDriver.killProcess();
    }

    @Test
    public void homeListsTheSetsAndReachesEveryScreen() {
        Activity home = AppDriver.selectTopic("Science quiz");
        List<String> texts = AppDriver.texts(home);
        // From index 7 on, each set is a row of its number, name, question count and Start; the
        // three sets hold 10, 10 and 5 questions.
        assertEquals(Arrays.asList("1", "Practice test 1", "10 questions", "Start", "2", "Practice test 2", "10 questions",
                "Start", "3", "Practice test 3", "5 questions", "Start"), texts.subList(7, texts.size()));

        AppDriver.tap(home, "Review");
        assertTrue(AppDriver.texts(home).contains("Missed questions"));
        AppDriver.tap(home, "Exam");
        assertTrue(AppDriver.texts(home).contains("Start exam"));
        AppDriver.tap(home, "Sets");

        // Each button is tapped on home itself, and next only starts the screen that tap opened.
        AppDriver.tap(home, "Redistribute");
        assertTrue(AppDriver.next() instanceof RedistributeQuestionsActivity);
        AppDriver.tap(home, "Purchase");
        assertTrue(AppDriver.next() instanceof PurchaseActivity);
        AppDriver.tap(home, "Topic");
        assertTrue(AppDriver.next() instanceof SelectExamActivity);

        AppDriver.tap(home, "Practice test 3");
        // The started intent is taken off the queue but not started, so its extras can be read;
        // the third set carries index 2, counting from zero.
        Intent preview = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(LearnPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(2, preview.getIntExtra(LearnPreviewActivity.EXTRA_PREVIEW_SET_INDEX, -1));
    }
}
