/*
 * Shows the practice screen with an exam simulator card and a matching game card. onCreateView
 * inflates fragment_play, caches the views and hides each card using the learning mode in
 * SessionData and the corresponding Constant flag. onViewCreated then fills in the texts and wires
 * both buttons, relying on the fields set in onCreateView. Starting the simulator changes shared
 * SessionData state before ExamBuilderActivity is launched.
 */
package adwords.fl.com.awords.Fragment;

import adwords.fl.com.awords.Activity.ExamBuilderActivity;
import adwords.fl.com.awords.Activity.MatchingGameActivity;
import adwords.fl.com.awords.R;
import adwords.fl.com.awords.Utils.Constant;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.Utils.SoundPlayerUtils;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class ExamFragment extends BaseFragment {
    public static final int NUMBER_OF_FREE_EXAM = 5;
    private TextView tvQuestionNumber;
    private Button btStart;
    private Button btStartMatch;
    private CardView cardMatchingGame;
    private CardView cardExamSimulator;
    private TextView tvSubTitleMatch;
    private TextView tvContentMatch;

    /**
     * Supplies an empty argument bundle; the screen takes all its state from SessionData.
     */
    public static ExamFragment newInstance() {
        Bundle args = new Bundle();

        ExamFragment fragment = new ExamFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // rootView is inherited from BaseFragment and is assigned here.
        rootView = inflater.inflate(R.layout.fragment_play, container, false);
        btStart = (Button) rootView.findViewById(R.id.btStart);
        btStartMatch = (Button) rootView.findViewById(R.id.btStartMatch);
        tvQuestionNumber = (TextView)rootView.findViewById(R.id.tvQuestionNumber);
        cardMatchingGame = (CardView) rootView.findViewById(R.id.card_matching_game);
        // Flashcard mode checks the _FC flag and the other mode checks the plain one; GONE also
        // frees the card's layout space.
        if(SessionData.getInstance().isLearningFlashcard)
        {
            if(Constant.SHOW_MATCHING_GAME_FC)
                cardMatchingGame.setVisibility(View.VISIBLE);
            else {
                cardMatchingGame.setVisibility(View.GONE);
            }
        }
        else
        {
            if(Constant.SHOW_MATCHING_GAME)
                cardMatchingGame.setVisibility(View.VISIBLE);
            else {
                cardMatchingGame.setVisibility(View.GONE);
            }
        }

        cardExamSimulator = (CardView) rootView.findViewById(R.id.card_exam_simulator);
        // The simulator card follows the same mode-and-flag rule as the matching card.
        if(SessionData.getInstance().isLearningFlashcard)
        {
            if(Constant.SHOW_EXAM_SIMULATOR_FC)
                cardExamSimulator.setVisibility(View.VISIBLE);
            else {
                cardExamSimulator.setVisibility(View.GONE);
            }
        }
        else
        {
            if(Constant.SHOW_EXAM_SIMULATOR)
                cardExamSimulator.setVisibility(View.VISIBLE);
            else {
                cardExamSimulator.setVisibility(View.GONE);
            }
        }

        tvSubTitleMatch = (TextView)rootView.findViewById(R.id.tvQuestionNumberMatch);
        tvContentMatch = (TextView) rootView.findViewById(R.id.tvContentMatch);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (SessionData.getInstance().isLearningFlashcard) {
            // The count comes from SessionData, and the word after it depends on the mode.
            tvQuestionNumber.setText(String.valueOf(SessionData.getInstance().getExamQuestionCount()) + " " + getContext().getString(R.string.fragment_sets_term_fc));
        }
        else
        {
            tvQuestionNumber.setText(String.valueOf(SessionData.getInstance().getExamQuestionCount()) + " " + getContext().getString(R.string.fragment_sets_term));
        }

        btStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap turns on instant feedback and raises the free-simulator counter by one
                // (2 becomes 3) before the builder starts.
                int currentOfFreeExamSimulator= SessionData.getInstance().getFreeExamSimulatorTime();
                SessionData.getInstance().setInstantFeedBack(true);
                SessionData.getInstance().setFreeExamSimulatorTime(currentOfFreeExamSimulator+1);
                Intent intent = new Intent(getActivity(), ExamBuilderActivity.class);
                startActivity(intent);
            }
        });

        btStartMatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The touch sound plays after the launch request and uses the hosting activity as
                // its context.
                Intent intent = new Intent(getActivity(), MatchingGameActivity.class);
                startActivity(intent);
                SoundPlayerUtils.playEffectSoundFromRaw(getActivity(), R.raw.touch);
            }
        });
        // The subtitle and intro texts for the matching card also depend on the mode.
        if(SessionData.getInstance().isLearningFlashcard)
        {
            tvSubTitleMatch.setText(getString(R.string.matching_sub_title_fc));
            tvContentMatch.setText(getString(R.string.matching_intro_fc));
        }
        else
        {
            tvSubTitleMatch.setText(getString(R.string.matching_title));
            tvContentMatch.setText(getString(R.string.matching_intro));
        }
    }
}
