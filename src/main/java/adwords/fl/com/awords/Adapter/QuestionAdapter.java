/*
 * Each row shows its numbered question text and the right answer. When displayingScore is set, the
 * row also shows the user's answer, coloured by whether it was right. The bookmark checkbox takes
 * its state from FlashcardDBHelper on each bind and writes every user change back through it.
 */
package adwords.fl.com.awords.Adapter;

import adwords.fl.com.awords.Entity.Question;
import adwords.fl.com.awords.R;
import adwords.fl.com.awords.data.FlashcardDBHelper;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists questions with their right answers; on the score screen also the user's answers. Each row
 * has a bookmark toggle.
 */
public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder> {
    private ArrayList<Question> listQuestions;
    private Context context;
    /**
     * True on the score screen, where the user's answers are shown.
     */
    private boolean displayingScore;

    public QuestionAdapter(ArrayList<Question> listQuestions, Context context, boolean displayingScore) {
        this.listQuestions = listQuestions;
        this.context = context;
        this.displayingScore = displayingScore;
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_question, parent, false);
        return new QuestionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(QuestionViewHolder holder, int position) {
        final Question question = listQuestions.get(position);
        // Numbering starts at 1, so position 0 shows as "1. ".
        holder.tvQuestion.setText((position + 1) + ". " + question.getQuestion());
        holder.tvAnswer.setText(question.getAnswerText());

        if (displayingScore) {
            // The chosen string resource takes the user's answer as its format argument.
            holder.tvUserAnswer.setText(context.getString(question.isAnsweredCorrectly()
                    ? R.string.question_user_answer_right : R.string.question_user_answer_wrong,
                    question.getAnswerFromUser()));
            holder.tvUserAnswer.setTextColor(ContextCompat.getColor(context,
                    question.isAnsweredCorrectly() ? R.color.answerRight : R.color.answerWrong));
            holder.tvUserAnswer.setVisibility(View.VISIBLE);
        } else {
            holder.tvUserAnswer.setVisibility(View.GONE);
        }

        final FlashcardDBHelper dbHelper = FlashcardDBHelper.getInstance(context);
        // A recycled holder still carries the previous row's listener; without this, setChecked
        // would write the new state to the old row's question.
        holder.cbBookmark.setOnCheckedChangeListener(null);
        holder.cbBookmark.setChecked(dbHelper.getQuestionStaredStatus(question.getId()));
        holder.cbBookmark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The final question captured here is the one bound to this row, so the toggle
                // always writes to it.
                dbHelper.toggleStaredQuestion(question.getId(), isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listQuestions.size();
    }

    public static class QuestionViewHolder extends RecyclerView.ViewHolder {
        public TextView tvQuestion;
        public TextView tvAnswer;
        public TextView tvUserAnswer;
        public CheckBox cbBookmark;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            tvQuestion = (TextView) itemView.findViewById(R.id.tv_question);
            tvAnswer = (TextView) itemView.findViewById(R.id.tv_answer);
            tvUserAnswer = (TextView) itemView.findViewById(R.id.tv_user_answer);
            cbBookmark = (CheckBox) itemView.findViewById(R.id.cb_bookmark);
        }
    }
}
