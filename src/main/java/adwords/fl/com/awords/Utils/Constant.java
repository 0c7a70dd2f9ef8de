/*
 * Four compile-time flags, all true, that gate the matching game and the exam simulator.
 */
package adwords.fl.com.awords.Utils;

public class Constant {
    public static final boolean SHOW_MATCHING_GAME = true;
    public static final boolean SHOW_MATCHING_GAME_FC = true;
    public static final boolean SHOW_EXAM_SIMULATOR = true;
    public static final boolean SHOW_EXAM_SIMULATOR_FC = true;
}
