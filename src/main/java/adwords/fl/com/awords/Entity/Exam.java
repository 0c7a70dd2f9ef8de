/*
 * A read-only record of one taken exam: its id, its date as text and its total score, all set in
 * the constructor.
 */
package adwords.fl.com.awords.Entity;

public class Exam {
    private int id;
    private String dateTaken;
    private int totalScore;

    public Exam(int id, String dateTaken, int totalScore) {
        this.id = id;
        this.dateTaken = dateTaken;
        this.totalScore = totalScore;
    }

    public int getId() {
        return id;
    }

    public String getDateTaken() {
        return dateTaken;
    }

    public int getTotalScore() {
        return totalScore;
    }
}
