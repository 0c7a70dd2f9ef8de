/*
 * Holds app-wide settings and session state in one lazily created instance, filled from shared
 * preferences and from the asset file config.txt. initData must run first with a Context: it reads
 * the saved settings, then calls loadConfigFile, which fills configEntity and replaces
 * Config.DATABASE_FILES_ARRAY, and only after that builds the purchase maps keyed by those file
 * names and by the item ids from the config. Setters for saved settings write through to
 * preferences using the context stored by initData, so calling them earlier hands a null context
 * to the Utils helpers. The exam fields, the image flags and the text size are reset to fixed
 * values on each initData and are never saved.
 */
package adwords.fl.com.awords.Utils;

import adwords.fl.com.awords.Entity.ConfigEntity;
import adwords.fl.com.awords.Entity.Question;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

public class SessionData {

    private static SessionData instance;
    /**
     * Set by initData and reused by every write-through setter below.
     */
    private Context context;

    /**
     * Comes from readFromPreferences, which gives "" rather than null when the key was never
     * saved.
     */
    public String currentExamName;
    public String oldExamName;
    /**
     * 0 for exam names containing "flashcard" and 2 for all others, chosen in initData.
     */
    public int rbSelectedPosition;
    public boolean isLearningFlashcard;

    public boolean isSoundOn;
    public boolean isNotificationOn;
    public boolean configSetFirstTime;

    public ConfigEntity configEntity;

    private boolean enableMultipleChoice;
    private boolean enableTrueFalse;
    private boolean startWithDefinition;

    private boolean instantFeedBack;
    private boolean isZoomingImage = false;

    private int reminderTime;

    /**
     * Rebuilt from scratch on each initData, one entry per entry of Config.DATABASE_FILES_ARRAY.
     */
    public HashMap<String, Boolean>
            hmIsPurchase; // Key: DATABASE_FILES_ARRAY[i], value: true = purchased; false: not
    // purchased
    public HashMap<String, Boolean>
            hmIsItemPurchase = new HashMap<String, Boolean>(); // Key: item id, value: true =
    // purchased; false: not purchased

    private int matchingGameHighestScore;
    public int originTextSize;

    public ArrayList<Question>
            listQuestionsOfInMemory = new ArrayList<Question>();

    // Simulator exam
    private int examQuestionCount;
    private int examTime;
    private boolean examShowAnswers;

    private boolean showImage;
    private boolean displayImageOnTest;

    /**
     * One count per database file, parsed from the "|"-separated preference; null means the saved
     * counts are missing or no longer match the number of files.
     */
    private List<Long> listOfTopicQuestions;
    /**
     * Saved under "pref_free_exam_simulator", with 0 when never saved.
     */
    private int freeExamSimulatorTime;

    private SessionData() {}

    public static SessionData getInstance() {
        if (instance == null) {
            instance = new SessionData();
        }

        return instance;
    }

    /**
     * Raw "|"-separated form of listOfTopicQuestions as last read from preferences.
     */
    private String listOfTopicQuestionsStr;


