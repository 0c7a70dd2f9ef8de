/*
 * Gives every screen a fixed setup order and one shared, non-cancelable progress dialog. The hooks
 * run from setContentView, so a screen that never sets a layout never gets them. Views looked up
 * in initView are ready for initEvent and initData.
 */
package adwords.fl.com.awords.Activity;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * Once the content view is set, calls initView, initEvent and initData in that order.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Created by the first showProgress and then reused, so later calls only change its message.
     */
    private ProgressDialog progressDialog;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initView();
        initEvent();
        initData();
    }

    protected void initView() {
    }

    protected void initEvent() {
    }

    protected void initData() {
    }

    // May be called off the main thread
    public void showProgress(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(BaseActivity.this);
                    progressDialog.setCancelable(false);
                }
                progressDialog.setMessage(message);
                // Not shown while the activity is finishing, so no dialog is put on a window that
                // is going away.
                if (!isFinishing()) {
                    progressDialog.show();
                }
            }
        });
    }

    public void dismisProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing when showProgress was never called or the dialog is already hidden.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
