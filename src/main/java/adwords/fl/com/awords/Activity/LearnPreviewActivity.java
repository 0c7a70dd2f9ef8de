/*
 * Shows either a settings-and-preview screen for a set of questions or a score screen after a run,
 * chosen by the intent extras that startLearningPreviewActivity writes. In preview mode initData
 * loads the questions from FlashcardDBHelper and stores them in
 * SessionData.listQuestionsOfInMemory, and the score screen later reads that same list to compute
 * the percentage. The checkboxes, switches and radio buttons mirror flags on the SessionData
 * singleton, and each change is written straight back there for the learning screens to read.
 * initView must find the views before initEvent and initData touch them. The start button routes
 * to the learning, matching or exam-builder screen depending on mode and the selected radio
 * position.
 */
package adwords.fl.com.awords.Activity;

import adwords.fl.com.awords.Adapter.QuestionAdapter;
import adwords.fl.com.awords.Entity.PracticeTest;
import adwords.fl.com.awords.Entity.Question;
import adwords.fl.com.awords.Fragment.ReviewFragment;
import adwords.fl.com.awords.R;
import adwords.fl.com.awords.Utils.Config;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.Utils.SoundPlayerUtils;
import adwords.fl.com.awords.Utils.Utils;
import adwords.fl.com.awords.data.ExamDBHelper;
import adwords.fl.com.awords.data.FlashcardDBHelper;
import adwords.fl.com.awords.view.QuestionRecycleView;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.triggertrap.seekarc.SeekArc;

import java.util.ArrayList;

public class LearnPreviewActivity extends BaseActivity {
    // Properties of this class
    public static String EXTRA_PREVIEW_SET_INDEX = "EXTRA_PREVIEW_SET_INDEX";
    /**
     * Boolean extra: true shows the score screen instead of the preview. It defaults to false.
     */
    public static String EXTRA_PREVIEW_DISPLAY_SCORE = "EXTRA_PREVIEW_DISPLAY_SCORE";
    /**
     * Boolean extra read on the score screen. True means the result comes from an exam, which
     * changes the button's target and saves the result through ExamDBHelper.
     */
    public static String EXTRA_PREVIEW_FROM_GAME = "EXTRA_PREVIEW_FROM_GAME";
    /**
     * Int extra with the number of correct answers, read only in score mode. It defaults to 0.
     */
    public static String EXTRA_PREVIEW_CORRECT_ANSWER = "EXTRA_PREVIEW_CORRECT_ANSWER";

    private QuestionRecycleView rvQuestions;
    private QuestionAdapter questionAdapter;
    private Button btnStartTest;
    private LinearLayout ll_back;

    // For score box
    private SeekArc scoreSeekArc;
    private RelativeLayout rlScore;
    private TextView tvScore;
    private TextView tvScoreDetail;
    private TextView tvPracticeTestTitle;

    // For learning types
    private LinearLayout llLearnTypes;
    private CheckBox cbMultipleChoice;
    private CheckBox cbTrueFalse;

    private AppCompatRadioButton rbTypeCard;
    private AppCompatRadioButton rbTypeTF;
    private AppCompatRadioButton rbTypeMC;
    private AppCompatRadioButton rbTypeMatch;
    private RelativeLayout rlStartWithDef;
    private RelativeLayout rlShowImage;

    private RelativeLayout rlTypeMC;
    private RelativeLayout rlTypeCard;
    private RelativeLayout rlTypeTF;
    private RelativeLayout rlTypeMatch;

    /**
     * Radio buttons in position order: 0 card, 1 true/false, 2 multiple choice, 3 matching. The
     * index is what SessionData.rbSelectedPosition stores, and position 3 sends the start button
     * to the matching game.
     */
    private AppCompatRadioButton[] arrRbType;

    private SwitchCompat swStartwDefinition;
    private SwitchCompat swInstantFeedback;
    private SwitchCompat swShowImage;

    private LinearLayout llSetSetting;