    /**
     * Order matters here: the purchase loops read Config.DATABASE_FILES_ARRAY and
     * configEntity.IN_APP_PURCHASE_ITEM_ID, which only loadConfigFile sets.
     */
    public void initData(Context context) {
        this.context = context;

        this.currentExamName = Utils.getInstance().readFromPreferences(context, "currentExamName");

        // A missing name arrives as "", which contains no "flashcard", so a first run takes the
        // else branch and position 2.
        if (Utils.examNameContainsFlashcard(this.currentExamName)) {
            this.isLearningFlashcard = true;
            this.rbSelectedPosition = 0;
        } else {
            this.isLearningFlashcard = false;
            this.rbSelectedPosition = 2;
        }

        this.isSoundOn =
                Utils.getInstance().readFromPreferencesBoolean(context, "isSoundOn", false);
        this.isNotificationOn =
                Utils.getInstance().readFromPreferencesBoolean(context, "isNotificationOn", true);

        this.enableMultipleChoice = Utils.getInstance()
                .readFromPreferencesBoolean(context, "enableMultipleChoice", true);
        this.enableTrueFalse =
                Utils.getInstance().readFromPreferencesBoolean(context, "enableTrueFalse", false);

        this.startWithDefinition = Utils.getInstance()
                .readFromPreferencesBoolean(context, "startWithDefinition", false);

        this.instantFeedBack =
                Utils.getInstance().readFromPreferencesBoolean(context, "instantFeedback", true);
        this.freeExamSimulatorTime =
                Utils.getInstance().readFromPreferencesInt(context, "pref_free_exam_simulator", 0);
        this.configSetFirstTime =
                Utils.getInstance().readFromPreferencesBoolean(
                        context,
                        "pref_config_set_firsttime",
                        true);

        // Defaults to 20 when never saved.
        reminderTime = Utils.getInstance().readFromPreferencesInt(context, "reminderTime", 20);
        loadConfigFile(context);

        // Read purchase state of each database file from shared preferences
        hmIsPurchase = new HashMap<String, Boolean>();

        for (int i = 0; i < Config.DATABASE_FILES_ARRAY.length; i++) {
            String key = String.format("isPurchase.%s", Config.DATABASE_FILES_ARRAY[i]);
            hmIsPurchase.put(
                    Config.DATABASE_FILES_ARRAY[i],
                    Utils.getInstance().readFromPreferencesBoolean(context, key, false));
        }

        // Read isItemPurchase from shared preferences
        String[] itemsID = getInstance().configEntity.IN_APP_PURCHASE_ITEM_ID.split("\\|");
        // The ids come from a "|"-separated config line ("\\|" because split takes a regex), e.g.
        // "a|b" reads "isPurchase.item.a" and "isPurchase.item.b". The map is never cleared, so
        // ids from an earlier call stay in it.
        for (int i = 0; i < itemsID.length; i++) {
            String key = String.format("isPurchase.item.%s", itemsID[i]);
            hmIsItemPurchase.put(
                    itemsID[i],
                    Utils.getInstance().readFromPreferencesBoolean(context, key, false));
        }

        // Matching game data
        matchingGameHighestScore =
                Utils.getInstance().readFromPreferencesInt(
                        context,
                        "pref_matching_game_high_score",
                        5 * 60 * 1000);

        // Setting data
        this.examQuestionCount = 15;
        // Unlike the preference-backed values above, these exam settings go back to 15 questions,
        // 10 and no answers on each initData. The matching-game score above falls back to 5 * 60 *
        // 1000 = 300000 when never saved.
        this.examTime = 10;
        this.examShowAnswers = false;
        this.originTextSize = 16;

        this.listOfTopicQuestionsStr =
                Utils.getInstance().readFromPreferences(context, "pref_topic_num_questions");

        // isEmptyString also counts blank, "..." and "null" as empty, and each of these leaves the
        // list null.
        if (Utils.isEmptyString(this.listOfTopicQuestionsStr)) {
            this.listOfTopicQuestions = null;
        } else {
            // StringTokenizer skips empty tokens, so "5||7" yields two values. A token that is not
            // a number is logged and dropped, which shortens the list.
            StringTokenizer tokens = new StringTokenizer(this.listOfTopicQuestionsStr, "|");
            this.listOfTopicQuestions = new ArrayList<Long>();

            while (tokens.hasMoreTokens()) {
                String token = tokens.nextToken();
                try {
                    listOfTopicQuestions.add(Long.parseLong(token));
                } catch (Exception excep) {
                    excep.printStackTrace();
                }

            }

            // A topic was added or removed: the number of questions must be reloaded
            if (this.listOfTopicQuestions.size() != Config.DATABASE_FILES_ARRAY.length) {
                // With three database files, "12|30|8" is kept as [12, 30, 8]; with four files the
                // size test fails and the list is discarded.
                this.listOfTopicQuestions = null;
                Log.d("abc", "New topic add => reload number of questions");
            }
        }

        // The image flags are reset on each initData and are never saved.
        setShowImage(true);
        setZoomingImage(false);
    }

