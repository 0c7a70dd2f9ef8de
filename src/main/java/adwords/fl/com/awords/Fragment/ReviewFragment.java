/*
 * Shows three review entries for missed, passed and bookmarked questions, each with a count from
 * FlashcardDBHelper and a start button. The counts are read once in onViewCreated and captured by
 * the click listeners. Each button therefore chooses between a toast and launching
 * LearnPreviewActivity from the value read when the view was built. The launches use negative
 * set-index constants, which differ from the zero-based positions that SetAdapter passes.
 */
package adwords.fl.com.awords.Fragment;

import adwords.fl.com.awords.Activity.LearnPreviewActivity;
import adwords.fl.com.awords.R;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.data.FlashcardDBHelper;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class ReviewFragment extends BaseFragment {
    /**
     * These are negative so they never equal a real set position, which starts at 0.
     */
    public static final int SET_INDEX_MISSED = -1;
    public static final int SET_INDEX_PASSES = -2;
    public static final int SET_INDEX_BM = -3;
    private Button btStart;
    private TextView tvQuestionNumber;

    private Button btStartPassed;
    private TextView tvQuestionNumberPassed;

    private Button btStartBM;
    private TextView tvQuestionBM;
    private TextView tvTitle;
    private TextView tvContent;

    private TextView tvTitlePassed;
    private TextView tvContentPassed;

    private TextView tvTitleBM;
    private TextView tvContentBM;

    public static ReviewFragment newInstance() {
        Bundle args = new Bundle();

        ReviewFragment fragment = new ReviewFragment();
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
        // The views for all three entries are looked up once here and used by onViewCreated.
        rootView = inflater.inflate(R.layout.fragment_review, container, false);
        btStart = (Button) rootView.findViewById(R.id.btStart);
        tvQuestionNumber = (TextView) rootView.findViewById(R.id.tvQuestionNumber);

        btStartPassed = (Button) rootView.findViewById(R.id.bt_start_passed);
        tvQuestionNumberPassed = (TextView) rootView.findViewById(R.id.tv_question_number_passed);

        btStartBM = (Button) rootView.findViewById(R.id.bt_start_bookmark);
        tvQuestionBM = (TextView) rootView.findViewById(R.id.tv_question_number_bookmark);

        tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        tvContent = (TextView) rootView.findViewById(R.id.tvContent);

        tvTitlePassed = (TextView) rootView.findViewById(R.id.tv_title_passed);
        tvContentPassed = (TextView) rootView.findViewById(R.id.tv_content_passed);

        tvTitleBM = (TextView) rootView.findViewById(R.id.tv_title_bookmark);
        tvContentBM = (TextView) rootView.findViewById(R.id.tv_content_bookmark);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The counts come from the shared helper instance.
        FlashcardDBHelper dbHelper = FlashcardDBHelper.getInstance(getActivity());

        // These are read once per view creation and declared final so the anonymous listeners can
        // capture them. Coming back to the fragment without recreating its view keeps these
        // numbers.
        final int numberOfIncorrect = dbHelper.getNumberOfIncorrectQuestions();
        final int numberOfCorrect = dbHelper.getNumberOfCorrectQuestions();
        final int numberOfStared = dbHelper.getNumberOfBookmarkedQuestions();
        if (SessionData.getInstance().isLearningFlashcard) {
            // Each count is followed by the mode's term label.
            tvQuestionNumber.setText(numberOfIncorrect + " " + getString(R.string.fragment_sets_term_fc));
            tvQuestionNumberPassed.setText(numberOfCorrect + " " + getString(R.string.fragment_sets_term_fc));
            tvQuestionBM.setText(numberOfStared + " " + getString(R.string.fragment_sets_term_fc));
        }
        else
        {
            tvQuestionNumber.setText(numberOfIncorrect + " " + getString(R.string.fragment_sets_term));
            tvQuestionNumberPassed.setText(numberOfCorrect + " " + getString(R.string.fragment_sets_term));
            tvQuestionBM.setText(numberOfStared + " " + getString(R.string.fragment_sets_term));
        }
        btStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero count shows a long toast worded for the mode and launches nothing.
                if (numberOfIncorrect == 0) {
                    if (SessionData.getInstance().isLearningFlashcard)
                        Toast.makeText(getActivity(), R.string.review_toast_missed_fc, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(getActivity(), R.string.review_toast_missed, Toast.LENGTH_LONG).show();
                } else {
                    // The review launches pass true as the first argument, while SetAdapter passes
                    // false for numbered sets.
                    LearnPreviewActivity.startLearningPreviewActivity(getContext(), true, SET_INDEX_MISSED, false, false, 0);
                }
            }
        });

        btStartPassed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Multiple choice and instant feedback are turned on before the count check, so
                // they stay set in SessionData even when only the toast appears. The
                // missed-questions button leaves both flags as they are.
                SessionData.getInstance().setEnableMultipleChoice(true);
                SessionData.getInstance().setInstantFeedBack(true);
                if (numberOfCorrect == 0) {
                    if (SessionData.getInstance().isLearningFlashcard)
                        Toast.makeText(getActivity(), R.string.review_toast_passed_fc, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(getActivity(), R.string.review_toast_passed, Toast.LENGTH_LONG).show();
                } else {
                    LearnPreviewActivity.startLearningPreviewActivity(getContext(), true, SET_INDEX_PASSES, false, false, 0);
                }
            }
        });

        btStartBM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This sets the same flags as the passed entry, also before the count check.
                SessionData.getInstance().setEnableMultipleChoice(true);
                SessionData.getInstance().setInstantFeedBack(true);
                if (numberOfStared == 0) {
                    if (SessionData.getInstance().isLearningFlashcard)
                        Toast.makeText(getActivity(), R.string.review_toast_bookmark_fc, Toast.LENGTH_LONG).show();
                    else
                    Toast.makeText(getActivity(), R.string.review_toast_bookmark, Toast.LENGTH_LONG).show();

                } else {
                    // This uses the bookmark index, so the preview opens the starred questions.
                    LearnPreviewActivity.startLearningPreviewActivity(getContext(), true, SET_INDEX_BM, false, false, 0);
                }
            }
        });

        // The texts are chosen by mode. The bookmark entry gets only its intro text here.
        if (SessionData.getInstance().isLearningFlashcard) {
            tvTitle.setText(getString(R.string.review_missed_title_fc));
            tvContent.setText(getString(R.string.review_missed_intro_fc));

            tvTitlePassed.setText(getString(R.string.review_passed_title_fc));
            tvContentPassed.setText(getString(R.string.review_passed_intro_fc));
            tvContentBM.setText(getString(R.string.review_bookmark_intro_fc));
        }
        else {
            tvTitle.setText(getString(R.string.review_missed_title));
            tvContent.setText(getString(R.string.review_missed_intro));

            tvTitlePassed.setText(getString(R.string.review_passed_title));
            tvContentPassed.setText(getString(R.string.review_passed_intro));
            tvContentBM.setText(getString(R.string.review_bookmark_intro));

        }

    }
}
