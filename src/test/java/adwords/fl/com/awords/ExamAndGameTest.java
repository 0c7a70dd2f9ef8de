/*
 * Drives a topic's exam and matching game through AppDriver and checks what they show and store.
 * The exam test answers runs with a set number of right answers, then checks the score, the saved
 * exam and its questions. The game tests tap cards and move the main looper's clock forward, so
 * the game times are known. tearDown drops the singletons, so each test starts as a fresh process.
 */
package adwords.fl.com.awords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adwords.fl.com.awords.Activity.LearnActivity;
import adwords.fl.com.awords.Activity.MatchingGameActivity;
import adwords.fl.com.awords.Entity.Exam;
import adwords.fl.com.awords.Entity.PracticeTest;
import adwords.fl.com.awords.Entity.Question;
import adwords.fl.com.awords.R;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.Utils.Utils;
import adwords.fl.com.awords.data.ExamDBHelper;
import adwords.fl.com.awords.data.FlashcardDBHelper;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ExamAndGameTest {

    @After
    public void tearDown() {
        AppDriver.killProcess();
    }

    private static Activity openExamTab(String topic) {
        Activity home = AppDriver.selectTopic(topic);
        // The Exam tab changes what home shows and starts no activity, so home is returned.
        AppDriver.tap(home, "Exam");
        return home;
    }

    private static void wait(int milliseconds) {
        // Unlike AppDriver.idle, which runs only tasks already due, this moves the looper's clock
        // forward and runs whatever falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
    }

    private static List<Button> cards(Activity game) {
        ViewGroup board = (ViewGroup) game.findViewById(R.id.ll_board);
        List<Button> cards = new ArrayList<>();
        for (int i = 0; i < board.getChildCount(); i++) {
            if (board.getChildAt(i).getVisibility() == View.VISIBLE) cards.add((Button) board.getChildAt(i));
        }
        return cards;
    }

    /** Matches every pair, waiting this long before each tap. */
    private static void matchAll(Activity game, int millisecondsPerTap) {
        List<Button> cards;
        // The loop ends only once no card is visible, so it relies on each matched pair leaving
        // the visible state; the first card's partner is found by an equal tag.
        while (!(cards = cards(game)).isEmpty()) {
            Button first = cards.get(0);
            for (Button other : cards.subList(1, cards.size())) {
                if (other.getTag().equals(first.getTag())) {
                    // One wait comes before each tap: 6 pairs mean 12 taps, so 500 ms per tap
                    // moves the clock 6000 ms in all.
                    wait(millisecondsPerTap);
                    first.performClick();
                    wait(millisecondsPerTap);
                    other.performClick();
                    break;
                }
            }
        }
    }

    @Test
    public void examIsBuiltAnsweredScoredSavedAndRestarted() {
        Activity home = openExamTab("Science quiz");
        assertTrue(AppDriver.texts(home).contains("15 questions"));
        home.findViewById(R.id.fl_fragment).findViewById(R.id.btStart).performClick();
        Activity learn = AppDriver.next();
        assertTrue(learn instanceof LearnActivity);
        assertTrue(AppDriver.texts(learn).contains("1/15"));
        // The first 12 of the 15 are answered right, giving 80% and 3 missed; the last one, index
        // 14, is answered wrong.
        Activity score = AppDriver.answer(learn, 12);
        assertTrue(AppDriver.texts(score).containsAll(Arrays.asList("80%", "You missed 3 out of 15 questions", "Restart")));
        // Rotating the score screen shows it again without saving the exam twice
        score = AppDriver.recreate(score);
        assertTrue(AppDriver.texts(score).contains("80%"));

        ExamDBHelper examDBHelper = ExamDBHelper.getInstance(score);
        assertEquals(1, examDBHelper.getNumberOfExams());
        Exam exam = examDBHelper.getListOfExams().get(0);
        assertEquals(80, exam.getTotalScore());
        assertEquals(Utils.getCurrentDateToString(), exam.getDateTaken());
        List<Question> saved = examDBHelper.getQuestionOfExam(exam.getId());
        assertEquals(15, saved.size());
        Question last = SessionData.getInstance().listQuestionsOfInMemory.get(14);
        // That last question is saved as wrong, with the same user answer as its in-memory copy.
        assertTrue(saved.stream().anyMatch(q -> q.getId() == last.getId() && !q.isAnsweredCorrectly()
                && q.getAnswerFromUser().equals(last.getAnswerFromUser())));

        // An exam touches no set's count, only the questions' streaks
        FlashcardDBHelper dbHelper = FlashcardDBHelper.getInstance(score);
        for (PracticeTest set : dbHelper.getListAllSets()) assertEquals(0, set.getCorrectAnswer());
        assertEquals(12, dbHelper.getNumberOfCorrectQuestions());

        AppDriver.tap(score, "Restart");
        // The second exam scores 9 of 15, which is 60%, so the average of 80 and 60 is 70.
        AppDriver.answer(AppDriver.next(), 9);
        assertEquals(2, examDBHelper.getNumberOfExams());
        assertEquals(70, examDBHelper.getAverageExamScore());
    }

    @Test
    public void matchingGameEndsWithItsTimeAndKeepsTheBestTime() {
        Activity home = openExamTab("Science quiz");
        home.findViewById(R.id.btStartMatch).performClick();
        Activity game = AppDriver.next();
        assertTrue(game instanceof MatchingGameActivity);
        List<Button> cards = cards(game);
        assertEquals(12, cards.size());

        // A wrong pair stays on the board
        Button first = cards.get(0);
        // When card 1 is card 0's partner, card 2 cannot be one too if each tag is on two cards,
        // so this pair never matches.
        Button wrong = cards.get(1).getTag().equals(first.getTag()) ? cards.get(2) : cards.get(1);
        first.performClick();
        wrong.performClick();
        assertEquals(12, cards(game).size());

        matchAll(game, 500);
        int best = SessionData.getInstance().getMatchingGameHighestScore();
        // Counted from the wrong pair's first tap, the 12 waits of 500 ms in matchAll give 6000
        // ms, so the best time lies from 6000 to just under 7000; in bestText, 6000 reads 6.0 s.
        assertTrue(best >= 6000 && best < 7000);
        String bestText = String.format(Locale.US, "%.1f s", best / 1000f);
        assertTrue(AppDriver.texts(game).contains("Done in " + bestText + ". Best time: " + bestText));

        AppDriver.tap(game, "Play again");
        matchAll(game, 700);
        // In the slower run, 11 waits of 700 ms follow the first tap, which is 7700 ms and gives
        // Done in 7.; the faster best time stays.
        assertEquals(best, SessionData.getInstance().getMatchingGameHighestScore());
        assertTrue(AppDriver.texts(game).stream().anyMatch(t -> t.startsWith("Done in 7.") && t.endsWith("Best time: " + bestText)));
        // restartProcess drops the in-memory SessionData and runs initData again, so this checks
        // that the best time outlives it.
        AppDriver.restartProcess();
        assertEquals(best, SessionData.getInstance().getMatchingGameHighestScore());
    }

    @Test
    public void gameFromAFlashcardSetUsesItsTermsAndTheConfiguredLimits() {
        Activity home = AppDriver.selectTopic("World capitals");
        AppDriver.tap(home, "Flashcard set 2");
        Activity preview = AppDriver.next();
        AppDriver.tap(preview, "Matching game");
        AppDriver.tap(preview, "Start learning");
        Activity game = AppDriver.next();
        // Set 2 holds the last two terms only
        List<String> texts = new ArrayList<>();
        for (Button card : cards(game)) texts.add(card.getText().toString());
        texts.sort(null);
        assertEquals(Arrays.asList("Australia", "Canberra", "Madrid", "Spain"), texts);

        // "time|questions": a part that is not a positive number means no limit, or 6 pairs
        SessionData.getInstance().configEntity.GAME_CONFIG = "1|-1";
        // The screen is started afresh so the new one reads the changed GAME_CONFIG.
        game = AppDriver.start(new android.content.Intent(game, MatchingGameActivity.class));
        assertEquals(12, cards(game).size());
        cards(game).get(0).performClick();
        wait(1000);
        // The limit of 1 runs out within the 1000 ms advanced; after that, a tap takes no card off
        // the board.
        assertTrue(AppDriver.texts(game).contains("Time is up! You lost."));
        cards(game).get(1).performClick();
        assertEquals(12, cards(game).size());

        SessionData.getInstance().configEntity.GAME_CONFIG = "-1|3";
        game = AppDriver.start(new android.content.Intent(game, MatchingGameActivity.class));
        assertEquals(6, cards(game).size());
        cards(game).get(0).performClick();
        // With no time limit, 100000 ms pass without ending the game; matchAll's 1 ms waits add
        // only a few more, so the time reads 100.x s.
        wait(100000);
        matchAll(game, 1);
        assertTrue(AppDriver.texts(game).stream().anyMatch(t -> t.startsWith("Done in 100.")));
    }
}
