/*
 * A base fragment that only holds a rootView field for subclasses to fill.
 */
package adwords.fl.com.awords.Fragment;

import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment {
    protected View rootView;
}
