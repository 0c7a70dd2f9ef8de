/*
 * Opens the question bank of the exam currently chosen in the session, which is a SQLite database
 * packaged as an app asset, and copies its usable rows into the flashcard store. getInstance keeps
 * one shared helper and replaces it when the chosen exam changes, updating the file name and the
 * table name together. copyFromFileToLocalDb reads every row by column position and passes the
 * accepted rows to FlashcardDBHelper with new consecutive ids.
 */
package adwords.fl.com.awords.data;

import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.Utils.Utils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DatabaseAssetHelper extends SQLiteAssetHelper {
    /**
     * Both are set when the class loads, from the exam the session holds then; getInstance
     * rewrites both whenever the chosen exam changes.
     */
    private static String DATABASE_NAME = SessionData.getInstance().currentExamName + ".db";
    private static String TABLE_NAME = SessionData.getInstance().currentExamName;

    private static final int DATABASE_VERSION = 3;
    private static DatabaseAssetHelper sInstance;

    private DatabaseAssetHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Asks the asset helper to replace the local copy with the packaged one when it upgrades
        // to this version.
        setForcedUpgrade(DATABASE_VERSION);
    }

    public static synchronized DatabaseAssetHelper getInstance(Context context) {
        String CURRENT_DATABASE_NAME = SessionData.getInstance().currentExamName + ".db";
        // Names are compared ignoring case, so choosing "Math" and then "math" keeps the current
        // helper and its table name.
        if (sInstance == null || !DATABASE_NAME.equalsIgnoreCase(CURRENT_DATABASE_NAME)) {
            if (sInstance != null) sInstance.close();
            DATABASE_NAME = CURRENT_DATABASE_NAME;
            TABLE_NAME = SessionData.getInstance().currentExamName;
            sInstance = new DatabaseAssetHelper(context);
        }

        return sInstance;
    }

    public long getNumberOfQuestions() {
        SQLiteDatabase db = getReadableDatabase();
        long count = DatabaseUtils.queryNumEntries(db, TABLE_NAME);
        return count;
    }

    /**
     * Skipped rows take no id, so three rows with the middle one rejected give ids 0 and 1 and a
     * return value of 2.
     */
    public int copyFromFileToLocalDb(FlashcardDBHelper flashcardDBHelper) {
        int id = 0;
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from " + TABLE_NAME, null);

        while (cursor.moveToNext()) {
            String question = cursor.getString(0);
            String o1 = cursor.getString(1);
            String o2 = cursor.getString(2);
            String o3 = cursor.getString(3);
            String o4 = cursor.getString(4);
            // Column 5 holds the correct option as text; a null or non-numeric value fails to
            // parse, and option 1 is kept.
            int correctAnswerIndex = 1;
            try{
                correctAnswerIndex = Integer.parseInt(cursor.getString(5));
            }catch(Exception ex){}

            String explanation = cursor.getString(6);
            String img = cursor.getString(7);
            if (img == null) img = "";

            String answer = Utils.mapQuestionAnswerIndexToText(correctAnswerIndex,o1,o2,o3,o4);

            //IF QUESTION OR ANSWER IS EMPTY -> skip
            //IF QUESTION HAS ONLY 1 ANSWER -> skip
            if (Utils.isEmptyString(question) || Utils.isEmptyString(answer) || !(Utils.hasMoreThanOneOptionsNotNull(o1,o2,o3,o4)) ) {
                Log.d("abc", "Question: " + question + " not meet requirement to be added");
                continue;
            }

            flashcardDBHelper.insertQuestion(id, question, o1, o2, o3, o4, correctAnswerIndex, explanation, img);
            id++;
        }
        cursor.close();
        return id;
    }
}
