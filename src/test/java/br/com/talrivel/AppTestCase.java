package br.com.talrivel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import br.com.talrivel.activities.LoginActivity;
import br.com.talrivel.activities.MainActivity;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the backend replacement once, puts its data back before each test and drives the app's
 * screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final String CPF = "12345678909";
    protected static final String PASSWORD = "senha123";

    protected static Backend backend;

    @Before
    public void resetBackend() throws Exception {
        if (backend == null) {
            backend = Backend.start(0, Paths.get("stubs", "backend"));
            System.setProperty("talrivel.api.url", backend.url());
        }
        backend.reset();
    }

    /** Runs the main looper, its clock following real time, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            idleFor(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idleFor(10);
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Clicks, then lets ButterKnife's click debouncing end. */
    protected static void click(View view) {
        view.performClick();
        idleFor(10);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static Intent nextStarted(Activity activity) {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in through the login screen and returns the intent it starts the main screen with. */
    protected static Intent loginIntent(String cpf, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.loginEditText, cpf);
        type(activity, R.id.passwordEditText, password);
        click(activity.findViewById(R.id.loginButton));
        return nextStarted(activity);
    }

    /** Logs in through the login screen and opens the main screen it starts. */
    protected static MainActivity login(String cpf, String password) {
        return start(MainActivity.class, loginIntent(cpf, password));
    }

    /** Swipes page by page to the tab, as the user does, and waits until its page is shown. */
    protected static void showTab(MainActivity main, int position) {
        ViewPager pager = main.findViewById(R.id.pager);
        while (pager.getCurrentItem() != position) {
            pager.setCurrentItem(pager.getCurrentItem() + (position > pager.getCurrentItem() ? 1 : -1));
            idleFor(100);
        }
    }

    /** Waits until the list holds the count of rows and no loader is running. */
    protected static RecyclerView waitForRows(Activity activity, int id, int count) {
        RecyclerView list = activity.findViewById(id);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    /** Waits until the tab's own list holds the count of rows (news, actions and classes share one view id). */
    protected static RecyclerView waitForRows(MainActivity main, Class<? extends Fragment> tab, int count) {
        RecyclerView[] list = new RecyclerView[1];
        waitUntil(() -> {
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (tab.isInstance(fragment) && fragment.getView() != null) {
                    list[0] = fragment.getView().findViewById(R.id.newsRecyclerView);
                }
            }
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == count;
        });
        return list[0];
    }

    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idleFor(20);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for a shown dialog other than a progress one; ShadowDialog.reset() forgets older ones. */
    protected static Dialog waitForDialog() {
        waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
        });
        return ShadowDialog.getLatestDialog();
    }

    protected static String dialogMessage(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
