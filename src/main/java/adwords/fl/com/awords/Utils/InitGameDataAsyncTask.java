/*
 * Runs the database setup on a background thread and reports its start and end through an optional
 * listener on the UI thread. The listener must be set before execute, or onPreExecute passes it
 * by. doInBackground copies the questions first, so the set count is taken from the copied data.
 */
package adwords.fl.com.awords.Utils;

import adwords.fl.com.awords.data.FlashcardDBHelper;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Copies the current topic's questions into its local database and, when the topic has no sets
 * yet, builds them from NUMBER_QUESTIONS_PER_SET.
 */
public class InitGameDataAsyncTask extends AsyncTask<Void, Void, Void> {

    public interface InitGameDataListener {
        void onPreExecute();

        void onPostExecute();
    }

    private Context context;
    private InitGameDataListener listener;

    public InitGameDataAsyncTask(Context context) {
        // The application context outlives any screen that starts the task.
        this.context = context.getApplicationContext();
    }

    public void setOnInitGameDataListener(InitGameDataListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) listener.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        FlashcardDBHelper dbHelper = FlashcardDBHelper.getInstance(context);
        dbHelper.copyDbFromFiles();
        // Sets are built only once; an existing set list is left as it is.
        if (dbHelper.getListAllSets().isEmpty()) {
            int questionsPerSet = SessionData.getInstance().configEntity.NUMBER_QUESTIONS_PER_SET;
            long totalNumberOfQuestions = dbHelper.getNumberOfQuestions();
            // With 103 questions and 10 per set, this gives 10 full sets and a remainder of 3. A
            // NUMBER_QUESTIONS_PER_SET of 0 throws ArithmeticException here.
            dbHelper.insertManySets((int) totalNumberOfQuestions / questionsPerSet, questionsPerSet,
                    (int) totalNumberOfQuestions % questionsPerSet);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (listener != null) listener.onPostExecute();
    }
}
