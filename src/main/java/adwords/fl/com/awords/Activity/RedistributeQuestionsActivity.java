/*
 * Lets the user pick how many flashcard questions go in each set, then rebuilds the stored sets
 * and restarts the app at MainActivity. The seek bar listener keeps the chosen count in
 * newNumberOfQuestionsPerSet, clamped to at least 6, and the redistribute button reads it.
 */
package adwords.fl.com.awords.Activity;

import adwords.fl.com.awords.R;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.data.FlashcardDBHelper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 *This screen is to control changing the sets of questions  in each section in flashcard mode.
 *
 */
public class RedistributeQuestionsActivity extends BaseActivity {

    private TextView tvQuestionPerSet;
    private TextView tvRedistribute;
    private AppCompatSeekBar sbQuestionPerSet;
    private LinearLayout llBack;
    /**
     * Holds the count last reported by the seek bar listener, and 1 until it reports.
     */
    private int newNumberOfQuestionsPerSet = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redistribute_questions);
    }

    @Override
    protected void initView() {
        super.initView();
        tvQuestionPerSet = (TextView) findViewById(R.id.tv_question_per_set);
        tvRedistribute = (TextView) findViewById(R.id.tv_btn_redistribute);
        sbQuestionPerSet = (AppCompatSeekBar) findViewById(R.id.seekBarQuestionPerSet);
        llBack = (LinearLayout) findViewById(R.id.ll_back);

    }

    @Override
    protected void initData() {
        super.initData();
        sbQuestionPerSet.setProgress(SessionData.getInstance().configEntity.NUMBER_QUESTIONS_PER_SET);
        sbQuestionPerSet.setMax(50);
        tvQuestionPerSet.setText("" + SessionData.getInstance().configEntity.NUMBER_QUESTIONS_PER_SET);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvRedistribute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionData.getInstance().configEntity.NUMBER_QUESTIONS_PER_SET
                        = newNumberOfQuestionsPerSet ;
                FlashcardDBHelper dbHelper = FlashcardDBHelper.getInstance(RedistributeQuestionsActivity.this);
               // The old sets are deleted first, so the insert below builds a fresh split instead
               // of adding to the old one.
               dbHelper.deleteAllSets();
                long totalNumberOfQuestions = dbHelper.getNumberOfQuestions();
                // Integer split of all questions: for example, 53 questions at 10 per set give 5
                // full sets and a last set of 3.
                int numberOfSets = (int) totalNumberOfQuestions / newNumberOfQuestionsPerSet;
                int numberOfQuestionsOfLastSet = (int) totalNumberOfQuestions % newNumberOfQuestionsPerSet;

                dbHelper.insertManySets(numberOfSets, newNumberOfQuestionsPerSet, numberOfQuestionsOfLastSet);
                //restart app
                Intent intent = new Intent(RedistributeQuestionsActivity.this, MainActivity.class);
                // Clearing the task starts MainActivity fresh, so the screens behind it do not
                // keep the old set layout.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }
        });


        sbQuestionPerSet.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Values below 6 are raised to 6, so the stored count is never under 6 even while
                // the bar is dragged lower.
                if(progress < 6)
                    progress = 6;
                tvQuestionPerSet.setText(""+ progress);
                newNumberOfQuestionsPerSet = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the bar snaps back to the clamped value, so the thumb matches the
                // number shown.
                sbQuestionPerSet.setProgress(newNumberOfQuestionsPerSet);
            }
        });
    }
}
