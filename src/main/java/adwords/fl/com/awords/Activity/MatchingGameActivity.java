/*
 * Lays out every question and its answer as shuffled buttons on one board, and the two cards of a
 * pair are tagged with the same index. The first tap starts the clock: tick redraws the elapsed
 * time every 100 ms, and when a limit is set, timeUp ends the game as lost. Tapping two cards with
 * equal tags hides both. When pairsLeft reaches zero the game is won, and the time may become the
 * stored best. All timing runs through one Handler, whose callbacks are cleared on every start,
 * end and destroy.
 */
package adwords.fl.com.awords.Activity;

import adwords.fl.com.awords.Entity.Question;
import adwords.fl.com.awords.R;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.data.FlashcardDBHelper;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Matching game: tap a term, then its answer, until the board is empty, against the clock.
 * GAME_CONFIG is "time|questions": the time limit in seconds, then the number of pairs.
 */
public class MatchingGameActivity extends BaseActivity {
    /**
     * Intent flag: true takes pairs from the shared in-memory list, false takes random questions
     * from the database.
     */
    public static final String EXTRA_PLAY_FROM_SET = "extra_play_from_set";
    /**
     * Used when GAME_CONFIG has no usable second part.
     */
    private static final int DEFAULT_NUMBER_OF_PAIRS = 6;

    private LinearLayout llBoard;
    private TextView tvTimer;
    private TextView tvResult;
    private Button btnPlayAgain;

