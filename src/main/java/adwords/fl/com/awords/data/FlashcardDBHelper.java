/*
 * Manages one SQLite database per exam, named after the exam name held in SessionData. The
 * database has a question table, which stores each question's options, answer, correct and
 * incorrect streak counters and a star flag, and a set table, which splits question ids into
 * consecutive inclusive ranges and keeps a correct-answer tally for each range. getInstance keeps
 * one shared helper and replaces it when the current exam name changes. copyDbFromFiles makes sure
 * the tables exist and hands an empty question table to DatabaseAssetHelper. The other methods
 * read rows into Question or PracticeTest objects, or update single rows by _id.
 */
package adwords.fl.com.awords.data;

import adwords.fl.com.awords.Entity.PracticeTest;
import adwords.fl.com.awords.Entity.Question;
import adwords.fl.com.awords.Utils.SessionData;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class FlashcardDBHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which drops and recreates both
     * tables, so all stored streaks, stars and set tallies are lost.
     */
    private static final int DATABASE_VERSION = 3;
    /**
     * Shared helper for the current exam, closed and replaced by getInstance when the exam name
     * changes.
     */
    private static FlashcardDBHelper instance;
    private Context mContext;
    /**
     * The name is built from the exam name when the class loads, for example "flashcard_" +
     * "algebra" + ".db" gives flashcard_algebra.db. getInstance rebuilds it before each
     * construction, so the constructor always opens the latest exam's file.
     */
    private static String DATABASE_NAME = "flashcard_" + SessionData.getInstance().currentExamName + ".db";

    private FlashcardDBHelper(Context context) {
        // Reads the static DATABASE_NAME, so getInstance must assign the new name before calling
        // this constructor, which it does.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;
    }

    /**
     * The method is synchronized so concurrent callers cannot each build a helper. The name
     * comparison ignores case, so two exam names that differ only in letter case share the same
     * instance. The old instance is closed before the new one replaces it.
     */
    public static synchronized FlashcardDBHelper getInstance(Context context) {
        String CURRENT_DATABASE_NAME = "flashcard_" + SessionData.getInstance().currentExamName + ".db";
        if( (instance == null) || (!DATABASE_NAME.equalsIgnoreCase(CURRENT_DATABASE_NAME)) ){
            Log.d("abc", "Create new FlashcardHelper instance");
            if (instance != null) instance.close();
            DATABASE_NAME = CURRENT_DATABASE_NAME;
            instance = new FlashcardDBHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_QUESTION_TABLE =
                "CREATE TABLE "+ FlashcardContract.QuestionContract.TABLE_NAME +" (" +
                        "_id INTEGER PRIMARY KEY, "+
                        "content TEXT NOT NULL, "+
                        "o1 TEXT, "+
                        "o2 TEXT, "+
                        "o3 TEXT, "+
                        "o4 TEXT, "+
                        "answer INTEGER NOT NULL," +
                        "explanation TEXT, "+
                        "image TEXT, "+
                        "correct INTEGER DEFAULT 0, "+
                        "incorrect INTEGER DEFAULT 0, "+
                        "is_stared INTEGER DEFAULT 0" +
                        ");";
        String CREATE_SET_TABLE =
                "CREATE TABLE "+ FlashcardContract.SetContract.TABLE_NAME +" (" +
                        "_id INTEGER PRIMARY KEY, "+
                        "from_id INTEGER NOT NULL DEFAULT 0, "+
                        "to_id INTEGER NOT NULL DEFAULT 0, "+
                        "correct_answer INTEGER NOT NULL DEFAULT 0" +
                        ");";
        db.execSQL(CREATE_QUESTION_TABLE);
        db.execSQL(CREATE_SET_TABLE);
        Log.d("abc", "Create table: Question and Set succ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("abc", "Database Version: OLD: " + oldVersion+" = NEW: "+newVersion);
        // Any version increase drops both tables and recreates them empty; the questions then have
        // to be reloaded, and copyDbFromFiles does this because it finds the question table empty.
        if(newVersion > oldVersion){
            db.execSQL("DROP TABLE IF EXISTS "+ FlashcardContract.QuestionContract.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS "+ FlashcardContract.SetContract.TABLE_NAME);
            onCreate(db);
            Log.d("abc", "Recreate database: "+DATABASE_NAME);
        }
        else{
            Log.d("abc", "DB unchanged: "+ DATABASE_NAME);
        }
    }

    /**
     * Returns the result of the asset copy when the question table has no rows. Returns 0 when the
     * table already holds questions.
     */
    public int copyDbFromFiles(){
        SQLiteDatabase db = getReadableDatabase();

        // Checking Flashcards db have been created?
        Cursor cursorQuestion = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '"+ FlashcardContract.QuestionContract.TABLE_NAME +"'", null);
        // The sqlite_master lookup finds no row when the question table does not exist, and in
        // that case onCreate builds the schema before the row count below runs.
        if(cursorQuestion != null ){
            if(cursorQuestion.getCount() == 0){
                onCreate(db);
            }
            cursorQuestion.close();
        }

        // The query selects every row, but only its count is used, to decide whether a copy is
        // needed.
        Cursor cursor = db.query(FlashcardContract.QuestionContract.TABLE_NAME, null, null, null, null, null, null);
        if(cursor.getCount() == 0){
            cursor.close();
            DatabaseAssetHelper dbHelperFromAsset = DatabaseAssetHelper.getInstance(mContext);
            // Passes this helper to the asset helper and returns that helper's result unchanged.
            return dbHelperFromAsset.copyFromFileToLocalDb(this);
        }
        else{
            cursor.close();
        }
        return 0;
    }

    // INSERT A QUESTION INTO FLASHCARD DATABASE
    public long insertQuestion(int id, String questionContent, String o1, String o2, String o3, String o4, int answer, String explanation, String image){
        // Stores the caller's id as _id, and leaves correct, incorrect and is_stared at their
        // defaults. The returned value is the id that was passed in, not the row id reported by
        // insert.
        SQLiteDatabase db = getReadableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", id);
        contentValues.put("content",questionContent);
        contentValues.put("o1", o1);
        contentValues.put("o2", o2);
        contentValues.put("o3", o3);
        contentValues.put("o4", o4);
        contentValues.put("answer",answer);
        contentValues.put("explanation", explanation);
        contentValues.put("image", image);
        db.insert(FlashcardContract.QuestionContract.TABLE_NAME, null, contentValues);
        return id;
    }

    // RETURN NUMBER OF QUESTIONS IN FLASHCARD DATABASE
    public long getNumberOfQuestions(){
        SQLiteDatabase db = getReadableDatabase();
        // Counts every row in the question table, whatever its streak or star state.
        return DatabaseUtils.queryNumEntries(db, FlashcardContract.QuestionContract.TABLE_NAME);
    }

    // GET A LIST OF QUESTIONS FROM FLASHCARD DATABASE
    public ArrayList<Question> getListOfQuestionsByRange(int fromId, int toId){
        ArrayList<Question> listQuestions = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Both bounds are inclusive. For example, fromId 10 and toId 19 selects ids 10 through 19,
        // which is ten questions if all of them exist. No ORDER BY is given, so rows come back in
        // the order SQLite returns them.
        String selection = "_id >=? AND _id <=?";
        String[] selectionArgs = {String.valueOf(fromId), String.valueOf(toId)};
        Cursor cursor = db.query(FlashcardContract.QuestionContract.TABLE_NAME, null, selection, selectionArgs, null, null, null );
        while(cursor.moveToNext()){
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String questionContent = cursor.getString(cursor.getColumnIndex("content"));
            String o1 = cursor.getString(cursor.getColumnIndex("o1"));
            String o2 = cursor.getString(cursor.getColumnIndex("o2"));
            String o3 = cursor.getString(cursor.getColumnIndex("o3"));
            String o4 = cursor.getString(cursor.getColumnIndex("o4"));
            int answer = cursor.getInt(cursor.getColumnIndex("answer"));
            String explanation = cursor.getString(cursor.getColumnIndex("explanation"));
            String image = cursor.getString(cursor.getColumnIndex("image"));
            listQuestions.add(new Question(id, questionContent, o1, o2, o3, o4, answer, explanation, image));
        }
        cursor.close();
        return listQuestions;
    }

    // UPDATE QUESTION CORRECT / INCORRECT COUNT
    public void updateQuestionStatistic(int id, boolean userAnsweredTrue){
        SQLiteDatabase db = getReadableDatabase();
        String query;
        if(userAnsweredTrue){
            // The counters hold streaks rather than totals. A correct answer adds 1 to correct and
            // clears incorrect, and a wrong answer does the reverse. For example, correct=2
            // followed by a wrong answer gives incorrect=1 and correct=0, so after these updates
            // at most one of the two counters is nonzero.
            query = "UPDATE "+ FlashcardContract.QuestionContract.TABLE_NAME +" SET correct=correct+1 , incorrect=0 WHERE _id="+id;
        }
        else{
            query = "UPDATE "+ FlashcardContract.QuestionContract.TABLE_NAME +" SET incorrect=incorrect+1 , correct=0 WHERE _id="+id;
        }
        db.execSQL(query);
    }

    public void toggleStaredQuestion(int questionId, boolean on){
        SQLiteDatabase db = getReadableDatabase();
        String query;
        // The star is stored as the integer 1 or 0, which matches the is_stared=1 filters used
        // elsewhere.
        if(on){
            query = "UPDATE "+FlashcardContract.QuestionContract.TABLE_NAME+" SET is_stared=1 WHERE _id="+questionId;
        }
        else{
            query = "UPDATE "+FlashcardContract.QuestionContract.TABLE_NAME+" SET is_stared=0 WHERE _id="+questionId;
        }
        db.execSQL(query);
    }

    public boolean getQuestionStaredStatus(int questionId){
        boolean isStared = false;
        SQLiteDatabase db = getReadableDatabase();
        String selection = "_id=?";
        String[] selectionArgs = {String.valueOf(questionId)};
        Cursor cursor = db.query(FlashcardContract.QuestionContract.TABLE_NAME, null, selection, selectionArgs, null, null, null);
        // Returns false when no question has this id.
        if(cursor.moveToFirst()){
            int stared = cursor.getInt(cursor.getColumnIndex("is_stared"));
            isStared = (stared == 1);
        }
        cursor.close();
        return isStared;
    }

    public ArrayList<Question> getListOfFilteredQuestions(boolean filterMissedQuestion){
        ArrayList<Question> listQuestions = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String query;
        // The missed list holds questions with incorrect>0, with the longest wrong streak first.
        // The other list holds questions with correct>0, with the shortest right streak first.
        // Because updateQuestionStatistic clears the opposite counter, a question appears in at
        // most one of the two lists.
        if(filterMissedQuestion){
            query = "SELECT *  FROM "+ FlashcardContract.QuestionContract.TABLE_NAME+" WHERE incorrect>0 ORDER BY incorrect DESC";
        }
        else{
            query = "SELECT *  FROM "+ FlashcardContract.QuestionContract.TABLE_NAME+" WHERE correct>0 ORDER BY correct ASC";
        }
        Cursor cursor = db.rawQuery(query, null);
        while(cursor.moveToNext()){
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String questionContent = cursor.getString(cursor.getColumnIndex("content"));
            String o1 = cursor.getString(cursor.getColumnIndex("o1"));
            String o2 = cursor.getString(cursor.getColumnIndex("o2"));
            String o3 = cursor.getString(cursor.getColumnIndex("o3"));
            String o4 = cursor.getString(cursor.getColumnIndex("o4"));
            int answer = cursor.getInt(cursor.getColumnIndex("answer"));
            String explanation = cursor.getString(cursor.getColumnIndex("explanation"));
            String image = cursor.getString(cursor.getColumnIndex("image"));
            listQuestions.add(new Question(id, questionContent, o1, o2, o3, o4, answer, explanation, image));
        }
        cursor.close();
        return listQuestions;
    }

    // Get a List Of Bookmarked Question
    public ArrayList<Question> getListOfBookmarkedQuestions(){
        ArrayList<Question> listQuestions = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT *  FROM "+ FlashcardContract.QuestionContract.TABLE_NAME+" WHERE is_stared=1";
        Cursor cursor = db.rawQuery(query, null);
        while(cursor.moveToNext()){
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String questionContent = cursor.getString(cursor.getColumnIndex("content"));
            String o1 = cursor.getString(cursor.getColumnIndex("o1"));
            String o2 = cursor.getString(cursor.getColumnIndex("o2"));
            String o3 = cursor.getString(cursor.getColumnIndex("o3"));
            String o4 = cursor.getString(cursor.getColumnIndex("o4"));
            int answer = cursor.getInt(cursor.getColumnIndex("answer"));
            String explanation = cursor.getString(cursor.getColumnIndex("explanation"));
            String image = cursor.getString(cursor.getColumnIndex("image"));
            listQuestions.add(new Question(id, questionContent, o1, o2, o3, o4, answer, explanation, image));
        }
        cursor.close();
        return listQuestions;
    }

    public int getNumberOfIncorrectQuestions(){
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT _id FROM "+ FlashcardContract.QuestionContract.TABLE_NAME+" WHERE incorrect>0";
        Cursor cursor = db.rawQuery(query, null);
        // The count is the number of rows in the cursor, so the question table matches the missed
        // list of getListOfFilteredQuestions(true).
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public int getNumberOfCorrectQuestions(){
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT _id FROM "+ FlashcardContract.QuestionContract.TABLE_NAME+" WHERE correct>0";
        Cursor cursor = db.rawQuery(query, null);
        // Counts the same rows that getListOfFilteredQuestions(false) returns.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public int getNumberOfBookmarkedQuestions(){
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT _id FROM "+ FlashcardContract.QuestionContract.TABLE_NAME+" WHERE is_stared=1";
        Cursor cursor = db.rawQuery(query, null);
        // Counts the same rows that getListOfBookmarkedQuestions returns.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    // Get a List Of Random Questions
    public ArrayList<Question> getListRandomQuestions(int count){
        ArrayList<Question> listQuestions = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // The count is placed directly into the LIMIT clause. If it is larger than the table,
        // every question is returned in shuffled order. In SQLite, a negative LIMIT means there is
        // no upper bound.
        String query = "SELECT *  FROM "+ FlashcardContract.QuestionContract.TABLE_NAME+" ORDER BY RANDOM() LIMIT "+count;
        Cursor cursor = db.rawQuery(query, null);
        while(cursor.moveToNext()){
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String questionContent = cursor.getString(cursor.getColumnIndex("content"));
            String o1 = cursor.getString(cursor.getColumnIndex("o1"));
            String o2 = cursor.getString(cursor.getColumnIndex("o2"));
            String o3 = cursor.getString(cursor.getColumnIndex("o3"));
            String o4 = cursor.getString(cursor.getColumnIndex("o4"));
            int answer = cursor.getInt(cursor.getColumnIndex("answer"));
            String explanation = cursor.getString(cursor.getColumnIndex("explanation"));
            String image = cursor.getString(cursor.getColumnIndex("image"));
            listQuestions.add(new Question(id, questionContent, o1, o2, o3, o4, answer, explanation, image));
            }
        cursor.close();
        return listQuestions;
    }

    // Insert a set into SET Table in Flashcard Database
    public long insertSet(int id, int fromId, int toID){
        // correct_answer is left at its default of 0, so a new set starts with an empty tally.
        SQLiteDatabase db = getReadableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", id);
        contentValues.put("from_id",fromId);
        contentValues.put("to_id", toID);
        db.insert(FlashcardContract.SetContract.TABLE_NAME, null, contentValues);
        return id;
    }

    // Generate sets of consecutive questions; the last set holds the remaining questions
    public void insertManySets(int numberOfSet, int numberOfQuestionEachSet, int numberOfQuestionsOfLastTest){
        // Set ranges start at question id 0 and are inclusive, matching getListOfQuestionsByRange.
        // For example, 3 sets of 10 with 4 leftover give set 0 = [0,9], set 1 = [10,19], set 2 =
        // [20,29] and set 3 = [30,33].
        int questionId = 0;
        for(int setId = 0; setId < numberOfSet; setId++){
            insertSet(setId, questionId, questionId+(numberOfQuestionEachSet -1));
            questionId += numberOfQuestionEachSet;
        }
        // The leftover set takes id numberOfSet, one past the last full set. When there are zero
        // leftover questions, no extra set is added.
        if(numberOfQuestionsOfLastTest >0){
            insertSet(numberOfSet, questionId, questionId+(numberOfQuestionsOfLastTest -1));
        }
    }


    /**
     * Returns every set row as a PracticeTest with its current tally, in the order SQLite returns
     * them.
     */
    public ArrayList<PracticeTest> getListAllSets(){
        ArrayList<PracticeTest> listSets = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(FlashcardContract.SetContract.TABLE_NAME, null, null, null, null, null, null);
        while(cursor.moveToNext()){
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            int fromId = cursor.getInt(cursor.getColumnIndex("from_id"));
            int toId = cursor.getInt(cursor.getColumnIndex("to_id"));
            int numOfCorrect = cursor.getInt(cursor.getColumnIndex("correct_answer"));
            listSets.add(new PracticeTest(id, fromId, toId, numOfCorrect));
        }
        cursor.close();
        return listSets;
    }

    /**
     * Returns null when no set has this id, so callers must check the result before using it.
     */
    public PracticeTest getSetById(int id){
        PracticeTest test = null;
        SQLiteDatabase db = getReadableDatabase();
        String selection = "_id=?";
        String[] selectionArgs = {String.valueOf(id)};
        Cursor cursor = db.query(FlashcardContract.SetContract.TABLE_NAME, null, selection, selectionArgs, null, null, null);
        if(cursor.moveToFirst()){
            int setId = cursor.getInt(cursor.getColumnIndex("_id"));
            int fromId = cursor.getInt(cursor.getColumnIndex("from_id"));
            int toId = cursor.getInt(cursor.getColumnIndex("to_id"));
            int numOfCorrect = cursor.getInt(cursor.getColumnIndex("correct_answer"));
            test = new PracticeTest(setId, fromId, toId, numOfCorrect);
        }
        cursor.close();
        return test;
    }

    // Delete all sets from Flashcard Database
    public void deleteAllSets(){
        // Clears only the set table and leaves question streaks and stars unchanged. Running this
        // before insertManySets lets the set ids start again from 0 without clashing with existing
        // rows.
        SQLiteDatabase db = getReadableDatabase();
        String query = "DELETE FROM "+FlashcardContract.SetContract.TABLE_NAME;
        db.execSQL(query);
    }

    public void incrementCorrectNumberOfSet(int setId){
        SQLiteDatabase db = getReadableDatabase();
        // Adds one to the tally of a single set. Calling it with an unknown id changes no rows.
        String query = "UPDATE "+FlashcardContract.SetContract.TABLE_NAME+" SET correct_answer=correct_answer+1 WHERE _id="+setId;
        db.execSQL(query);
    }

    public void resetCorrectNumber(int setId){
        SQLiteDatabase db = getReadableDatabase();
        // Sets the tally of this set back to 0 and does not touch the question streaks.
        String query = "UPDATE "+FlashcardContract.SetContract.TABLE_NAME+" SET correct_answer=0 WHERE _id="+setId;
        db.execSQL(query);
    }
}
