/*
 * Stores the history of taken exams in its own SQLite database, apart from the question banks. One
 * table holds a row per attempt with its date and total score. A second table holds a snapshot of
 * every question shown in that attempt, keyed by exam_id, with the user's answer and whether it
 * was right. Callers first call insertExam to get the new row id, then pass that id to
 * insertExamQuestion. The read methods list, count, average or look up exams, and rebuild one
 * exam's questions from its snapshot.
 */
package adwords.fl.com.awords.data;

import adwords.fl.com.awords.Entity.Exam;
import adwords.fl.com.awords.Entity.Question;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class ExamDBHelper extends SQLiteOpenHelper {
    /**
     * getInstance makes one shared helper per process, and the context passed on the first call is
     * the one kept.
     */
    private static String DATABASE_NAME = "exam.db";
    private static final int DATABASE_VERSION = 3;
    private static ExamDBHelper instance;
    private Context mContext;
    private ExamDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    public static synchronized ExamDBHelper getInstance(Context context) {

        if (instance == null) {
            instance = new ExamDBHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is the exam id that insertExam returns, and question rows refer to it through
        // exam_id.
        final String CREATE_EXAM_TABLE = "CREATE TABLE " + FlashcardContract.ExamContract.TABLE_NAME +
                " (" + "_id" + " INTEGER PRIMARY KEY, " +
                "date_taken" + " TEXT NOT NULL, " +
                "total_score" + " INTEGER NOT NULL DEFAULT 0" + ");";

        // Each question's text, options and answer index are copied in full, so a past exam can
        // still be shown after the source bank is replaced.
        final String CREATE_EXAMQUESTION_TABLE = "CREATE TABLE " + FlashcardContract.ExamQuestionContract.TABLE_NAME +
                " (" + "_id" + " INTEGER PRIMARY KEY, " +
                "exam_id" + " INTEGER NOT NULL, " +
                "question_id" + " INTEGER NOT NULL, " +
                "content" + " TEXT NOT NULL, " +
                "o1" + " TEXT, " +
                "o2" + " TEXT, " +
                "o3" + " TEXT, " +
                "o4" + " TEXT, " +
                "answer" + " INTEGER NOT NULL, " +
                "explanation" + " TEXT, " +
                "image" + " TEXT, " +
                "user_answer_text" + " TEXT, " +
                "is_correct" + " INTEGER DEFAULT 0" + ");";

        db.execSQL(CREATE_EXAM_TABLE);
        db.execSQL(CREATE_EXAMQUESTION_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("abc", "Database Version: OLD: " + oldVersion + " = NEW: " + newVersion);
        // Any version increase drops both tables and recreates them empty, which loses all stored
        // exam history; otherwise the method only logs.
        if (newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + FlashcardContract.ExamContract.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + FlashcardContract.ExamQuestionContract.TABLE_NAME);
            onCreate(db);
            Log.d("abc", "Recreate database: " + DATABASE_NAME);
        } else {
            Log.d("abc", "DB unchanged: " + DATABASE_NAME);
        }
    }

    public long insertExam(String dateTaken, int totalScore) {
        SQLiteDatabase db = getReadableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("date_taken", dateTaken);
        contentValues.put("total_score", totalScore);
        // Returns the new row id, or -1 if the insert fails; this value is what insertExamQuestion
        // expects as examId.
        long id = db.insert(FlashcardContract.ExamContract.TABLE_NAME, null, contentValues);
        return id;
    }

    public ArrayList<Exam> getListOfExams() {
        ArrayList<Exam> listExams = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(FlashcardContract.ExamContract.TABLE_NAME, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String dateTaken = cursor.getString(cursor.getColumnIndex("date_taken"));
            int totalScore = cursor.getInt(cursor.getColumnIndex("total_score"));
            Exam exam = new Exam(id, dateTaken, totalScore);
            listExams.add(exam);
        }
        cursor.close();
        return listExams;
    }

    /**
     * Counts by fetching every exam row and reading the cursor size, rather than by running COUNT.
     */
    public int getNumberOfExams() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(FlashcardContract.ExamContract.TABLE_NAME, null, null, null, null, null, null);
        int numberOfExam = cursor.getCount();
        cursor.close();
        Log.d("abc", "Number of exam: " + numberOfExam);
        return numberOfExam;
    }

    public long getAverageExamScore() {
        double averageScore = 0;

        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT AVG(total_score) FROM " + FlashcardContract.ExamContract.TABLE_NAME;
        Cursor cursor = db.rawQuery(query, null);

        // An aggregate query without GROUP BY returns exactly one row, so this branch runs even
        // when no exams are stored.
        if (cursor.moveToFirst()) {
            averageScore = cursor.getDouble(0);
        }
        cursor.close();

        // Rounds to the nearest whole number with halves going up: scores of 70 and 75 average
        // 72.5 and give 73.
        return Math.round(averageScore);
    }

    /**
     * Returns null when no exam has this id.
     */
    public Exam getExamById(int examId) {
        Exam exam = null;
        SQLiteDatabase db = getReadableDatabase();

        String selection = "_id" + "=?";
        String[] selectionArgs = {String.valueOf(examId)};

        Cursor cursor = db.query(FlashcardContract.ExamContract.TABLE_NAME, null, selection, selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String dateTaken = cursor.getString(cursor.getColumnIndex("date_taken"));
            int totalScore = cursor.getInt(cursor.getColumnIndex("total_score"));
            exam = new Exam(id, dateTaken, totalScore);
        }
        cursor.close();

        return exam;
    }

    public void insertExamQuestion(long examId, ArrayList<Question> listQuestion) {
        SQLiteDatabase db = getReadableDatabase();
        ContentValues contentValues = new ContentValues();
        // One ContentValues object is reused for every row. exam_id is set once and stays, while
        // every other key is overwritten on each pass, so no value carries over from the previous
        // question.
        contentValues.put("exam_id", examId);
        for (Question question : listQuestion) {
            contentValues.put("question_id", question.getId());
            contentValues.put("content", question.getQuestion());
            contentValues.put("o1", question.getO1());
            contentValues.put("o2", question.getO2());
            contentValues.put("o3", question.getO3());
            contentValues.put("o4", question.getO4());
            contentValues.put("answer", question.getAnswerIndex());
            contentValues.put("explanation", question.getExplanation());
            contentValues.put("image", question.getImage());
            contentValues.put("user_answer_text", question.getAnswerFromUser());
            // Correctness is stored as 1 or 0, and getQuestionOfExam reads it back by comparing it
            // to 1.
            contentValues.put("is_correct", question.isAnsweredCorrectly() ? 1 : 0);

            // Each question is inserted on its own, with no enclosing transaction, and the
            // returned row id is not used.
            db.insert(FlashcardContract.ExamQuestionContract.TABLE_NAME, null, contentValues);
        }
    }

    /**
     * Returns the Question objects rebuilt from the stored snapshot, including the user's answer.
     */
    public ArrayList<Question> getQuestionOfExam(int examId) {
        SQLiteDatabase db = getReadableDatabase();

        ArrayList<Question> listQuestions = new ArrayList<>();
        String selection = "exam_id" + "=?";
        String[] selectionArgs = {String.valueOf(examId)};

        // Rows are filtered by exam_id through a bound argument, and no ordering is requested.
        Cursor cursor = db.query(FlashcardContract.ExamQuestionContract.TABLE_NAME, null, selection, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            int questionId = cursor.getInt(cursor.getColumnIndex("question_id"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String o1 = cursor.getString(cursor.getColumnIndex("o1"));
            String o2 = cursor.getString(cursor.getColumnIndex("o2"));
            String o3 = cursor.getString(cursor.getColumnIndex("o3"));
            String o4 = cursor.getString(cursor.getColumnIndex("o4"));
            int answerIndex = cursor.getInt(cursor.getColumnIndex("answer"));
            String explanation = cursor.getString(cursor.getColumnIndex("explanation"));
            String image = cursor.getString(cursor.getColumnIndex("image"));
            String userAnswerText = cursor.getString(cursor.getColumnIndex("user_answer_text"));
            int isCorrect = cursor.getInt(cursor.getColumnIndex("is_correct"));

            // question_id is the id the question had when the exam was taken, not this table's own
            // _id.
            Question question = new Question(questionId, content, o1, o2, o3, o4, answerIndex, explanation, image);
            question.setAnswerFromUser(userAnswerText);
            question.setAnsweredCorrectly(isCorrect == 1);
            listQuestions.add(question);
        }
        cursor.close();

        return listQuestions;
    }
}
