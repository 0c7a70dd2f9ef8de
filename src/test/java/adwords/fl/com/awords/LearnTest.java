/*
 * Runs a topic's sets through the preview, learning and score screens, then checks the counts the
 * database keeps and the settings SessionData keeps. openSet goes from a first launch to a set's
 * preview. AppDriver.answer then answers a run with a given number of right answers, which makes
 * the expected percentages plain sums. idsInMemory reads which questions a review loaded, and
 * tearDown drops the singletons after each test.
 */
package adwords.fl.com.awords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import adwords.fl.com.awords.Activity.LearnActivity;
import adwords.fl.com.awords.Activity.LearnPreviewActivity;
import adwords.fl.com.awords.Activity.MainActivity;
import adwords.fl.com.awords.Entity.Question;
import adwords.fl.com.awords.R;
import adwords.fl.com.awords.Utils.Config;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.data.FlashcardDBHelper;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.triggertrap.seekarc.SeekArc;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LearnTest {

    @After
    public void tearDown() {
        AppDriver.killProcess();
    }

    private static Activity openSet(String topic, String set) {
        Activity home = AppDriver.selectTopic(topic);
        AppDriver.tap(home, set);
        return AppDriver.next();
    }

    @Test
    public void previewListsTheSetWithAnswersAndItsSettings() {
        Activity preview = openSet("Science quiz", "Practice test 1");
        List<String> texts = AppDriver.texts(preview);
        assertTrue(texts.containsAll(Arrays.asList("Setting & Preview", "Multiple choice", "Multiple choice questions", "True / false questions", "Show image",
                "1. What is the chemical symbol for water?", "H2O", "10. Which state of matter has a fixed shape?", "Solid")));
        assertFalse(texts.contains("Cards"));
        assertEquals(10, ((RecyclerView) preview.findViewById(R.id.rvQuestions)).getAdapter().getItemCount());

        // One question type is kept ticked: with none, Start is disabled
        View start = preview.findViewById(R.id.btnStartTest);
        ((CheckBox) preview.findViewById(R.id.cbMultipleChoice)).setChecked(false);
        assertFalse(start.isEnabled());
        ((CheckBox) preview.findViewById(R.id.cbTrueFalse)).setChecked(true);
        assertTrue(start.isEnabled());

        AppDriver.tap(preview, "True / false");
        // answer reads this field to choose how to answer: 0 for cards, 1 for true/false and any
        // other value for multiple choice.
        assertEquals(1, SessionData.getInstance().rbSelectedPosition);
        AppDriver.tap(preview, "Start test");
        Activity learn = AppDriver.next();
        assertTrue(learn instanceof LearnActivity);
        assertEquals(Config.USING_SET_PURPOSE.LEARNING, learn.getIntent().getSerializableExtra(LearnActivity.EXTRA_USING_SET_PURPOSE));
        // The first set is sent as index 0.
        assertEquals(0, learn.getIntent().getIntExtra(LearnPreviewActivity.EXTRA_PREVIEW_SET_INDEX, -1));
    }

    @Test
    public void multipleChoiceRunRecordsEachAnswerAndHomeShowsTheSetsPercent() {
        Activity preview = openSet("Science quiz", "Practice test 1");
        AppDriver.tap(preview, "Start test");
        Activity learn = AppDriver.next();
        assertTrue(AppDriver.texts(learn).containsAll(Arrays.asList("1/10", "What is the chemical symbol for water?", "H2O", "CO2")));
        assertEquals(View.VISIBLE, learn.findViewById(R.id.iv_image).getVisibility());
        // With 7 of 10 right, the set's count and the correct total become 7 and the incorrect
        // total becomes 3.
        AppDriver.answer(learn, 7);

        FlashcardDBHelper dbHelper = FlashcardDBHelper.getInstance(learn);
        assertEquals(7, dbHelper.getSetById(0).getCorrectAnswer());
        assertEquals(7, dbHelper.getNumberOfCorrectQuestions());
        assertEquals(3, dbHelper.getNumberOfIncorrectQuestions());

        // Coming back to the learn screen from the score screen is what opens home here, which
        // then shows 7 of 10 as 70%.
        AppDriver.comeBack(learn);
        Activity home = AppDriver.next();
        assertTrue(home instanceof MainActivity);
        assertTrue(AppDriver.texts(home).containsAll(Arrays.asList("70%", "10 questions / 7 learned")));

        // A new run of the same set starts its count again
        AppDriver.tap(home, "Practice test 1");
        AppDriver.tap(AppDriver.next(), "Start test");
        AppDriver.answer(AppDriver.next(), 2);
        // The count is 2 rather than 9, since the new run does not add to the previous run's 7.
        assertEquals(2, dbHelper.getSetById(0).getCorrectAnswer());
    }

    @Test
    public void scoreScreenShowsThePercentTheMissedCountAndEachAnswer() {
        Activity preview = openSet("Science quiz", "Practice test 1");
        AppDriver.tap(preview, "Start test");
        // With 7 of 10 right, the screen shows 70% and 3 missed, and the seek arc's progress holds
        // the same 70.
        Activity score = AppDriver.answer(AppDriver.next(), 7);

        List<String> texts = AppDriver.texts(score);
        assertTrue(texts.containsAll(Arrays.asList("Your Score", "70%", "You missed 3 out of 10 questions", "Continue",
                "Your answer: H2O (right)", "Your answer: Magnetism (wrong)")));
        assertEquals(70, ((SeekArc) score.findViewById(R.id.score_seek_arc)).getProgress());
        assertFalse(texts.contains("Multiple choice"));

        AppDriver.tap(score, "Continue");
        assertTrue(score.isFinishing());
    }

    @Test
    public void trueFalseRunRecordsEachAnswer() {
        Activity preview = openSet("Science quiz", "Practice test 2");
        AppDriver.tap(preview, "True / false");
        AppDriver.tap(preview, "Start test");
        // Practice test 2 is set index 1; 4 of 10 right gives 40% and 6 incorrect.
        Activity score = AppDriver.answer(AppDriver.next(), 4);
        assertTrue(AppDriver.texts(score).containsAll(Arrays.asList("40%", "You missed 6 out of 10 questions")));
        FlashcardDBHelper dbHelper = FlashcardDBHelper.getInstance(score);
        assertEquals(4, dbHelper.getSetById(1).getCorrectAnswer());
        assertEquals(6, dbHelper.getNumberOfIncorrectQuestions());
    }

    @Test
    public void cardRunStartsWithTheDefinitionAndTheSettingsSurviveARestart() {
        Activity preview = openSet("World capitals", "Flashcard set 1");
        assertTrue(AppDriver.texts(preview).containsAll(Arrays.asList("Cards", "Matching game", "1. France", "Paris")));
        AppDriver.tap(preview, "Start with definition");
        // This tap turns instant feedback off, as the check after the restart shows, so the
        // answers below go on without a Right! or Wrong! step.
        AppDriver.tap(preview, "Instant feedback");
        AppDriver.tap(preview, "Start learning");
        Activity learn = AppDriver.next();
        assertTrue(AppDriver.texts(learn).containsAll(Arrays.asList("1/10", "Paris")));
        // With start with definition on, the card first shows the definition; tapping it brings up
        // the term and the knew-it buttons.
        AppDriver.tap(learn, "Paris");
        assertTrue(AppDriver.texts(learn).containsAll(Arrays.asList("France", "I knew it")));

        // Without instant feedback each answer goes straight on
        AppDriver.tap(learn, "I knew it");
        assertTrue(AppDriver.texts(learn).containsAll(Arrays.asList("2/10", "Tokyo")));
        // answer resumes from 2/10, index 1, and marks indices 1 to 7 right; with the first card
        // already known, that makes 8 of 10, or 80%.
        Activity score = AppDriver.answer(learn, 8);
        assertTrue(AppDriver.texts(score).containsAll(Arrays.asList("80%", "You missed 2 out of 10 terms")));

        // Both switches are read back after SessionData is rebuilt, so this checks that they
        // outlive the process.
        AppDriver.restartProcess();
        assertTrue(SessionData.getInstance().isStartWithDefinition());
        assertFalse(SessionData.getInstance().isInstantFeedBack());
    }

    private static List<Integer> idsInMemory() {
        // The ids are sorted so the checks below do not depend on the order in which the review
        // loaded the questions.
        List<Integer> ids = new ArrayList<>();
        for (Question question : SessionData.getInstance().listQuestionsOfInMemory) ids.add(question.getId());
        Collections.sort(ids);
        return ids;
    }

    @Test
    public void reviewCountsAndListsMissedPassedAndBookmarkedQuestions() {
        Activity home = AppDriver.selectTopic("Science quiz");
        AppDriver.tap(home, "Review");
        View review = home.findViewById(R.id.fl_fragment);
        // With nothing answered yet, both review buttons only show a toast.
        review.findViewById(R.id.btStart).performClick();
        assertEquals("You have no missed questions.", ShadowToast.getTextOfLatestToast());
        review.findViewById(R.id.bt_start_bookmark).performClick();
        assertEquals("You have no bookmarked questions.", ShadowToast.getTextOfLatestToast());

        AppDriver.tap(home, "Sets");
        AppDriver.tap(home, "Practice test 1");
        Activity preview = AppDriver.next();
        RecyclerView list = (RecyclerView) preview.findViewById(R.id.rvQuestions);
        // Rows 1 and 4 of the list are bookmarked; their ids, 1 and 4, come back below.
        list.getChildAt(1).findViewById(R.id.cb_bookmark).performClick();
        list.getChildAt(4).findViewById(R.id.cb_bookmark).performClick();
        AppDriver.tap(preview, "Start test");
        AppDriver.answer(AppDriver.next(), 7);

        // A new home is started directly so the review tab shows the run's results.
        home = AppDriver.start(new Intent(home, MainActivity.class));
        AppDriver.tap(home, "Review");
        // 7 right of 10 leaves 3 missed and 7 passed, next to the 2 bookmarks.
        assertTrue(AppDriver.texts(home).containsAll(Arrays.asList("3 questions", "7 questions", "2 questions")));
        review = home.findViewById(R.id.fl_fragment);
        review.findViewById(R.id.btStart).performClick();
        assertTrue(AppDriver.next() instanceof LearnPreviewActivity);
        // The missed ones are the last three, ids 7 to 9, since answer marks only the first 7
        // right.
        assertEquals(Arrays.asList(7, 8, 9), idsInMemory());

        review.findViewById(R.id.bt_start_bookmark).performClick();
        Activity bookmarked = AppDriver.next();
        assertTrue(AppDriver.texts(bookmarked).contains("1. Which planet is closest to the Sun?"));
        assertEquals(Arrays.asList(1, 4), idsInMemory());
    }
}
