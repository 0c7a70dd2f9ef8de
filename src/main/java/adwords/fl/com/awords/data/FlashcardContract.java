/*
 * Names the four database tables, one nested class per table, so every query spells each name the
 * same way.
 */
package adwords.fl.com.awords.data;

public class FlashcardContract {

    public static class QuestionContract {
        public static final String TABLE_NAME = "question";
    }

    public static class SetContract {
        public static final String TABLE_NAME = "practice_set";
    }

    public static class ExamContract {
        public static final String TABLE_NAME = "exam";
    }

    public static class ExamQuestionContract {
        public static final String TABLE_NAME = "exam_question";
    }
}
