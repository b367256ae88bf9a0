/*
 * Exercises the login screen against the backend replacement. It covers a login that opens the
 * main screen and repeats by itself from saved credentials on the next start, a wrong password,
 * local field checks, a missing network, the forgot-password dialog, the first-access link and
 * push registration. Server results are read back through backend.user(CPF), and saved credentials
 * through DevAppPreferencesManager. forgotPassword drives the dialog and returns the message of
 * the answer dialog that follows it.
 */
package br.com.talrivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import br.com.talrivel.activities.LoginActivity;
import br.com.talrivel.activities.MainActivity;
import br.com.talrivel.gcm.RegistrationGCMIntentService;
import br.com.talrivel.gcm.TalriVelInstanceIDListenerService;
import br.com.talrivel.manager.DevAppPreferencesManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class LoginTest extends AppTestCase {

    private LoginActivity startLogin() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void logsInWithMaskedCpfThenLogsInByItselfShowingTheLastAccess() {
        LoginActivity login = startLogin();
        type(login, R.id.loginEditText, CPF);
        // The CPF field masks its 11 digits as they are typed.
        assertEquals("123.456.789-09", text(login.getWindow().getDecorView(), R.id.loginEditText));
        type(login, R.id.passwordEditText, PASSWORD);
        click(login.findViewById(R.id.loginButton));

        MainActivity main = start(MainActivity.class, nextStarted(login));
        // The title is built from the backend user's name and points, with a dot as thousands
        // separator.
        assertEquals("Maria Aparecida Silva, você tem 14.450 pontos.", main.getToolbar().getTitle().toString());
        assertTrue(login.isFinishing());
        // Any captured log line that holds the password fails the test, with that line as the
        // message.
        for (ShadowLog.LogItem line : ShadowLog.getLogs()) { // the request went out unlogged
            assertFalse(line.msg, line.msg.contains(PASSWORD));
        }

        // The next start fills the saved credentials and logs in by itself.
        LoginActivity again = startLogin();
        // Nothing is typed or clicked this time, yet the field shows the saved CPF and nextStarted
        // finds the main screen started.
        assertEquals("123.456.789-09", text(again.getWindow().getDecorView(), R.id.loginEditText));
        MainActivity second = start(MainActivity.class, nextStarted(again));
        // Only the second login has a previous access to show, which is today's date in dd/MM/yyyy
        // form.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        assertEquals("Maria Aparecida Silva, você tem 14.450 pontos - Último acesso: " + today + ".",
                second.getToolbar().getTitle().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity login = startLogin();
        type(login, R.id.loginEditText, CPF);
        type(login, R.id.passwordEditText, "errada1");
        click(login.findViewById(R.id.loginButton));

        // The dialog shows the text the server returned.
        assertEquals("CPF ou senha inválidos.", dialogMessage(waitForDialog()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // A failed login saves no CPF, so loadString gives an empty string.
        assertEquals("", DevAppPreferencesManager.loadString(login, "USER.CPF"));
    }

    @Test
    public void invalidFieldsShowTheirErrorsAndSendNothing() {
        LoginActivity login = startLogin();
        click(login.findViewById(R.id.loginButton));
        // The check is contains, not equals: an empty field's error includes the empty-field text.
        assertTrue(error(login, R.id.loginEditText).contains(login.getString(R.string.login_empty_field_msg)));
        assertTrue(error(login, R.id.passwordEditText).contains(login.getString(R.string.login_empty_field_msg)));

        // A 10-digit CPF and a 5-character password are both rejected as too short.
        type(login, R.id.loginEditText, "1234567890");
        type(login, R.id.passwordEditText, "12345");
        click(login.findViewById(R.id.loginButton));
        assertEquals(login.getString(R.string.login_min_cpf_field_msg), error(login, R.id.loginEditText));
        assertEquals(login.getString(R.string.login_min_password_field_msg), error(login, R.id.passwordEditText));

        idleFor(500);
        assertNull(shadowOf(login).getNextStartedActivity());
        // The backend user got no token, so no login request reached it.
        assertFalse(backend.user(CPF).has("token"));
    }

    @Test
    public void withoutNetworkShowsTheNoConnectionDialog() {
        LoginActivity login = startLogin();
        ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the no-connection dialog is already showing right after the
        // click, and no request is sent.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        type(login, R.id.loginEditText, CPF);
        type(login, R.id.passwordEditText, PASSWORD);
        click(login.findViewById(R.id.loginButton));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.alert_dialog_msg_no_connection), dialogMessage(dialog));
        assertFalse(backend.user(CPF).has("token"));
    }

    @Test
    public void forgotPasswordShowsTheServersAnswer() {
        LoginActivity login = startLogin();
        // A known CPF gets a masked e-mail address from the server, and an unknown one gets its
        // not-registered message.
        assertEquals("Sua senha foi enviada para o e-mail ma*********@example.com.", forgotPassword(login, CPF));
        assertEquals("CPF não cadastrado.", forgotPassword(login, "11122233344"));
    }

    @Test
    public void forgotPasswordWithShortCpfShowsTheErrorDialog() {
        LoginActivity login = startLogin();
        // Seven digits fail locally, and the error comes back in a dialog, not on the field.
        assertEquals(login.getString(R.string.login_min_cpf_field_msg), forgotPassword(login, "1112223"));
    }

    private String forgotPassword(LoginActivity login, String cpf) {
        click(login.findViewById(R.id.forgotPasswordButton));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.inputCPF);
        input.setText(cpf);
        // Only 11-digit input is checked against the 000.000.000-00 mask; shorter input is not
        // checked.
        if (cpf.length() == 11) {
            assertEquals(cpf.substring(0, 3) + "." + cpf.substring(3, 6) + "." + cpf.substring(6, 9) + "-" + cpf.substring(9), input.getText().toString());
        }
        // Forgets the forgot-password dialog, so waitForDialog returns the answer dialog, not the
        // one just clicked.
        ShadowDialog.reset();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String message = dialogMessage(waitForDialog());
        // Dismisses the answer so a second call starts clean.
        ShadowDialog.getLatestDialog().dismiss();
        return message;
    }

    @Test
    public void firstAccessOpensTheSignUpPageInABrowser() {
        LoginActivity login = startLogin();
        click(login.findViewById(R.id.signupButton));
        // Sign-up leaves the app through an ACTION_VIEW intent to a fixed page.
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.app-portal.example/primeiro-acesso.php", browser.getDataString());
    }

    @Test
    public void registersForPushAtStartAndSendsTheTokenWithTheLogin() {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity login = startLogin();
        // Starting the login screen starts the registration intent service. Robolectric only
        // records started services, so the test runs its handler by hand.
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationGCMIntentService.class.getName(), registration.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationGCMIntentService.class, registration).handleIntent();
        String token = DevAppPreferencesManager.loadString(app, DevAppPreferencesManager.REGISTRATION_ID);
        // The handler stores a token in preferences under REGISTRATION_ID.
        assertFalse(token.isEmpty());

        type(login, R.id.loginEditText, CPF);
        type(login, R.id.passwordEditText, PASSWORD);
        click(login.findViewById(R.id.loginButton));
        assertNotNull(nextStarted(login));
        // The login sent that stored token and the android platform along with the credentials.
        assertEquals(token, backend.user(CPF).get("token").getAsString());
        assertEquals("android", backend.user(CPF).get("plataforma").getAsString());

        // A token refresh starts the registration again.
        Robolectric.buildService(TalriVelInstanceIDListenerService.class).create().get().onTokenRefresh();
        // onTokenRefresh on the instance ID listener starts the registration service again.
        assertEquals(RegistrationGCMIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

}
