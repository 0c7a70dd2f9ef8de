/*
 * Lists practice sets in a RecyclerView and opens the chosen one in LearnPreviewActivity.
 * onCreateViewHolder inflates item_set once per row view, and SetViewHolder caches its child
 * views. onBindViewHolder reads the shared SessionData singleton to choose flashcard or question
 * wording. It then fills each row with its number, title, score badge and subtitle. The row and
 * its Start button both store the adapter position as a tag, and both route clicks through
 * startButtonAction with that position as the set index.
 */
package adwords.fl.com.awords.Adapter;

import adwords.fl.com.awords.Activity.LearnPreviewActivity;
import adwords.fl.com.awords.Entity.PracticeTest;
import adwords.fl.com.awords.R;
import adwords.fl.com.awords.Utils.SessionData;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SetAdapter extends RecyclerView.Adapter<SetAdapter.SetViewHolder> {
    /**
     * Sets in display order; a row's adapter position indexes into this list and is also the set
     * index handed to the preview activity.
     */
    private ArrayList<PracticeTest> listSets;

    /**
     * Used to resolve strings, colours and dimensions, and to launch the preview activity.
     */
    private Context context;


    public SetAdapter(ArrayList<PracticeTest> listSets, Context context) {
        this.listSets = listSets;
        this.context = context;
    }

    @Override
    public SetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the layout params are resolved.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_set, parent, false);
        SetViewHolder viewHolder = new SetViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SetViewHolder holder, int position) {
        // The position is stored as a tag on both clickable views so the listeners below can read
        // it back from the clicked view.
        holder.itemView.setTag(position);
        holder.btStart.setTag(position);
        if (SessionData.getInstance().isLearningFlashcard) {
            // Locked sets are not marked differently; the purchase state is only read
            if (position >= 5 && !SessionData.getInstance().hmIsPurchase.get(SessionData.getInstance().currentExamName)) {
            }
                holder.btStart.setText(context.getString(R.string.start));
        } else {

            if (position >= 3 && !SessionData.getInstance().hmIsPurchase.get(SessionData.getInstance().currentExamName)) {
            }
                holder.btStart.setText(context.getString(R.string.start));
        }
        if (listSets.size() > 0) {
            // 10 dp converted to pixels for the current screen; at density 2.0 this gives 20 px.
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());

            // Only the last row gets a bottom margin, so the list ends with the same gap that the
            // top margins put between rows.
            if (position == listSets.size() - 1) {
                // Fresh params are set on every bind in both branches, so a holder recycled from
                // the last row does not keep its bottom margin.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.bottomMargin = px;
                params.leftMargin = px;
                params.rightMargin = px;
                params.topMargin = px;
                holder.itemView.setLayoutParams(params);
            }
            else {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = px;
                params.rightMargin = px;
                params.topMargin = px;
                holder.itemView.setLayoutParams(params);
            }

            // The displayed number is 1-based: position 0 shows 1.
            int index = position + 1;
            holder.tvIndex.setText(index + "");
            if (SessionData.getInstance().isLearningFlashcard) {
                holder.tvTitle.setText(context.getString(R.string.fragment_sets_title_fc) + " " + index);
            } else
                holder.tvTitle.setText(context.getString(R.string.fragment_sets_title) + " " + index);

            // The set covers an inclusive id range, so ids 21 to 40 give 20 questions.
            int totalQuestion = listSets.get(position).getToQuestionID() - listSets.get(position).getFromQuestionID() + 1;
            int correctQuestion = listSets.get(position).getCorrectAnswer();
            // Integer division truncates. With 20 questions, 7 correct gives 35 and the low
            // colour; 10 correct gives 50 and the normal colour.
            int percent = (correctQuestion * 100) / totalQuestion;
            // A score of 0 hides the badge and shows the row number in its place; INVISIBLE keeps
            // the hidden view's space, so the row layout does not shift.
            if(percent>0){
                if(percent>=50){
                    holder.roundLayout.setCardBackgroundColor(ContextCompat.getColor(context,R.color.homePercentBackground));
                }
                else
                    holder.roundLayout.setCardBackgroundColor(ContextCompat.getColor(context,R.color.homePercentBackgroundLow));

                holder.tvPercent.setText(percent + "%");
                holder.roundLayout.setVisibility(View.VISIBLE);
                holder.tvIndex.setVisibility(View.INVISIBLE);
            }
            else {
                holder.roundLayout.setVisibility(View.INVISIBLE);
                holder.tvIndex.setVisibility(View.VISIBLE);
            }
            // The subtitle always shows the total and appends the learned count only when it is
            // above zero, e.g. 20 terms / 7 learned.
            if (SessionData.getInstance().isLearningFlashcard) {
                if (correctQuestion > 0)
                    holder.tvSubTitle.setText(totalQuestion + " " + context.getString(R.string.fragment_sets_term_fc) + " / " + correctQuestion + " " + context.getString(R.string.fragment_sets_learned));
                else
                    holder.tvSubTitle.setText(totalQuestion + " " + context.getString(R.string.fragment_sets_term_fc));
            }
            else
            {
                if (correctQuestion > 0)
                    holder.tvSubTitle.setText(totalQuestion + " " + context.getString(R.string.fragment_sets_term) + " / " + correctQuestion + " " + context.getString(R.string.fragment_sets_learned));
                else
                    holder.tvSubTitle.setText(totalQuestion + " " + context.getString(R.string.fragment_sets_term));
            }
        }

        // Listeners are reassigned on every bind; the row and the button take the same path.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int position = (int) v.getTag();
                startButtonAction(position);
            }
        });

        holder.btStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int position = (int) v.getTag();
                startButtonAction(position);
            }
        });
    }

    /**
     * The position is passed as the set index, and both branches make the same call with the other
     * arguments fixed.
     */
    private void startButtonAction(int position) {
        if(SessionData.getInstance().isLearningFlashcard)
        {

            // The purchase state is read but every set is opened
            if (position >= 5 && !SessionData.getInstance().hmIsPurchase.get(SessionData.getInstance().currentExamName)) {
            }
            LearnPreviewActivity.startLearningPreviewActivity(context, false, position, false, false, 0);

        }
        else {
            if (position >= 3 && !SessionData.getInstance().hmIsPurchase.get(SessionData.getInstance().currentExamName)) {
            }
            LearnPreviewActivity.startLearningPreviewActivity(context, false, position, false, false, 0);

        }
    }

    @Override
    public int getItemCount() {
        return listSets.size();
    }

    /**
     * Looks up the item_set child views once per inflated row so that binding does not search the
     * view tree again.
     */
    public static class SetViewHolder extends RecyclerView.ViewHolder {
        public TextView tvPercent;
        public TextView tvIndex;
        public TextView tvTitle;
        public TextView tvSubTitle;
        public Button btStart;
        public CardView roundLayout;

        public SetViewHolder(View itemView) {
            super(itemView);
            tvPercent = (TextView) itemView.findViewById(R.id.tvPercent);
            tvIndex = (TextView) itemView.findViewById(R.id.tvIndex);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvSubTitle = (TextView) itemView.findViewById(R.id.tvSubTitle);
            btStart = (Button) itemView.findViewById(R.id.btStart);
            roundLayout = (CardView) itemView.findViewById(R.id.roundLayout);
        }
    }
}
