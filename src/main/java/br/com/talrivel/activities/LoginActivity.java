/*
 * Runs the login screen. onCreate binds the views, sets up annotation-based validation, applies
 * the font and CPF mask, and starts GCM registration when Play Services reports success. Saved CPF
 * and password fill the fields and trigger a simulated login click after 500 ms. A login click
 * checks connectivity and then validates; onValidationSucceeded sends the request, whose result
 * goes to onSuccess or onError. Those callbacks share the lazily built progressDialog with the
 * forgot-password flow. A successful, authorized login stores the credentials and access dates and
 * hands the model to MainActivity.
 */
package br.com.talrivel.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.FitWindowsLinearLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import br.com.talrivel.R;
import br.com.talrivel.gcm.RegistrationGCMIntentService;
import br.com.talrivel.manager.DevAppActivity;
import br.com.talrivel.manager.DevAppPreferencesManager;
import br.com.talrivel.manager.DevAppSingleton;
import br.com.talrivel.models.BaseModel;
import br.com.talrivel.models.LoginModel;
import br.com.talrivel.network.NetworkInterface;
import br.com.talrivel.util.DialogMaker;
import br.com.talrivel.util.MaskEditor;
import br.com.talrivel.util.TypefaceMaker;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import rx.functions.Action1;

public class LoginActivity extends DevAppActivity implements Validator.ValidationListener {

    /**
     * Request code given to the Play Services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private Validator validator;

    /**
     * The minimum of 14 matches a fully masked CPF, "###.###.###-##": 11 digits, two dots and one
     * dash.
     */
    @Length(min = 14, messageResId = R.string.login_min_cpf_field_msg)
    @NotEmpty(messageResId = R.string.login_empty_field_msg)
    @Bind(R.id.loginEditText)
    protected AppCompatEditText loginEditText;

    /**
     * Scheme ANY accepts any characters, so only the length of at least 6 is enforced.
     */
    @NotEmpty(messageResId = R.string.login_empty_field_msg)
    @Password(scheme = Password.Scheme.ANY, min = 6, messageResId = R.string.login_min_password_field_msg)
    @Bind(R.id.passwordEditText)
    protected AppCompatEditText passwordEditText;

    @Bind(R.id.loginButton)
    protected AppCompatButton loginButton;

    @Bind(R.id.signupButton)
    protected AppCompatButton signupButton;

    /**
     * Created on the first login or forgot-password request and reused afterwards. The result
     * callbacks dismiss it and assume it already exists.
     */
    protected ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Must follow setContentView so the views exist, and precede initWidgets, which
        // dereferences the bound fields.
        ButterKnife.bind(this);

        // The validator reads the annotations on this activity's fields and reports to
        // onValidationSucceeded or onValidationFailed.
        validator = new Validator(this);
        validator.setValidationListener(this);

        initTypefaces();
        initWidgets();

