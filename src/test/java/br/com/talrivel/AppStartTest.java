/*
 * Checks under Robolectric that the application object is a DevAppManager and that the package's
 * launch intent names LoginActivity. It then builds that activity from the same intent and
 * requires each of the five login controls to be visible.
 */
package br.com.talrivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import br.com.talrivel.activities.LoginActivity;
import br.com.talrivel.manager.DevAppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsTheLoginForm() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof DevAppManager);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        // Builds the class named by the launch intent rather than LoginActivity directly, so the
        // test follows whatever the manifest declares as launcher; setup() runs create, start and
        // resume.
        Activity login = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        for (int id : new int[]{R.id.loginEditText, R.id.passwordEditText, R.id.loginButton, R.id.forgotPasswordButton, R.id.signupButton}) {
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        }
    }
}
