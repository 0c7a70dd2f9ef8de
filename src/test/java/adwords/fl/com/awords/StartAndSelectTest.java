/*
 * Three Robolectric tests walk the topic selection flow through AppDriver: they launch the app,
 * wait for shown text, tap by text, follow the next activity and restart the process to check what
 * persists. Assertions read the shown texts, SessionData's topic fields and counts, text colours,
 * and the questions FlashcardDBHelper holds once a topic is picked.
 */
package adwords.fl.com.awords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import adwords.fl.com.awords.Activity.MainActivity;
import adwords.fl.com.awords.Activity.SelectExamActivity;
import adwords.fl.com.awords.R;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.data.FlashcardDBHelper;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartAndSelectTest {

    @After
    public void tearDown() {
        AppDriver.killProcess();
    }

    @Test
    public void firstLaunchOpensTopicSelectionAndLaterLaunchesOpenTheSavedTopicsHome() {
        Activity select = AppDriver.launch();
        assertTrue(select instanceof SelectExamActivity);
        // Topic names appear only after loading, so the test waits for one before tapping it.
        AppDriver.waitUntil(() -> AppDriver.texts(select).contains("World capitals"));
        AppDriver.tap(select, "World capitals");
        AppDriver.next();

        AppDriver.restartProcess();
        Activity home = AppDriver.launch();
        assertTrue(home instanceof MainActivity);
        // SessionData names the topic by its key, not by the title that was tapped.
        assertEquals("flashcard_capitals", SessionData.getInstance().currentExamName);
        assertTrue(AppDriver.texts(home).contains("Flashcard set 1"));
    }

    @Test
    public void selectionCountsEachTopicAndCopiesTheChosenOneSkippingBadRows() {
        Activity select = AppDriver.launch();
        AppDriver.waitUntil(() -> AppDriver.texts(select).contains("World capitals"));
        // Each topic shows as its title followed by its count in brackets, after one header line.
        assertEquals(Arrays.asList("Select a topic", "Science quiz", "(27 questions)", "World capitals", "(14 terms)"),
                AppDriver.texts(select));
        assertEquals(Arrays.asList(27L, 14L), SessionData.getInstance().getListOfTopicQuestions());

        AppDriver.tap(select, "Science quiz");
        assertTrue(AppDriver.next() instanceof MainActivity);
        FlashcardDBHelper dbHelper = FlashcardDBHelper.getInstance(AppDriver.app());
        // Science quiz counts 27 questions but only 25 are copied, so two of its rows are left
        // out.
        assertEquals(25, dbHelper.getNumberOfQuestions());
        assertEquals("What is the chemical symbol for water?", dbHelper.getListOfQuestionsByRange(0, 0).get(0).getQuestion());
    }

    @Test
    public void theTopicButtonMarksThePreviousTopicAndCountsAreCached() {
        // Picking Science quiz and then pressing Topic returns to topic selection with that topic
        // as the old one.
        AppDriver.tap(AppDriver.selectTopic("Science quiz"), "Topic");
        Activity select = AppDriver.next();
        assertEquals("science_quiz", SessionData.getInstance().oldExamName);
        int primary = ContextCompat.getColor(select, R.color.colorPrimary);
        assertEquals(primary, ((TextView) AppDriver.find(select, "Science quiz")).getCurrentTextColor());
        // Only the previous topic takes the primary colour, and the other topics show a different
        // one.
        assertTrue(primary != ((TextView) AppDriver.find(select, "World capitals")).getCurrentTextColor());

        // A new process shows the saved counts at once instead of opening every topic again
        AppDriver.restartProcess();
        // Starting by explicit intent shows the selection screen even though a topic is saved.
        select = AppDriver.start(new Intent(AppDriver.app(), SelectExamActivity.class));
        assertTrue(AppDriver.texts(select).contains("(27 questions)"));
        assertEquals("science_quiz", SessionData.getInstance().currentExamName);
    }
}
