/*
 * A plain holder with one public field per config key; loading sets the fields, and screens read
 * them directly.
 */
package adwords.fl.com.awords.Entity;

/**
 * Values read from the config.txt asset by SessionData.loadConfigFile.
 */
public class ConfigEntity {
    public String SELECT_TOPIC_HEADER;
    public String DATABASE_FILES_ST;
    public String APP_NAME;
    public int TEST_NUMBER_ON_HOME;
    public String GAME_CONFIG;
    public String IN_APP_DESC_LIST;
    public String IN_APP_PURCHASE_ITEM_ID;
    public String RESTORE_PURCHASE_TEXT_BTN;
    public String SETTING_ITEMS_LIST;
    public String NOTIFICATION_TEXT;
    public String DATABASE_FILES_DESC_LIST;
    /**
     * InitGameDataAsyncTask divides the question count by this, so it must not be 0 there.
     */
    public int NUMBER_QUESTIONS_PER_SET;
}
