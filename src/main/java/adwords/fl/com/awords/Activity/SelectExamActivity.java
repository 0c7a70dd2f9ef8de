/*
 * Lists the learning topics with their question or term counts and opens the chosen one. The first
 * visit counts the questions of every database on an IO thread with RxJava and caches the list in
 * SessionData; later visits reuse the cache. Choosing a topic stores it in SessionData and
 * preferences, sets flashcard mode, runs InitGameDataAsyncTask and then restarts MainActivity in a
 * cleared task. The subscription is kept so onDestroy can cancel an unfinished count.
 */
package adwords.fl.com.awords.Activity;

import adwords.fl.com.awords.R;
import adwords.fl.com.awords.Utils.Config;
import adwords.fl.com.awords.Utils.InitGameDataAsyncTask;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.Utils.SoundPlayerUtils;
import adwords.fl.com.awords.Utils.Utils;
import adwords.fl.com.awords.data.DatabaseAssetHelper;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * This screen is to select a learning collection of questions and answers or terms and definitions.
 */
public class SelectExamActivity extends BaseActivity {

    private TextView tv_select;
    private LinearLayout ll_content;
    private Subscription listOfTopicQuestionsSubscription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_level);
    }

    @Override
    protected void initView() {
        super.initView();
        tv_select = (TextView) findViewById(R.id.tv_select);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);

    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    protected void initData() {
        super.initData();

        tv_select.setText("" + SessionData.getInstance().configEntity.SELECT_TOPIC_HEADER);

        // Null means the counts have not been computed yet in this session.
        if (SessionData.getInstance().getListOfTopicQuestions() == null) {
            //get list of questions first
            Observable<List<Long>> listOfTopicQuestionsObservable
                    = Observable.fromCallable(new Callable<List<Long>>() {
                @Override
                public List<Long> call() throws Exception {

                    showProgress("Loading data... Please wait!");

                    List<Long> listOfTopicQuestions = new ArrayList<>();

                    // currentExamName is set to each database file name before the helper is asked
                    // for its count, so the counts follow the order of
                    // Config.DATABASE_FILES_ARRAY.
                    for (int i = 0; i < Config.DATABASE_FILES_ARRAY.length; i++) {
                        SessionData.getInstance().currentExamName
                                = Config.DATABASE_FILES_ARRAY[i].trim();
                        DatabaseAssetHelper databaseAssetHelper
                                = DatabaseAssetHelper
                                .getInstance(SelectExamActivity.this);
                        long numberOfQuestions = databaseAssetHelper.getNumberOfQuestions();
                        listOfTopicQuestions.add(numberOfQuestions);

                    }

                    // Reset afterwards, so no exam stays selected after counting.
                    SessionData.getInstance().currentExamName = null;

                    return listOfTopicQuestions;
                }

            });

            // The callable runs on an IO thread and the observer callbacks run on the main thread,
            // where views may be touched.
            listOfTopicQuestionsSubscription
                    = listOfTopicQuestionsObservable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<Long>>() {
                        @Override
                        public void onCompleted() {

                            dismisProgress();

                        }

                        @Override
                        public void onError(Throwable e) {
                            dismisProgress();
                            Toast.makeText(SelectExamActivity.this, "Error! Please RESTART app!", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(List<Long> listOfTopicQuestions) {
                            // The counts are cached before they are shown, so returning to this
                            // screen skips the database pass.
                            SessionData.getInstance()
                                    .setListOfTopicQuestions(listOfTopicQuestions);

                            showTopicItems(listOfTopicQuestions);
                        }
                    });

        } else {
            //use cache
            showTopicItems(SessionData.getInstance().getListOfTopicQuestions());
        }

    }

    private void showTopicItems(List<Long> listOfTopicQuestions) {
        //show list of topic
        String[] arrTopicNames
                = SessionData.getInstance().configEntity.DATABASE_FILES_DESC_LIST.split("\\|");
        // Names and counts are read with the file list's index, so both must have at least as many
        // entries as DATABASE_FILES_ST.
        String[] arrTopicFiles
                = SessionData.getInstance().configEntity.DATABASE_FILES_ST.split("\\|");

        int numberOfTopic = arrTopicFiles.length;
        for (int i = 0; i < numberOfTopic; i++) {
            String topicName = arrTopicNames[i];
            String topicFileName = arrTopicFiles[i].trim();
            View v = getLayoutInflater().inflate(R.layout.item_select_exam, null);
            TextView level_select_item = (TextView) v.findViewById(R.id.level_select_item);
            level_select_item.setText("" + topicName);

            TextView level_select_item_sub = (TextView) v.findViewById(R.id.level_select_item_description);
            // Flashcard topics say "terms" and others say "questions"; for example, 120 gives
            // "(120 terms)".
            if (Utils.examNameContainsFlashcard(topicFileName)) {
                level_select_item_sub.setText("(" + String.valueOf(listOfTopicQuestions.get(i)) + " terms)");
            } else {
                level_select_item_sub.setText("(" + String.valueOf(listOfTopicQuestions.get(i)) + " questions)");
            }
            // The trimmed file name is the tag that changeToMainActivity receives.
            v.setTag(topicFileName);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String levelName = (String) v.getTag();
                    changeToMainActivity(levelName);

                    SoundPlayerUtils.playEffectSoundFromRaw(SelectExamActivity.this.getBaseContext(), R.raw.touch);
                }
            });
            //mark old selected topic
            String oldExamName = SessionData.getInstance().oldExamName;
            // The previously chosen topic is shown in the primary color.
            if (!Utils.isEmptyString(oldExamName) && oldExamName.equals(topicFileName)) {
                Log.d("abc", oldExamName);
                Log.d("abc", topicFileName);
                level_select_item.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            }
            ll_content.addView(v);
        }
    }

    /**
     * Flashcard topics set rbSelectedPosition to 0 and other topics set it to 2, before the game
     * data is loaded for the new topic.
     */
    void changeToMainActivity(String text) {

        SessionData.getInstance().currentExamName = text;
        Utils.getInstance().saveToPreferences(this, "currentExamName", SessionData.getInstance().currentExamName);
        if (Utils.examNameContainsFlashcard(SessionData.getInstance().currentExamName)) {
            SessionData.getInstance().isLearningFlashcard = true;
            SessionData.getInstance().rbSelectedPosition = 0;
        } else {
            SessionData.getInstance().isLearningFlashcard = false;
            SessionData.getInstance().rbSelectedPosition = 2;
        }

        InitGameDataAsyncTask asyncTask
                = new InitGameDataAsyncTask(this);
        asyncTask.setOnInitGameDataListener(new InitGameDataAsyncTask.InitGameDataListener() {
            @Override
            public void onPreExecute() {
                showProgress("Loading Data ...");

            }

            @Override
            public void onPostExecute() {
                dismisProgress();
                Intent intent = new Intent(SelectExamActivity.this, MainActivity.class);
                // Clearing the task starts MainActivity fresh with the newly loaded data.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        asyncTask.execute();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a count still running, so its callbacks do not reach a destroyed activity.
        if(listOfTopicQuestionsSubscription != null && ! listOfTopicQuestionsSubscription.isUnsubscribed())
            listOfTopicQuestionsSubscription.unsubscribe();

    }
}