        if (checkPlayServices()) {
            // Start IntentService to register this application with GCM.
            Intent intent = new Intent(this, RegistrationGCMIntentService.class);
            startService(intent);
        }
    }

    /**
     * Returns true only on SUCCESS. Otherwise it shows the resolution dialog if the error is
     * user-resolvable, or finishes the activity; both paths return false, so onCreate skips GCM
     * registration.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    private Typeface thinTypeface;

    /**
     * Must run before initWidgets, which passes thinTypeface to both edit texts.
     */
    protected void initTypefaces() {
        thinTypeface = TypefaceMaker.createTypeFace(this,
                TypefaceMaker.FontFamily.RobotoThin);
    }

    @Override
    public void initWidgets() {
        loginEditText.setTypeface(thinTypeface);
        passwordEditText.setTypeface(thinTypeface);

        // The mask adds punctuation as the user types; MaskEditor.unmask strips it again before
        // values are sent.
        loginEditText.addTextChangedListener(MaskEditor.insert("###.###.###-##", loginEditText));

        try {
            // If either load throws, or isEmpty fails on the value returned, the catch below only
            // logs, and no automatic login happens.
            String cpfPreference = DevAppPreferencesManager.loadString(this, DevAppPreferencesManager.USER_CPF);
            String passwordPreference = DevAppPreferencesManager.loadString(this, DevAppPreferencesManager.USER_PASSWORD);

            // Saved credentials: fill the fields and log in automatically
            if (!cpfPreference.isEmpty() && !passwordPreference.isEmpty()) {
                loginEditText.setText(cpfPreference);
                passwordEditText.setText(passwordPreference);

                // The simulated click goes through onClickLoginButton, so the connectivity check
                // and validation still apply to saved credentials.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loginButton.performClick();
                            }
                        });
                    }
                }, 500);
            }

        } catch (Exception e) {
            Log.d(LoginActivity.class.getSimpleName(), "Exception on load preference: " + e.getMessage());
        }
    }

    @OnClick(R.id.loginButton)
    protected void onClickLoginButton() {

        // When offline, only the dialog is shown and validation never runs.
        if (!isOnline()) {
            DialogMaker.dialogOK(this, getString(R.string.alert_dialog_title_no_connection),
                    getString(R.string.alert_dialog_msg_no_connection), false);
        } else {
            // Validation reports back to onValidationSucceeded or onValidationFailed.
            validator.validate();
        }
    }

    @OnClick(R.id.forgotPasswordButton)
    protected void onClickForgotPasswordButton() {
        if (!isOnline()) {
            DialogMaker.dialogOK(this, getString(R.string.alert_dialog_title_no_connection),
                    getString(R.string.alert_dialog_msg_no_connection), false);
        } else {
            doForgotPassword();
        }
    }

    @OnClick(R.id.signupButton)
    protected void onClickSignupButton() {
        if (!isOnline()) {
            DialogMaker.dialogOK(this, getString(R.string.alert_dialog_title_no_connection),
                    getString(R.string.alert_dialog_msg_no_connection), false);
        } else {
            // Signup is not handled in the app; it opens an external web page.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app-portal.example/primeiro-acesso.php"));
            startActivity(browserIntent);
        }
    }

    private void doForgotPassword() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getResources().getString(R.string.login_recover_password));
        alertDialog.setMessage(getResources().getString(R.string.login_recover_password_cpf_input));

        // Inflated without a parent because setView below places the layout inside the dialog.
        FitWindowsLinearLayout linearLayout = (FitWindowsLinearLayout) LayoutInflater.from(alertDialog.getContext()).inflate(R.layout.input_forgotpass_textview, null, false);

        final AppCompatEditText editText = (AppCompatEditText) linearLayout.findViewById(R.id.inputCPF);
        editText.addTextChangedListener(MaskEditor.insert("###.###.###-##", editText));

        alertDialog.setPositiveButton(getResources().getString(R.string.general_make_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                String stringValue = editText.getText().toString();
                // Only a complete masked CPF of 14 characters is accepted; anything shorter shows
                // an error dialog and sends nothing.
                if (stringValue != null && !stringValue.isEmpty() && (stringValue.length() == 14)) {
                    String mCpf = MaskEditor.unmask(stringValue);

                    // The input dialog is closed before the progress dialog appears.
                    dialog.dismiss();

                    // The same lazy creation as in onValidationSucceeded. Being non-cancelable,
                    // the progress dialog stays up until a callback dismisses it.
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(LoginActivity.this);
                        progressDialog.setTitle(getResources().getString(R.string.alert_dialog_title_connection));
                        progressDialog.setMessage(getResources().getString(R.string.alert_dialog_msg_connection));
                        progressDialog.setCancelable(false);
                    }

                    progressDialog.show();
                    // The response goes to onForgotSuccess and any failure to onError; both
                    // dismiss progressDialog.
                    DevAppSingleton.getInstance().getNetworkInterface().forgotPassMethod(mCpf).subscribe(onForgotSuccess, onError);
                } else {
                    DialogMaker.dialogOK(LoginActivity.this, getResources().getString(R.string.alert_dialog_title_error_pattern),
                            getResources().getString(R.string.login_min_cpf_field_msg), false);
                }
            }
        });

        alertDialog.setNegativeButton(getResources().getString(R.string.general_make_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.setView(linearLayout);
        alertDialog.show();
    }

    @Override
    public void onValidationSucceeded() {

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setTitle(getResources().getString(R.string.alert_dialog_title_connection));
            progressDialog.setMessage(getResources().getString(R.string.alert_dialog_msg_connection));
            progressDialog.setCancelable(false);
        }

        progressDialog.show();

        // Sends the unmasked CPF, the password as typed, the stored registration id and the
        // platform type.
        DevAppSingleton.getInstance().getNetworkInterface().
                makeLogin(
                        MaskEditor.unmask(loginEditText.getText().toString()),
                        passwordEditText.getText().toString(),
                        DevAppPreferencesManager.loadString(getApplicationContext(), DevAppPreferencesManager.REGISTRATION_ID),
                        NetworkInterface.PLATFORM_TYPE).
                subscribe(onSuccess, onError);

        // Only a log line; nothing here waits for the request, which completes through onSuccess
        // or onError.
        Log.v("TKN", "TOKEN loaded");
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each failing view receives its collated message. Only AppCompatEditText views display
        // it; errors on any other view type are dropped silently.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            // Display error messages
            if (view instanceof AppCompatEditText) {
                ((AppCompatEditText) view).setError(message);
            }
        }
    }

    /**
     * Handles the login response. It dismisses the progress dialog first and proceeds only when
     * both success and authorized are true.
     */
    protected Action1<LoginModel> onSuccess = new Action1<LoginModel>() {
        @Override
        public void call(final LoginModel answer) {
            progressDialog.dismiss();

            Log.d(LoginActivity.class.getSimpleName(), "" + answer);

            try {
                if (answer.getSuccess() && answer.getAuthorized()) {
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    // The password from the field is copied onto the model before it is put into
                    // the intent as an extra.
                    answer.setPassword(passwordEditText.getText().toString());
                    intent.putExtra(DevAppPreferencesManager.LOGIN_MODEL_PARCELABLER, answer);
                    // The extra carries the unmasked CPF, while the preference below keeps the
                    // masked text so an automatic login can refill the field as displayed.
                    intent.putExtra(DevAppPreferencesManager.NEXT_CPF_LOGIN, MaskEditor.unmask(loginEditText.getText().toString()));

                    DevAppPreferencesManager.saveString(LoginActivity.this, DevAppPreferencesManager.USER_CPF, loginEditText.getText().toString());
                    DevAppPreferencesManager.saveString(LoginActivity.this, DevAppPreferencesManager.USER_PASSWORD, passwordEditText.getText().toString());

                    DevAppSingleton.getInstance().setCpfMasked(loginEditText.getText().toString());

                    // Keep the previous access date as the last access
                    String currentAccess = DevAppPreferencesManager.loadString(getApplicationContext(), "current_access");
                    if (currentAccess.length() > 0) {
                        DevAppPreferencesManager.saveString(getApplicationContext(), "last_access", currentAccess);
                    }
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    String currentDate = sdf.format(new Date());

                    DevAppPreferencesManager.saveString(getApplicationContext(), "current_access", currentDate);

                    startActivity(intent);
                    // Finishing removes the login screen from the back stack once MainActivity
                    // starts.
                    finish();
                } else {
                    // When success is false but authorized is true, no message is shown; only the
                    // progress dialog was dismissed.
                    if (!answer.getAuthorized()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogMaker.dialogOK(LoginActivity.this, getResources().getString(R.string.alert_dialog_title_error_pattern),
                                        "" + answer.getMessage(), false);
                            }
                        });
                    }
                }

            } catch (Exception e) {
                // Any exception clears all preferences, including the saved credentials, so the
                // next start does not log in automatically, and shows the connection dialog.
                Log.d(LoginActivity.class.getSimpleName(), "Exception login: " + e.getMessage());
                DevAppPreferencesManager.clearPreferences(LoginActivity.this);
                DialogMaker.dialogOK(LoginActivity.this, getString(R.string.alert_dialog_title_no_connection),
                        getString(R.string.alert_dialog_msg_no_connection), false);
            }
        }
    };

    protected Action1<BaseModel> onForgotSuccess = new Action1<BaseModel>() {
        @Override
        public void call(final BaseModel answer) {
            // Exceptions thrown inside the posted runnable need their own catch, because they can
            // happen later on the UI thread, outside the outer try.
            progressDialog.dismiss();

            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The server message is shown with an empty title, whether the request
                            // succeeded or not.
                            DialogMaker.dialogOK(LoginActivity.this, "", "" + answer.getMessage(), false);
                        } catch (Exception e) {
                            Log.d(LoginActivity.class.getSimpleName(), "Exception forgotpassword: " + e.getMessage());
                            DevAppPreferencesManager.clearPreferences(LoginActivity.this);
                            DialogMaker.dialogOK(LoginActivity.this, getString(R.string.alert_dialog_title_no_connection),
                                    getString(R.string.alert_dialog_msg_no_connection), false);
                        }
                    }
                });

            } catch (Exception e) {
                Log.d(LoginActivity.class.getSimpleName(), "Exception forgotpassword: " + e.getMessage());
                DevAppPreferencesManager.clearPreferences(LoginActivity.this);
                DialogMaker.dialogOK(LoginActivity.this, getString(R.string.alert_dialog_title_no_connection),
                        getString(R.string.alert_dialog_msg_no_connection), false);
            }
        }
    };

    /**
     * Serves both the login and the forgot-password requests. Unlike the exception paths, it
     * leaves the preferences alone, so saved credentials survive a network failure.
     */
    protected Action1<Throwable> onError = new Action1<Throwable>() {
        @Override
        public void call(Throwable error) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Dismissing here assumes progressDialog was created, which both request paths
                    // do before subscribing.
                    progressDialog.dismiss();

                    DialogMaker.dialogOK(LoginActivity.this, getString(R.string.alert_dialog_title_no_connection),
                            getString(R.string.alert_dialog_msg_no_connection), false);
                }
            });
        }
    };
}
