package adwords.fl.com.awords.Utils;

public class Config {
    // The topics' database file names, set by SessionData.loadConfigFile
    public static String[] DATABASE_FILES_ARRAY = new String[0];

    // What LearnActivity asks the questions for
    public enum USING_SET_PURPOSE {
        LEARNING,
        EXAM
    }
}
