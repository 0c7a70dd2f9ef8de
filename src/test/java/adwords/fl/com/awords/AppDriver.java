package adwords.fl.com.awords;

import static org.robolectric.Shadows.shadowOf;

import adwords.fl.com.awords.Entity.Question;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.data.DatabaseAssetHelper;
import adwords.fl.com.awords.data.ExamDBHelper;
import adwords.fl.com.awords.data.FlashcardDBHelper;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Drives the app as Android would under Robolectric: starts activities from the intents the app
 * sends, waits for its background work, finds and taps views by their text.
 */
public final class AppDriver {

    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    private AppDriver() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Forgets the process-wide singletons, as a new process would. */
    public static void killProcess() {
        for (Class<?> type : new Class<?>[]{SessionData.class, FlashcardDBHelper.class, ExamDBHelper.class}) {
            setStatic(type, "instance", null);
        }
        setStatic(DatabaseAssetHelper.class, "sInstance", null);
        controllers.clear();
    }

    /** A new process: the Application runs initData again. */
    public static void restartProcess() {
        killProcess();
        SessionData.getInstance().initData(app());
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the manifest's launcher activity and follows the screens it opens at once. */
    public static Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return follow(start(intent));
    }

    public static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.put(controller.get(), controller);
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Follows started activities while the current one is finishing. */
    public static Activity follow(Activity activity) {
        while (activity.isFinishing() && shadowOf(app()).peekNextStartedActivity() != null) {
            activity = next();
        }
        return activity;
    }

    /** Waits for the next activity the app starts, then starts it. */
    public static Activity next() {
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return follow(start(shadowOf(app()).getNextStartedActivity()));
    }

    /** Binds the store's billing stand-in, as the device's store would be bound. */
    public static void bindStore(InAppBillingStandIn store) {
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), store);
    }

    /** From a first launch, picks the topic shown under this name and returns its home. */
    public static Activity selectTopic(String topicName) {
        Activity select = launch();
        waitUntil(() -> texts(select).contains(topicName));
        tap(select, topicName);
        return next();
    }

    /** Answers the run's questions from the shown one on, the first `right` of the run rightly; returns the score screen. */
    public static Activity answer(Activity learn, int right) {
        List<Question> questions = SessionData.getInstance().listQuestionsOfInMemory;
        String progress = ((TextView) learn.findViewById(R.id.tv_progress)).getText().toString();
        for (int i = Integer.parseInt(progress.split("/")[0]) - 1; i < questions.size(); i++) {
            Question question = questions.get(i);
            boolean isRight = i < right;
            int type = SessionData.getInstance().rbSelectedPosition;
            if (type == 0) {
                tap(learn, ((TextView) learn.findViewById(R.id.tv_question)).getText().toString());
                tap(learn, isRight ? "I knew it" : "I did not know it");
            } else if (type == 1) {
                boolean shownRight = texts(learn).contains(question.getAnswerText());
                tap(learn, isRight == shownRight ? "True" : "False");
            } else {
                String wrong = question.getAnswerIndex() == 1 ? question.getO2() : question.getO1();
                tap(learn, isRight ? question.getAnswerText() : wrong);
            }
            if (SessionData.getInstance().isInstantFeedBack()) {
                org.junit.Assert.assertTrue(texts(learn).contains(isRight ? "Right!" : "Wrong! The answer is: " + question.getAnswerText()));
                tap(learn, "Next");
            }
        }
        return next();
    }

    /** The user comes back to this activity from the screen it opened. */
    public static void comeBack(Activity activity) {
        controllers.get(activity).pause().stop().restart().resume();
        idle();
    }

    /** The activity is rebuilt, as on rotating the device; returns the new one. */
    public static Activity recreate(Activity activity) {
        ActivityController<? extends Activity> controller = controllers.remove(activity).recreate();
        controllers.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                idle();
                if (condition.call()) return;
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
                Thread.sleep(5);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Texts of the shown text views, in screen order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    public static View find(Activity activity, final String text) {
        View found = find(activity.getWindow().getDecorView(), text);
        if (found == null) throw new AssertionError("no view shows " + text + " in " + texts(activity));
        return found;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the shown view with this text, or its nearest clickable parent. */
    public static void tap(Activity activity, String text) {
        View view = find(activity, text);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }
}