    // Data
    private ArrayList<Question> listQuestions;
    /**
     * Holds a set id or one of ReviewFragment's negative list indexes. It is read from the intent
     * only in preview mode and is forwarded to LearnActivity.
     */
    private int setIndex;
    private boolean isDisplayingScore = false;
    private boolean isDisplayingFromExam = false;
    private int correctAnswer;
    /**
     * Score as a whole percent, kept in a field so the seek-arc listener can restore it after a
     * drag.
     */
    private int percentFinished;
    /**
     * True when the activity is rebuilt from saved state. It is used to avoid saving the same exam
     * result twice.
     */
    private boolean isRecreated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isRecreated = savedInstanceState != null;
        setContentView(R.layout.activity_learn_setting);
    }

    @Override
    protected void initView() {
        super.initView();

        // Find views
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        btnStartTest = (Button) findViewById(R.id.btnStartTest);
        tvPracticeTestTitle = (TextView) findViewById(R.id.tvSetNumber);
        rvQuestions = (QuestionRecycleView) findViewById(R.id.rvQuestions);

        rvQuestions.setLayoutManager(new LinearLayoutManager(this));
        rvQuestions.setNestedScrollingEnabled(false);
        // Uses the inner DividerItemDecoration with the divider drawable rather than the theme's
        // list divider.
        rvQuestions.addItemDecoration(new DividerItemDecoration(this, R.drawable.divider));

        // Find views relative to score box
        scoreSeekArc = (SeekArc) findViewById(R.id.score_seek_arc);
        rlScore = (RelativeLayout) findViewById(R.id.rl_score);
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvScoreDetail = (TextView) findViewById(R.id.tvScoreDetail);

        // set views
        llSetSetting = (LinearLayout) findViewById(R.id.ll_set_setting);

        // Find views relative to learning types select
        llLearnTypes = (LinearLayout) findViewById(R.id.ll_learn_types);

        cbMultipleChoice = (CheckBox) findViewById(R.id.cbMultipleChoice);
        cbTrueFalse = (CheckBox) findViewById(R.id.cbTrueFalse);

        // The boxes start from the session flags. initData later forces both on if both come back
        // unchecked.
        cbMultipleChoice.setChecked(SessionData.getInstance().isEnableMultipleChoice());
        cbTrueFalse.setChecked(SessionData.getInstance().isEnableTrueFalse());

        swStartwDefinition = (SwitchCompat) findViewById(R.id.swStartwDefinition);
        swStartwDefinition.setChecked(SessionData.getInstance().isStartWithDefinition());

        swInstantFeedback = (SwitchCompat) findViewById(R.id.swInstantFeedback);
        swInstantFeedback.setChecked(SessionData.getInstance().isInstantFeedBack());

        swShowImage = (SwitchCompat) findViewById(R.id.swShowImage);
        swShowImage.setChecked(SessionData.getInstance().isShowImage());

        rlShowImage = (RelativeLayout) findViewById(R.id.rl_show_image);
        rlStartWithDef = (RelativeLayout) findViewById(R.id.rl_start_with_def);

        // Starting with the definition applies only to flashcards. Otherwise the row is hidden and
        // the flag is cleared, so a value set during flashcard use does not carry into other
        // learning.
        if (SessionData.getInstance().isLearningFlashcard) {
            rlStartWithDef.setVisibility(View.VISIBLE);
        } else {
            rlStartWithDef.setVisibility(View.GONE);
            SessionData.getInstance().setStartWithDefinition(false);
        }

        rbTypeCard = (AppCompatRadioButton) findViewById(R.id.rbTypeCard);
        rbTypeTF = (AppCompatRadioButton) findViewById(R.id.rbTypeTF);
        rbTypeMC = (AppCompatRadioButton) findViewById(R.id.rbTypeMC);
        rbTypeMatch = (AppCompatRadioButton) findViewById(R.id.rbTypeMatching);

        arrRbType = new AppCompatRadioButton[]{rbTypeCard, rbTypeTF, rbTypeMC, rbTypeMatch};

        // Checks only the button at the saved position. The array must be built first, since
        // selectRbType walks it.
        selectRbType(SessionData.getInstance().rbSelectedPosition);

        rlTypeCard = (RelativeLayout) findViewById(R.id.rlTypeCard);
        rlTypeTF = (RelativeLayout) findViewById(R.id.rlTypeTF);
        rlTypeMC = (RelativeLayout) findViewById(R.id.rlTypeMC);
        rlTypeMatch = (RelativeLayout) findViewById(R.id.rlTypeMatching);

        // Card and matching types are offered only for flashcards. The true/false and
        // multiple-choice rows stay as the layout defines them.
        if (SessionData.getInstance().isLearningFlashcard) {
            rlTypeCard.setVisibility(View.VISIBLE);
            rlTypeMatch.setVisibility(View.VISIBLE);
        } else {
            rlTypeCard.setVisibility(View.GONE);
            rlTypeMatch.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        // This listener is replaced by the one set further down, because a view keeps a single
        // click listener. The later one is what runs.
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBackHandler();
            }
        });
        // Event for start button
        btnStartTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the score screen the button either restarts the exam builder in a fresh task
                // or closes this screen and returns to whatever started it.
                if (isDisplayingScore) {
                    if (isDisplayingFromExam) {
                        Intent i = new Intent(LearnPreviewActivity.this, ExamBuilderActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    } else {
                        finish();
                    }
                } else {
                    // Position 3 is matching, and the game is launched on top of this screen so
                    // back returns here. Other positions go to LearnActivity in a cleared task,
                    // carrying the set index under this class's extra key.
                    if (SessionData.getInstance().rbSelectedPosition == 3) {
                        Intent intent = new Intent(LearnPreviewActivity.this, MatchingGameActivity.class);
                        intent.putExtra(MatchingGameActivity.EXTRA_PLAY_FROM_SET, true);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(LearnPreviewActivity.this, LearnActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra(LearnActivity.EXTRA_USING_SET_PURPOSE, Config.USING_SET_PURPOSE.LEARNING);
                        intent.putExtra(EXTRA_PREVIEW_SET_INDEX, setIndex);
                        // Starting an activity from the base context, which is not an activity,
                        // needs FLAG_ACTIVITY_NEW_TASK, set above.
                        getBaseContext().startActivity(intent);
                    }
                }

                // The touch sound plays on every path, including right after finish().
                SoundPlayerUtils.playEffectSoundFromRaw(LearnPreviewActivity.this, R.raw.touch);
            }
        });

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the task and returns to MainActivity, started from the base context with
                // the new-task flag.
                Intent i = new Intent(LearnPreviewActivity.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getBaseContext().startActivity(i);
            }
        });

        cbMultipleChoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                SessionData.getInstance().setEnableMultipleChoice(checked);

                // isChecked already reflects the change. Unchecking the last box gives 0 and
                // disables the start button at half opacity; rechecking either box restores it.
                // The true/false listener below does the same.
                if (getNumberOfCheckedCheckbox() == 0) {
                    btnStartTest.setEnabled(false);
                    btnStartTest.setAlpha(0.5f);
                } else {
                    btnStartTest.setEnabled(true);
                    btnStartTest.setAlpha(1f);
                }
            }
        });

        cbTrueFalse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                SessionData.getInstance().setEnableTrueFalse(checked);

                if (getNumberOfCheckedCheckbox() == 0) {
                    btnStartTest.setEnabled(false);
                    btnStartTest.setAlpha(0.5f);
                } else {
                    btnStartTest.setEnabled(true);
                    btnStartTest.setAlpha(1f);
                }
            }
        });

        // The three switches only store their state. The learning screens read it back from
        // SessionData.
        swStartwDefinition.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SessionData.getInstance().setStartWithDefinition(isChecked);
            }
        });

        swShowImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SessionData.getInstance().setShowImage(isChecked);
            }
        });

        swInstantFeedback.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SessionData.getInstance().setInstantFeedBack(isChecked);
            }
        });

        for (int i = 0; i < arrRbType.length; i++) {
            // Copied into a final local so each anonymous listener keeps its own index instead of
            // the loop variable.
            final int position = i;
            arrRbType[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // selectRbType enforces the single selection by hand. The position is then
                    // saved for the start button and for the next visit to this screen.
                    selectRbType(position);
                    SessionData.getInstance().rbSelectedPosition = position;
                }
            });
        }
    }

    @Override
    protected void initData() {
        super.initData();

        FlashcardDBHelper flashcardDBHelper;
        PracticeTest practiceTest;

        // Both default to false, so an intent without extras opens the preview.
        isDisplayingScore = getIntent().getBooleanExtra(EXTRA_PREVIEW_DISPLAY_SCORE, false);
        isDisplayingFromExam = getIntent().getBooleanExtra(EXTRA_PREVIEW_FROM_GAME, false);

        if (isDisplayingScore) {
            // Display result of a practice test
            // Change start button text
            if (isDisplayingFromExam) {
                // The button text mirrors the click handling: restart for exams, continue
                // otherwise, with a flashcard wording when learning flashcards.
                btnStartTest.setText(R.string.preview_restart_game);
            } else {
                if (SessionData.getInstance().isLearningFlashcard) {
                    btnStartTest.setText(R.string.preview_continue_fc);
                } else {
                    btnStartTest.setText(R.string.preview_continue);
                }
            }

            // Get list of question
            listQuestions = SessionData.getInstance().listQuestionsOfInMemory;

            // Change practice test title as "Your Score"
            tvPracticeTestTitle.setText("Your Score");

            // Display result seek bar
            rlScore.setVisibility(View.VISIBLE);

            correctAnswer = getIntent().getIntExtra(EXTRA_PREVIEW_CORRECT_ANSWER, 0);

            int totalQuestions = listQuestions.size();

            // Integer division truncates: 7 correct of 9 gives 700 / 9 = 77. With no questions the
            // percent stays 0 rather than dividing by zero.
            percentFinished = 0;
            if (totalQuestions > 0) {
                percentFinished = correctAnswer * 100 / totalQuestions;
            }

            scoreSeekArc.setProgress(percentFinished);
            tvScore.setText(percentFinished + "%");

            if (SessionData.getInstance().isLearningFlashcard) {
                // Missed is total minus correct, e.g. 9 - 7 = 2. Only the trailing noun differs
                // between flashcards and other questions.
                tvScoreDetail.setText("You missed " + (totalQuestions - correctAnswer) + " out of " + totalQuestions + " " + getString(R.string.fragment_sets_term_fc));
            } else {
                tvScoreDetail.setText("You missed " + (totalQuestions - correctAnswer) + " out of " + totalQuestions + " " + getString(R.string.fragment_sets_term));
            }

            // Keep the score arc fixed at the result when the user drags it
            scoreSeekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
                @Override
                public void onProgressChanged(SeekArc seekArc, int i, boolean b) {

                }

                @Override
                public void onStartTrackingTouch(SeekArc seekArc) {

                }

                @Override
                public void onStopTrackingTouch(SeekArc seekArc) {
                    // Snaps the arc back to the stored percent once a drag ends.
                    scoreSeekArc.setProgress(percentFinished);
                }
            });
            // The settings box is hidden on the score screen, while the question list stays
            // visible.
            llSetSetting.setVisibility(View.GONE);

            // Only exam results are saved: the percentage with the current date, then the
            // questions under the new exam id. A recreated screen (e.g. rotated) saved them already.
            if (isDisplayingFromExam && !isRecreated) {
                ExamDBHelper examDBHelper = ExamDBHelper.getInstance(this);
                // insertExam returns the new row id, which links each saved question to this exam.
                long examID = examDBHelper.insertExam(Utils.getCurrentDateToString(), percentFinished);
                examDBHelper.insertExamQuestion(examID, SessionData.getInstance().listQuestionsOfInMemory);
            }
        } else {
            if (SessionData.getInstance().isLearningFlashcard) {
                btnStartTest.setText(R.string.preview_start_learning_fc);
            } else {
                btnStartTest.setText(R.string.preview_start_learning);
            }

            setIndex = getIntent().getIntExtra(EXTRA_PREVIEW_SET_INDEX, 0);
            flashcardDBHelper = FlashcardDBHelper.getInstance(this);
            // Review's negative indexes select the missed, passed and bookmarked lists. Any other
            // value is a set id. A missing extra reads as 0.
            if (setIndex == ReviewFragment.SET_INDEX_MISSED) {
                // The boolean pairs with the review list: true for missed questions, false for
                // passed ones.
                listQuestions = flashcardDBHelper.getListOfFilteredQuestions(true);
            } else if (setIndex == ReviewFragment.SET_INDEX_PASSES) {
                listQuestions = flashcardDBHelper.getListOfFilteredQuestions(false);
            } else if (setIndex == ReviewFragment.SET_INDEX_BM) {
                listQuestions = flashcardDBHelper.getListOfBookmarkedQuestions();
            } else {
                // A regular set stores its questions as an id range, and the from and to ids
                // select them.
                practiceTest = flashcardDBHelper.getSetById(setIndex);
                listQuestions = flashcardDBHelper.getListOfQuestionsByRange(practiceTest.getFromQuestionID(), practiceTest.getToQuestionID());
            }

            // Published to SessionData so the learning screens, and later the score screen, work
            // on this exact list.
            SessionData.getInstance().listQuestionsOfInMemory = listQuestions;
            // change view as preview
            tvPracticeTestTitle.setText("Setting & Preview");

            // Hide result seek bar
            rlScore.setVisibility(View.GONE);

            // Show options box
            llSetSetting.setVisibility(View.VISIBLE);
        }

        // Set data to view
        questionAdapter = new QuestionAdapter(listQuestions, this, isDisplayingScore);
        // The adapter receives the score flag, so the same list renders either as a preview or as
        // results.
        rvQuestions.setAdapter(questionAdapter);

        // Both flags are set in SessionData and on the boxes, so the state holds whether or not
        // the change listeners fire for these calls. This also runs in score mode, where the boxes
        // are hidden.
        if (getNumberOfCheckedCheckbox() == 0) {
            SessionData.getInstance().setEnableMultipleChoice(true);
            cbMultipleChoice.setChecked(true);
            SessionData.getInstance().setEnableTrueFalse(true);
            cbTrueFalse.setChecked(true);
        }

        // The show-image switch is offered only when at least one question has an image.
        if (questionsContainImage()) {
            rlShowImage.setVisibility(View.VISIBLE);
        } else {
            rlShowImage.setVisibility(View.GONE);
        }
    }

    /**
     * Start learning preview activity
     *
     * @param context                     : Context
     * @param savePreviousActivityToStack : boolean
     * @param setIndex                    : int
     * @param displayResult               : boolean
     * @param displayResultForGame        : boolean
     * @param correctAnswer               : int
     */
    public static void startLearningPreviewActivity(Context context, boolean savePreviousActivityToStack, int setIndex, boolean displayResult, boolean displayResultForGame, int correctAnswer) {
        Intent i = new Intent(context, LearnPreviewActivity.class);

        // Unless the previous screen is kept, the task is cleared, so back cannot return to the
        // caller.
        if (!savePreviousActivityToStack) {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // All four extras are always written. initData reads the set index only in preview mode
        // and the correct count only in score mode.
        i.putExtra(EXTRA_PREVIEW_SET_INDEX, setIndex);
        i.putExtra(EXTRA_PREVIEW_DISPLAY_SCORE, displayResult);
        i.putExtra(LearnPreviewActivity.EXTRA_PREVIEW_FROM_GAME, displayResultForGame);
        i.putExtra(LearnPreviewActivity.EXTRA_PREVIEW_CORRECT_ANSWER, correctAnswer);
        context.startActivity(i);
    }

    /**
     * get number of checked checkbox in set setting box
     *
     * @return: int
     */
    private int getNumberOfCheckedCheckbox() {
        // The result is 0, 1 or 2, and 0 means no question type is enabled.
        int count = 0;
        if (cbMultipleChoice.isChecked())
            count++;
        if (cbTrueFalse.isChecked())
            count++;

        return count;
    }

    private void selectRbType(int pos) {
        // A position outside 0 to 3 leaves every button unchecked.
        for (int i = 0; i < arrRbType.length; i++) {
            if (i == pos)
                arrRbType[i].setChecked(true);
            else
                arrRbType[i].setChecked(false);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first. Then MainActivity starts in a cleared task, so
        // back lands on the main screen.
        super.onBackPressed();
        clickBackHandler();
    }

    private void clickBackHandler() {
        // Same target and flags as the back row's listener, but started from the activity itself.
        Intent i = new Intent(this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    private boolean questionsContainImage() {
        // Returns on the first question with a non-empty image. An empty list gives false.
        for (Question q : listQuestions) {
            if (!Utils.isEmptyString(q.getImage()))
                return true;
        }
        return false;
    }

    // Draws a divider below each item of the list
    public class DividerItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Theme attribute used by the one-argument constructor to fall back on the platform list
         * divider.
         */
        private final int[] ATTRS = new int[]{
                android.R.attr.listDivider
        };

        private Drawable mDivider;

        public DividerItemDecoration(Context context) {
            // The TypedArray is recycled once the drawable has been taken from it.
            final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
            mDivider = styledAttributes.getDrawable(0);
            styledAttributes.recycle();
        }

        public DividerItemDecoration(Context context, int resId) {
            mDivider = ContextCompat.getDrawable(context, resId);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // The divider spans the list's width inside its horizontal padding.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            // Only children that are currently laid out are visited, so an item gets its divider
            // once it is on screen.
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The divider starts just below each child's bottom margin and is as tall as the
                // drawable's intrinsic height. No getItemOffsets override reserves space, and
                // onDraw paints before the items, so an item drawn over that area covers the
                // divider.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);

                mDivider.draw(c);
            }
        }
    }
}
