/*
 * Holds one quiz item: the prompt, four option texts, a 1-based number for the correct option and
 * the user's answer state. The constructor derives answerText from answerIndex once. Later changes
 * made through setAnswerIndex, the option setters or removeEmptyString do not recompute it. The
 * option getters turn null into an empty string and store it, but getUserAnswerIndex and
 * setUserAnswerTextFromIndex read the raw fields. getSwitchedQuestion builds a reversed copy in
 * which the answer becomes the prompt.
 */
package adwords.fl.com.awords.Entity;

import adwords.fl.com.awords.Utils.Utils;

import java.io.Serializable;

public class Question implements Serializable {

    private int id;
    private String question;
    private String o1, o2, o3, o4;
    /**
     * 1-based: values 1 to 4 name o1 to o4.
     */
    private int answerIndex;
    private String answerText;
    private String explanation;
    private String image;
    private boolean isAnsweredCorrectly;
    private boolean isAnswered;
    private boolean isAnsweredInOneRound;
    private String answerFromUser;

    public Question(int id, String question, String o1, String o2, String o3, String o4, int answerIndex, String explanation, String image) {
        this.id = id;
        this.question = question;
        this.o1 = o1;
        this.o2 = o2;
        this.o3 = o3;
        this.o4 = o4;
        this.answerIndex = answerIndex;
        this.explanation = explanation;
        this.image = image;
        isAnsweredCorrectly = false;
        isAnswered = false;
        isAnsweredInOneRound = false;
        answerFromUser = "";
        // Any index other than 1, 2 or 3, including 0 or a negative value, selects o4. The getters
        // are used here, so a null option yields an empty answerText.
        if (getAnswerIndex() == 1) {
            answerText = getO1();
        } else if (getAnswerIndex() == 2) {
            answerText = getO2();
        } else if (getAnswerIndex() == 3) {
            answerText = getO3();
        } else {
            answerText = getO4();
        }
    }

    public String getQuestion() {
        return question;
    }

    /**
     * Writes the empty string back into the field, so after the first call o1 is never null.
     */
    public String getO1() {
        if (o1 == null)
            o1 = "";
        return o1;
    }

    public String getO2() {
        if (o2 == null)
            o2 = "";
        return o2;
    }

    public String getO3() {
        if (o3 == null) {
            o3 = "";
        }
        return o3;
    }

    public String getO4() {
        if (o4 == null)
            o4 = "";
        return o4;
    }

    public int getAnswerIndex() {
        return answerIndex;
    }

    public String getExplanation() {
        return explanation;
    }

    public String getImage() {
        return image;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isAnsweredCorrectly() {
        return isAnsweredCorrectly;
    }

    public void setAnsweredCorrectly(boolean answeredCorrectly) {
        isAnsweredCorrectly = answeredCorrectly;
    }

    public String getAnswerText() {
        return answerText;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setO1(String o1) {
        this.o1 = o1;
    }

    public void setO2(String o2) {
        this.o2 = o2;
    }

    public void setO3(String o3) {
        this.o3 = o3;
    }

    /**
     * Moves the correct option number down by one and wraps 1 to 4, so 3 becomes 2 and 1 becomes
     * 4. answerText keeps its old value.
     */
    public void removeEmptyString() {
        answerIndex--;
        if (answerIndex == 0)
            answerIndex = 4;
    }

    public void setO4(String o4) {
        this.o4 = o4;
    }

    public void setAnswerIndex(int answerIndex) {
        this.answerIndex = answerIndex;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    public String getAnswerFromUser() {
        return answerFromUser;
    }

    public void setAnswerFromUser(String answerFromUser) {
        this.answerFromUser = answerFromUser;
    }

    public boolean isAnswered() {
        return isAnswered;
    }

    public void setAnswered(boolean answered) {
        isAnswered = answered;
    }

    public boolean isAnsweredInOneRound() {
        return isAnsweredInOneRound;
    }

    public void setAnsweredInOneRound(boolean answeredInOneRound) {
        isAnsweredInOneRound = answeredInOneRound;
    }

    public String getWrongAnswerForTFQuestion() {

        // Passes the three options other than the correct one. The getters have already replaced
        // nulls with empty strings.
        switch (getAnswerIndex())
        {
            case 1:
                return Utils.getOneNotNull(getO2(), getO3(),getO4());
            case 2:
                return Utils.getOneNotNull(getO1(), getO3(),getO4());
            case 3:
                return Utils.getOneNotNull(getO2(), getO1(),getO4());
            default:
                return Utils.getOneNotNull(getO2(), getO3(),getO1());
        }

    }
    public int getUserAnswerIndex()
    {
        // When nothing matches, this stays -1 and the method returns 0.
        int userAnswerIndex = -1;
        // The raw fields are used, so a null option is never matched, and the comparison ignores
        // case.
        String [] options= {o1,o2,o3,o4};
        for (int i = 0; i < options.length; i++) {
            if(!Utils.isEmptyString(answerFromUser)&&answerFromUser.equalsIgnoreCase(options[i]))
            {
                userAnswerIndex = i;
                break;
            }
        }
        return userAnswerIndex+1; // index of option not index of array
    }
    public Question getSwitchedQuestion()
    {
        // In the copy, the prompt is this answer text, option 1 is this question text and is
        // marked correct, options 2 to 4 are kept and the image is cleared. The copy's answerText
        // therefore equals this prompt, and this o1 is not carried over.
        return new Question(this.getId(),getAnswerText(),this.getQuestion(),this.getO2(),this.getO3(),this.getO4(),1,this.getExplanation(),"");
    }

    /**
     * Maps 1 to 4 onto the raw option text. Any other number, such as 0 from getUserAnswerIndex
     * when nothing matched, clears the answer to an empty string.
     */
    public void setUserAnswerTextFromIndex(int selectedOption) {
        switch (selectedOption)
        {
            case 1:
                answerFromUser = o1;
                break;
            case 2:
                answerFromUser = o2;
                break;
            case 3:
                answerFromUser = o3;
                break;
            case 4:
                answerFromUser = o4;
                break;
            default:
                answerFromUser = "";
                break;
        }
    }

    @Override
    public String toString() {
        // Only the id is printed.
        return "Question{" +
                "id=" + id +
                '}';
    }
}
