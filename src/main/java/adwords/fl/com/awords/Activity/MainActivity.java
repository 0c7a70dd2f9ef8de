/*
 * Home screen. When no topic name is stored, it hands over to SelectExamActivity and finishes
 * before any layout is set, so no init hook runs. Otherwise it lists every set from the database,
 * and tab buttons switch between that list and a fragment container holding Review or Exam. Other
 * buttons open the topic change, question redistribution and purchase screens.
 */
package adwords.fl.com.awords.Activity;

import adwords.fl.com.awords.Adapter.SetAdapter;
import adwords.fl.com.awords.Fragment.ExamFragment;
import adwords.fl.com.awords.Fragment.ReviewFragment;
import adwords.fl.com.awords.R;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.Utils.Utils;
import adwords.fl.com.awords.data.FlashcardDBHelper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * The launcher: opens topic selection when no topic is saved, otherwise shows the home of the
 * saved topic with its sets, Review and Exam.
 */
public class MainActivity extends BaseActivity {

    private TextView tvTitle;
    private RecyclerView rvSets;
    private View flFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Utils.isEmptyString(SessionData.getInstance().currentExamName)) {
            startActivity(new Intent(this, SelectExamActivity.class));
            finish();
            // The return keeps setContentView, and with it the init hooks, from running on a
            // screen that is already finishing.
            return;
        }
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initView() {
        super.initView();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        rvSets = (RecyclerView) findViewById(R.id.rv_sets);
        flFragment = findViewById(R.id.fl_fragment);
        // A RecyclerView shows no rows until it has a layout manager.
        rvSets.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        findViewById(R.id.bt_tab_sets).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Sets tab only swaps visibility; a fragment already in the container stays
                // there, hidden.
                rvSets.setVisibility(View.VISIBLE);
                flFragment.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.bt_tab_review).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(ReviewFragment.newInstance());
            }
        });
        findViewById(R.id.bt_tab_exam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(ExamFragment.newInstance());
            }
        });
        findViewById(R.id.bt_change_topic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the current topic name into oldExamName before opening the selection
                // screen; this activity stays on the back stack.
                SessionData.getInstance().oldExamName = SessionData.getInstance().currentExamName;
                startActivity(new Intent(MainActivity.this, SelectExamActivity.class));
            }
        });
        findViewById(R.id.bt_redistribute).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, RedistributeQuestionsActivity.class));
            }
        });
        findViewById(R.id.bt_purchase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, PurchaseActivity.class));
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        tvTitle.setText(SessionData.getInstance().configEntity.APP_NAME);
        // Sets are read once, when the layout is set, so changes made on other screens appear only
        // after this activity is created again.
        rvSets.setAdapter(new SetAdapter(FlashcardDBHelper.getInstance(this).getListAllSets(), this));
    }

    private void showFragment(Fragment fragment) {
        rvSets.setVisibility(View.GONE);
        flFragment.setVisibility(View.VISIBLE);
        // replace drops any fragment already in the container, and each tab tap passes in a new
        // instance.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment).commit();
    }
}
