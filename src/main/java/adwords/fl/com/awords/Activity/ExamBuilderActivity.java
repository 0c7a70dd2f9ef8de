/*
 * On create it fills the shared SessionData question list with getExamQuestionCount random
 * questions, starts LearnActivity in exam mode and finishes. Because it never sets a layout, the
 * init hooks of BaseActivity do not run, and Back from the exam does not come back here.
 */
package adwords.fl.com.awords.Activity;

import adwords.fl.com.awords.Utils.Config;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.data.FlashcardDBHelper;

import android.content.Intent;
import android.os.Bundle;

/**
 * Builds a fresh exam of random questions and hands it to LearnActivity.
 */
public class ExamBuilderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LearnActivity reads its questions from this shared field, so the field must be filled
        // before the start.
        SessionData.getInstance().listQuestionsOfInMemory = FlashcardDBHelper.getInstance(this)
                .getListRandomQuestions(SessionData.getInstance().getExamQuestionCount());

        Intent intent = new Intent(this, LearnActivity.class);
        intent.putExtra(LearnActivity.EXTRA_USING_SET_PURPOSE, Config.USING_SET_PURPOSE.EXAM);
        startActivity(intent);
        finish();
    }
}
