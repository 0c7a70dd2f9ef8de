/*
 * Runs one pass over the shared question list. initData picks the mode, and showQuestion draws the
 * current question and its answer buttons. Each button calls answer, and answer or the Next button
 * calls nextQuestion, until the last question hands the count of right answers to
 * LearnPreviewActivity. Each answer is written to the question object and to per-question
 * statistics in the database, and outside exams to the set's correct count. currentIndex,
 * shownQuestion and isTrueFalseShowingRightAnswer carry state from showing a question to answering
 * it.
 */
package adwords.fl.com.awords.Activity;

import adwords.fl.com.awords.Entity.Question;
import adwords.fl.com.awords.R;
import adwords.fl.com.awords.Utils.Config;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.Utils.Utils;
import adwords.fl.com.awords.data.FlashcardDBHelper;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * Asks the questions of SessionData.listQuestionsOfInMemory one at a time, as cards (0), true or
 * false (1) or multiple choice (2), records each answer, then opens the score screen.
 */
public class LearnActivity extends BaseActivity {
    /**
     * Intent key for a Config.USING_SET_PURPOSE value; EXAM turns on exam mode, and any other
     * value or none means learning.
     */
    public static String EXTRA_USING_SET_PURPOSE = "EXTRA_USING_SET_PURPOSE";

    private TextView tvProgress;
    private TextView tvQuestion;
    private TextView tvAnswer;
    private TextView tvFeedback;
    private ImageView ivImage;
    private LinearLayout llAnswers;
    private Button btnNext;

