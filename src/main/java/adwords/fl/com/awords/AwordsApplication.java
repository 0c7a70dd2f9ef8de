/*
 * Fills SessionData at process start, before any activity reads it.
 */
package adwords.fl.com.awords;

import adwords.fl.com.awords.Utils.SessionData;

import android.app.Application;

public class AwordsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SessionData.getInstance().initData(this);
    }
}