    public void loadConfigFile(Context context) {
        // The entity is only created when missing, so a later reload overwrites the fields it
        // reads but keeps older values for lines a shorter file lacks.
        if (SessionData.getInstance().configEntity == null) {
            SessionData.getInstance().configEntity = new ConfigEntity();
        }

        BufferedReader reader = null;
        try {
            int lineNum = 0;
            reader =
                    new BufferedReader(new InputStreamReader(context.getAssets().open(
                            "config.txt")));

            String mLine;
            while ((mLine = reader.readLine()) != null) {

                if (lineNum == 1) {
                    // Select topic header
                    SessionData.getInstance().configEntity.SELECT_TOPIC_HEADER = mLine;
                } else if (lineNum == 3) {
                    // Database files
                    SessionData.getInstance().configEntity.DATABASE_FILES_ST = mLine;

                    // Each name is trimmed, so "a.db | b.db" becomes ["a.db", "b.db"].
                    String[] arrSt =
                            (SessionData.getInstance().configEntity.DATABASE_FILES_ST)
                                    .split("\\|");
                    for (int i = 0; i < arrSt.length; i++) {
                        arrSt[i] = arrSt[i].trim();
                    }

                    // The purchase map keys and the topic-count size check in initData both depend
                    // on this array.
                    Config.DATABASE_FILES_ARRAY = arrSt;// Global variable

                } else if (lineNum == 5) {
                    // App name
                    SessionData.getInstance().configEntity.APP_NAME = mLine;
                } else if (lineNum == 7) {
                    // Number of tests on the home screen
                    try {
                        // A line that is not a number gives 10.
                        SessionData.getInstance().configEntity.TEST_NUMBER_ON_HOME =
                                Integer.parseInt(mLine);
                    } catch (Exception excep) {
                        SessionData.getInstance().configEntity.TEST_NUMBER_ON_HOME = 10;
                    }
                } else if (lineNum == 9) {
                    // Game time and question; saved preferences override the config file
                    int savedTime = Utils.getInstance().readFromPreferencesInt(context, "saveTime", -1);
                    int savedQuestion = Utils.getInstance().readFromPreferencesInt(context, "saveQuestion", -1);

                    // Saved values win over the config line, and a value that was never saved
                    // stays -1. For example, with only saveTime = 5 saved, GAME_CONFIG becomes
                    // "5|-1".
                    if(savedTime != -1 || savedQuestion != -1){
                        SessionData.getInstance().configEntity.GAME_CONFIG = savedTime + "|" + savedQuestion;
                    }else{
                        SessionData.getInstance().configEntity.GAME_CONFIG = mLine;
                    }
                } else if (lineNum == 11) {
                    // In-app purchase description
                    SessionData.getInstance().configEntity.IN_APP_DESC_LIST = mLine;
                } else if (lineNum == 13) {
                    // In-app purchase item id list
                    SessionData.getInstance().configEntity.IN_APP_PURCHASE_ITEM_ID = mLine;
                } else if (lineNum == 15) {
                    // Restore purchase button text
                    SessionData.getInstance().configEntity.RESTORE_PURCHASE_TEXT_BTN = mLine;
                } else if (lineNum == 17) {
                    // Setting page list
                    SessionData.getInstance().configEntity.SETTING_ITEMS_LIST = mLine;
                } else if (lineNum == 19) {
                    // Notification text
                    SessionData.getInstance().configEntity.NOTIFICATION_TEXT = mLine;
                } else if (lineNum == 21) {
                    // Database files description
                    SessionData.getInstance().configEntity.DATABASE_FILES_DESC_LIST = mLine;
                } else if (lineNum == 24) {
                    // Number of questions per set
                    try {
                        // This value sits at index 24, not 23, so the odd-index pattern breaks
                        // here; a line that is not a number gives 10.
                        SessionData.getInstance().configEntity.NUMBER_QUESTIONS_PER_SET =
                                Integer.parseInt(mLine);
                    } catch (Exception excep) {
                        SessionData.getInstance().configEntity.NUMBER_QUESTIONS_PER_SET = 10;
                    }
                }

                // Blank lines count too, so inserting or removing any line shifts every later
                // field.
                lineNum++;
            }

        } catch (IOException e) {
            // log the exception
            e.printStackTrace();
        } finally {
            // close the reader
            if (reader != null) {
                // Closing in finally also releases the asset stream after a read error.
                try {
                    reader.close();
                } catch (IOException e) {
                    // log the exception
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean isEnableMultipleChoice() {
        return enableMultipleChoice;
    }

    public void setEnableMultipleChoice(boolean enableMultipleChoice) {
        this.enableMultipleChoice = enableMultipleChoice;
        // Written under the same key that initData reads, with a default of true when never saved.
        Utils.getInstance().saveToPreferences(context, "enableMultipleChoice", enableMultipleChoice);
    }

    public boolean isEnableTrueFalse() {
        return enableTrueFalse;
    }

    public void setEnableTrueFalse(boolean enableTrueFalse) {
        this.enableTrueFalse = enableTrueFalse;
        Utils.getInstance().saveToPreferences(context, "enableTrueFalse", enableTrueFalse);
    }

    public boolean isStartWithDefinition() {
        return startWithDefinition;
    }

    public void setStartWithDefinition(boolean startWithDefinition) {
        this.startWithDefinition = startWithDefinition;
        Utils.getInstance().saveToPreferences(context, "startWithDefinition", startWithDefinition);
    }

    public boolean isInstantFeedBack() {
        return instantFeedBack;
    }

    public void setInstantFeedBack(boolean instantFeedBack) {
        this.instantFeedBack = instantFeedBack;
        // The key is "instantFeedback", spelled differently from the method name; it must match
        // the key used in initData.
        Utils.getInstance().saveToPreferences(context, "instantFeedback", instantFeedBack);
    }

    public int getReminderTime() {
        return reminderTime;
    }

    public void setReminderTime(int reminderTime) {
        this.reminderTime = reminderTime;
        Utils.getInstance().saveToPreferences(context, "reminderTime", reminderTime);
    }

    public int getMatchingGameHighestScore() {
        return matchingGameHighestScore;
    }

    /**
     * Saved at once; when never saved, initData falls back to 300000.
     */
    public void setMatchingGameHighestScore(int matchingGameHighestScore) {
        this.matchingGameHighestScore = matchingGameHighestScore;
        Utils.getInstance().saveToPreferences(
                context,
                "pref_matching_game_high_score",
                matchingGameHighestScore);
    }

    public int getExamQuestionCount() {
        return examQuestionCount;
    }

    /**
     * Kept only in memory; the next initData resets it to 15.
     */
    public void setExamQuestionCount(int examQuestionCount) {
        this.examQuestionCount = examQuestionCount;
    }

    public int getExamTime() {
        return examTime;
    }

    public void setExamTime(int examTime) {
        this.examTime = examTime;
    }

    public boolean isExamShowAnswers() {
        return examShowAnswers;
    }

    public void setExamShowAnswers(boolean examShowAnswers) {
        this.examShowAnswers = examShowAnswers;
    }

    public int getFreeExamSimulatorTime() {
        return this.freeExamSimulatorTime;
    }

    /**
     * Saved under the same key that initData reads.
     */
    public void setFreeExamSimulatorTime(int freeExamSimulatorTime) {
        this.freeExamSimulatorTime = freeExamSimulatorTime;

        Utils.getInstance().saveToPreferences(
                context,
                "pref_free_exam_simulator",
                freeExamSimulatorTime);
    }

    public List<Long> getListOfTopicQuestions() {
        return listOfTopicQuestions;
    }

    /**
     * Keeps the given list itself and saves it joined by "|", e.g. [12, 30, 8] becomes "12|30|8".
     * An empty list saves "", which initData reads back as null, and a null list throws in the
     * loop.
     */
    public void setListOfTopicQuestions(List<Long> listOfTopicQuestions) {
        this.listOfTopicQuestions = listOfTopicQuestions;

        StringBuilder topicQuesStr = new StringBuilder();
        for (Long ele : this.listOfTopicQuestions) {
            topicQuesStr.append(ele + "|");
        }

        if (topicQuesStr.length() > 0) {
            topicQuesStr.deleteCharAt(topicQuesStr.length() - 1); // Remove last separator
        }

        Utils.getInstance().saveToPreferences(
                context,
                "pref_topic_num_questions",
                topicQuesStr.toString());
    }

    public boolean isDisplayImageOnTest() {
        return displayImageOnTest;
    }

    /**
     * initData never sets this flag, so it starts false and is kept only in memory.
     */
    public void setDisplayImageOnTest(boolean displayImageOnTest) {
        this.displayImageOnTest = displayImageOnTest;
    }

    public boolean isShowImage() { return showImage; }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }

    public boolean isZoomingImage() {
        return isZoomingImage;
    }

    /**
     * Kept only in memory; initData resets it to false.
     */
    public void setZoomingImage(boolean zoomingImage) {
        isZoomingImage = zoomingImage;
    }

}