    private ArrayList<Question> listQuestions;
    /**
     * The question as displayed; for cards it may be the switched version, while answers are
     * recorded on the unswitched list entry.
     */
    private Question shownQuestion;
    private int currentIndex;
    private int numberOfCorrect;
    /**
     * Set to -1 when the intent carries no set index; set statistics are only touched when it is 0
     * or more and the run is not an exam.
     */
    private int setIndex;
    /**
     * Drives both how showQuestion builds the screen and how answer scores the value of a button.
     */
    private int learnType;
    private boolean isExam;
    /**
     * Whether the true or false statement shows the real answer; answer compares the user's choice
     * against it.
     */
    private boolean isTrueFalseShowingRightAnswer;
    /**
     * Set once the last question opens the score screen, so coming back to this screen goes home.
     */
    private boolean isRunFinished;
    private Random random = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn);
    }

    @Override
    protected void initView() {
        super.initView();
        tvProgress = (TextView) findViewById(R.id.tv_progress);
        tvQuestion = (TextView) findViewById(R.id.tv_question);
        tvAnswer = (TextView) findViewById(R.id.tv_answer);
        tvFeedback = (TextView) findViewById(R.id.tv_feedback);
        ivImage = (ImageView) findViewById(R.id.iv_image);
        llAnswers = (LinearLayout) findViewById(R.id.ll_answers);
        btnNext = (Button) findViewById(R.id.btn_next);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextQuestion();
            }
        });
        // A tap on a card turns it over, then the user says whether they knew it
        tvQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only turns a card that is still face down: it has no answer buttons yet and no
                // Next button showing, so a second tap, or a tap after answering, does nothing.
                if (learnType == 0 && llAnswers.getChildCount() == 0 && btnNext.getVisibility() != View.VISIBLE) {
                    tvAnswer.setText(shownQuestion.getAnswerText());
                    tvAnswer.setVisibility(View.VISIBLE);
                    addAnswerButton(getString(R.string.learn_knew), 1);
                    addAnswerButton(getString(R.string.learn_did_not_know), 0);
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        isExam = getIntent().getSerializableExtra(EXTRA_USING_SET_PURPOSE) == Config.USING_SET_PURPOSE.EXAM;
        setIndex = getIntent().getIntExtra(LearnPreviewActivity.EXTRA_PREVIEW_SET_INDEX, -1);
        // An exam is always asked as multiple choice
        learnType = isExam ? 2 : SessionData.getInstance().rbSelectedPosition;
        listQuestions = SessionData.getInstance().listQuestionsOfInMemory;
        // A learning run of a set clears the set's stored correct count, which answer then builds
        // up again.
        if (!isExam && setIndex >= 0) {
            FlashcardDBHelper.getInstance(this).resetCorrectNumber(setIndex);
        }
        // The list must hold at least one question, since showQuestion calls get on the index.
        showQuestion(0);
    }

    private void showQuestion(int index) {
        currentIndex = index;
        Question question = listQuestions.get(index);
        // Cards may start with the definition side; the switched question is used for the display
        // and for the feedback text.
        shownQuestion = learnType == 0 && SessionData.getInstance().isStartWithDefinition()
                ? question.getSwitchedQuestion() : question;

        tvProgress.setText((index + 1) + "/" + listQuestions.size());
        tvQuestion.setText(shownQuestion.getQuestion());
        tvAnswer.setVisibility(View.GONE);
        tvFeedback.setVisibility(View.GONE);
        btnNext.setVisibility(View.GONE);
        llAnswers.removeAllViews();

        ivImage.setVisibility(View.GONE);
        // Images are read from assets under images/; if the file can't be opened, the image stays
        // hidden.
        if (SessionData.getInstance().isShowImage() && !Utils.isEmptyString(question.getImage())) {
            try {
                ivImage.setImageBitmap(BitmapFactory.decodeStream(getAssets().open("images/" + question.getImage())));
                ivImage.setVisibility(View.VISIBLE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (learnType == 1) {
            // On average, half the statements show the real answer and the rest show a wrong one.
            isTrueFalseShowingRightAnswer = random.nextBoolean();
            tvAnswer.setText(isTrueFalseShowingRightAnswer ? question.getAnswerText() : question.getWrongAnswerForTFQuestion());
            tvAnswer.setVisibility(View.VISIBLE);
            addAnswerButton(getString(R.string.learn_true), 1);
            addAnswerButton(getString(R.string.learn_false), 0);
        } else if (learnType == 2) {
            // Empty options get no button, and each value comes from its slot: the third option
            // answers 3 even when the second is empty.
            String[] options = {question.getO1(), question.getO2(), question.getO3(), question.getO4()};
            for (int i = 0; i < options.length; i++) {
                if (!Utils.isEmptyString(options[i])) {
                    addAnswerButton(options[i], i + 1);
                }
            }
        }
    }

    private void addAnswerButton(final String text, final int value) {
        Button button = new Button(this);
        button.setText(text);
        button.setAllCaps(false);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(text, value);
            }
        });
        llAnswers.addView(button);
    }

    // value: the option index for multiple choice, otherwise 1 for "knew it" or "true", 0 for the other
    private void answer(String text, int value) {
        Question question = listQuestions.get(currentIndex);
        boolean isCorrect;
        if (learnType == 2) {
            question.setUserAnswerTextFromIndex(value);
            isCorrect = value == question.getAnswerIndex();
        } else {
            question.setAnswerFromUser(text);
            // For true or false, True (1) is right when the real answer was shown, since
            // (1==1)==true. False (0) is right when a wrong one was shown, since (0==1)==false.
            // For cards, "knew it" (1) counts as right.
            isCorrect = learnType == 1 ? (value == 1) == isTrueFalseShowingRightAnswer : value == 1;
        }
        question.setAnswered(true);
        question.setAnsweredCorrectly(isCorrect);

        FlashcardDBHelper dbHelper = FlashcardDBHelper.getInstance(this);
        dbHelper.updateQuestionStatistic(question.getId(), isCorrect);
        if (isCorrect) {
            numberOfCorrect++;
            if (!isExam && setIndex >= 0) {
                dbHelper.incrementCorrectNumberOfSet(setIndex);
            }
        }

        // With instant feedback the buttons are removed, so the question cannot be answered twice,
        // and the user moves on with Next; otherwise the next question appears at once.
        if (SessionData.getInstance().isInstantFeedBack()) {
            llAnswers.removeAllViews();
            tvFeedback.setText(isCorrect ? getString(R.string.learn_right)
                    : getString(R.string.learn_wrong, shownQuestion.getAnswerText()));
            tvFeedback.setTextColor(ContextCompat.getColor(this, isCorrect ? R.color.answerRight : R.color.answerWrong));
            tvFeedback.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.VISIBLE);
        } else {
            nextQuestion();
        }
    }

    private void nextQuestion() {
        // At the last index the run ends instead: with 10 questions, answering index 9 opens the
        // score screen.
        if (currentIndex + 1 < listQuestions.size()) {
            showQuestion(currentIndex + 1);
        } else {
            isRunFinished = true;
            LearnPreviewActivity.startLearningPreviewActivity(this, true, setIndex, true, isExam, numberOfCorrect);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the score screen
        if (isRunFinished) {
            // onRestart also follows other interruptions, but isRunFinished is only true once the
            // score screen was opened.
            goHome();
        }
    }

    private void goHome() {
        Intent intent = new Intent(this, MainActivity.class);
        // Clearing the task means Back from the home screen does not return to this run.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
