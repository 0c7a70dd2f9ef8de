/*
 * A plain RecyclerView subclass; its only constructor is the one XML inflation calls.
 */
package adwords.fl.com.awords.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class QuestionRecycleView extends RecyclerView {

    public QuestionRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