    private Handler handler = new Handler();
    /**
     * The first card of a pending pair, or null when none is picked.
     */
    private Button selectedCard;
    private int pairsLeft;
    /**
     * 0 means no time limit, and timeUp is never posted.
     */
    private int timeLimitSeconds;
    private long startTime;
    /**
     * isStarted holds the clock back until the first tap; isOver makes every later tap do nothing
     * once the game has ended.
     */
    private boolean isStarted;
    private boolean isOver;

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            tvTimer.setText(formatTime(SystemClock.elapsedRealtime() - startTime));
            // Posts itself again, so it keeps running until the handler's callbacks are removed.
            handler.postDelayed(this, 100);
        }
    };

    private Runnable timeUp = new Runnable() {
        @Override
        public void run() {
            endGame(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matching_game);
    }

    @Override
    protected void initView() {
        super.initView();
        llBoard = (LinearLayout) findViewById(R.id.ll_board);
        tvTimer = (TextView) findViewById(R.id.tv_timer);
        tvResult = (TextView) findViewById(R.id.tv_result);
        btnPlayAgain = (Button) findViewById(R.id.btn_play_again);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnPlayAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGame();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        startGame();
    }

    private void startGame() {
        // split takes a regular expression, so the bar is escaped. "60|8" gives a 60 s limit and 8
        // pairs; "abc" gives no limit and 6 pairs.
        String[] gameConfig = SessionData.getInstance().configEntity.GAME_CONFIG.split("\\|");
        timeLimitSeconds = readPositive(gameConfig[0], 0);
        int numberOfPairs = readPositive(gameConfig.length > 1 ? gameConfig[1] : "", DEFAULT_NUMBER_OF_PAIRS);

        List<Question> questions;
        if (getIntent().getBooleanExtra(EXTRA_PLAY_FROM_SET, false)) {
            questions = new ArrayList<>(SessionData.getInstance().listQuestionsOfInMemory);
            Collections.shuffle(questions);
            // With fewer questions than pairs asked for, all of them are used, so pairsLeft can be
            // below numberOfPairs.
            questions = questions.subList(0, Math.min(numberOfPairs, questions.size()));
        } else {
            questions = FlashcardDBHelper.getInstance(this).getListRandomQuestions(numberOfPairs);
        }

        // Drops any queued tick or timeUp from an earlier game before the state is reset.
        handler.removeCallbacksAndMessages(null);
        isStarted = false;
        isOver = false;
        selectedCard = null;
        // With no questions, pairsLeft is 0 and the board is empty, so there is no card to tap and
        // no end.
        pairsLeft = questions.size();

        // The two cards of a pair carry the same tag
        ArrayList<Button> cards = new ArrayList<>();
        for (int i = 0; i < questions.size(); i++) {
            cards.add(newCard(questions.get(i).getQuestion(), i));
            cards.add(newCard(questions.get(i).getAnswerText(), i));
        }
        Collections.shuffle(cards);
        llBoard.removeAllViews();
        for (Button card : cards) {
            llBoard.addView(card);
        }

        tvTimer.setText(formatTime(0));
        tvResult.setVisibility(View.GONE);
        btnPlayAgain.setVisibility(View.GONE);
    }

    private Button newCard(String text, int pairIndex) {
        Button card = new Button(this);
        card.setText(text);
        card.setAllCaps(false);
        card.setBackgroundColor(ContextCompat.getColor(this, R.color.cardNormal));
        // The tag is the boxed pair index, so onCardTapped compares two tags with equals.
        card.setTag(pairIndex);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCardTapped((Button) v);
            }
        });
        return card;
    }

    private void onCardTapped(Button card) {
        if (isOver) {
            return;
        }
        if (!isStarted) {
            isStarted = true;
            startTime = SystemClock.elapsedRealtime();
            handler.post(tick);
            if (timeLimitSeconds > 0) {
                // The limit is multiplied as a long, so a large second count does not overflow
                // int.
                handler.postDelayed(timeUp, timeLimitSeconds * 1000L);
            }
        }

        // Tapping a first card, or the selected card again, resets every card's colour, which also
        // clears the red of a wrong pair; tapping the selected card again unselects it.
        if (selectedCard == null || selectedCard == card) {
            for (int i = 0; i < llBoard.getChildCount(); i++) {
                llBoard.getChildAt(i).setBackgroundColor(ContextCompat.getColor(this, R.color.cardNormal));
            }
            selectedCard = selectedCard == card ? null : card;
            if (selectedCard != null) {
                card.setBackgroundColor(ContextCompat.getColor(this, R.color.cardSelected));
            }
        } else if (selectedCard.getTag().equals(card.getTag())) {
            selectedCard.setVisibility(View.GONE);
            card.setVisibility(View.GONE);
            selectedCard = null;
            pairsLeft--;
            if (pairsLeft == 0) {
                endGame(true);
            }
        } else {
            // A wrong pair turns red and the selection clears; the red stays until the next fresh
            // selection.
            selectedCard.setBackgroundColor(ContextCompat.getColor(this, R.color.cardWrong));
            card.setBackgroundColor(ContextCompat.getColor(this, R.color.cardWrong));
            selectedCard = null;
        }
    }

    private void endGame(boolean isWon) {
        isOver = true;
        handler.removeCallbacksAndMessages(null);
        if (isWon) {
            // Elapsed milliseconds; 12345 ms shows as "12.3 s".
            int time = (int) (SystemClock.elapsedRealtime() - startTime);
            tvTimer.setText(formatTime(time));
            // The best time is the least time
            if (time < SessionData.getInstance().getMatchingGameHighestScore()) {
                // A time equal to the stored one does not replace it.
                SessionData.getInstance().setMatchingGameHighestScore(time);
            }
            tvResult.setText(getString(R.string.matching_won, formatTime(time),
                    formatTime(SessionData.getInstance().getMatchingGameHighestScore())));
        } else {
            tvResult.setText(R.string.matching_lost);
        }
        tvResult.setVisibility(View.VISIBLE);
        btnPlayAgain.setVisibility(View.VISIBLE);
    }

    // A part that is not a positive number, such as the -1 of an unsaved value, gives the default
    private static int readPositive(String text, int defaultValue) {
        try {
            // trim lets " 8" read as 8, and zero and negative numbers fall back to the default
            // just as non-numbers do.
            int value = Integer.parseInt(text.trim());
            return value > 0 ? value : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static String formatTime(long milliseconds) {
        // Locale.US keeps a dot as the decimal mark on every device.
        return String.format(Locale.US, "%.1f s", milliseconds / 1000f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops tick and timeUp, which would otherwise keep firing for a closed screen.
        handler.removeCallbacksAndMessages(null);
    }
}
