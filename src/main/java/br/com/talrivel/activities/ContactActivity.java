/*
 * Collects a contact message (name, e-mail, masked phone and text) and sends it through the shared
 * network interface. onCreate binds the views and creates a Saripaar Validator over the annotated
 * fields, and initWidgets adds the toolbar, a live character counter, the phone mask and an extra
 * phone-length rule. Tapping send runs validation, which calls back either onValidationSucceeded
 * or onValidationFailed. On success the phone is split, a blocking progress dialog is shown and
 * the request is sent; on failure the faulty fields are marked. The request's callbacks close the
 * dialog and report the outcome, and the form is cleared on success.
 */
package br.com.talrivel.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import br.com.talrivel.R;
import br.com.talrivel.manager.DevAppActivity;
import br.com.talrivel.manager.DevAppPreferencesManager;
import br.com.talrivel.manager.DevAppSingleton;
import br.com.talrivel.models.BaseModel;
import br.com.talrivel.util.DialogMaker;
import br.com.talrivel.util.GeneralUtilities;
import br.com.talrivel.util.MaskEditor;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mobsandgeeks.saripaar.QuickRule;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.List;

import rx.functions.Action1;

public class ContactActivity extends DevAppActivity implements Validator.ValidationListener {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @NotEmpty(messageResId = R.string.contact_empty_field_msg)
    @Bind(R.id.nameEditText)
    AppCompatEditText nameEditText;
    @Email(messageResId = R.string.contact_invalid_email)
    @Bind(R.id.emailEditText)
    AppCompatEditText emailEditText;
    @Bind(R.id.phoneEditText)
    AppCompatEditText phoneEditText;
    @NotEmpty(messageResId = R.string.contact_empty_field_msg)
    @Bind(R.id.messageEditText)
    AppCompatEditText messageEditText;
    @Bind(R.id.countMessageTextView)
    AppCompatTextView countMessageTextView;

    /**
     * Template for the counter text; initWidgets swaps in the maximum once, leaving only the next
     * token to replace on each edit.
     */
    private String counterPattern = "next/max";
    private Validator validator;

    /**
     * Created lazily on the first successful validation and reused for later sends.
     */
    ProgressDialog progressDialog;

    protected Action1<BaseModel> onSuccess = this::onMakeContactSuccess;
    protected Action1<Throwable> onError = this::onMakeContactError;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        ButterKnife.bind(this);
        // The activity is both the object whose annotated fields are checked and the listener told
        // of the result.
        validator = new Validator(this);
        validator.setValidationListener(this);

        initWidgets();
    }

    @Override
    public void initWidgets() {
        GeneralUtilities.setToolbarUserData(toolbar, this);
        GeneralUtilities.applyMarqueeToolbar(toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);

        //Counting message length
        counterPattern = counterPattern.replace("max", getResources().getInteger(R.integer.max_length_message) + "");
        // If max_length_message were 500, the pattern would now read next/500, so the counter
        // starts as 0/500 and afterTextChanged turns it into 12/500 after twelve characters.
        countMessageTextView.setText(counterPattern.replace("next", "0"));
        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                countMessageTextView.setText(counterPattern.replace("next", s.toString().length() + ""));
            }
        });

        //Setting mask in Phone Edit Text
        String mask = getResources().getString(R.string.contact_phone_mask);
        // Attaches the watcher that MaskEditor.insert builds from contact_phone_mask; the phone
        // text is passed through MaskEditor.unmask before it is checked or sent.
        phoneEditText.addTextChangedListener(MaskEditor.insert(mask, phoneEditText));

        //Adding quick rule to validate length of number of phone
        final int correctPhoneLength = getResources().getInteger(R.integer.contact_phone_length);
        // Adds a length check that the annotations do not express; the rule is built directly here
        // rather than through getInstance.
        validator.put(phoneEditText, new PhoneLengthQuickRule(correctPhoneLength));

        //Set initial focus view
        nameEditText.requestFocus();
    }

    @OnClick(R.id.sendButton)
    protected void onClickSendButton() {
        // Results arrive through onValidationSucceeded or onValidationFailed, since this activity
        // is the validator's listener.
        validator.validate();
    }

    @Override
    public void onValidationSucceeded() {
        final int correctPhoneCodeLength = getResources().getInteger(R.integer.contact_phone_code_length);

        // Splits the unmasked digits into a code of contact_phone_code_length digits and the rest.
        // With a code length of 2, the digits 11987654321 give 11 and 987654321. This relies on
        // the phone rule having already accepted the unmasked length.
        String strPhone = MaskEditor.unmask(phoneEditText.getText().toString());
        String phoneCode = strPhone.substring(0, correctPhoneCodeLength);
        String phoneNumber = strPhone.substring(correctPhoneCodeLength);

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(getResources().getString(R.string.alert_dialog_title_connection));
            progressDialog.setMessage(getResources().getString(R.string.alert_dialog_msg_connection));
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        // The value from getCpfMasked is unmasked the same way as the phone before sending; the
        // result goes to onSuccess or onError.
        DevAppSingleton.getInstance().getNetworkInterface().makeContact(
                MaskEditor.unmask(DevAppSingleton.getInstance().getCpfMasked()),
                nameEditText.getText().toString(),
                phoneCode,
                phoneNumber,
                emailEditText.getText().toString(),
                messageEditText.getText().toString()
        ).subscribe(onSuccess, onError);

    }

    final void onMakeContactSuccess(BaseModel answer) {
        // Dismisses the dialog, then posts the alert and the form reset to the UI thread. An
        // exception there clears stored preferences and shows the no-connection alert.
        progressDialog.dismiss();
        try {
            runOnUiThread(() -> {
                try {
                    DialogMaker.dialogOK(this, "", "" + answer.getMessage(), false);
                    //CLEAR FIELDS
                    nameEditText.setText("");
                    emailEditText.setText("");
                    phoneEditText.setText("");
                    messageEditText.setText("");
                    nameEditText.requestFocus();
                } catch (Exception e) {
                    Log.d(ContactActivity.class.getSimpleName(), "Exception forgotpassword: " + e.getMessage());
                    DevAppPreferencesManager.clearPreferences(this);
                    DialogMaker.dialogOK(this, getString(R.string.alert_dialog_title_no_connection), getString(R.string.alert_dialog_msg_no_connection), false);
                }
            });
        } catch (Exception e) {
            Log.d(ContactActivity.class.getSimpleName(), "Exception forgotpassword: " + e.getMessage());
            DevAppPreferencesManager.clearPreferences(this);
            DialogMaker.dialogOK(this, getString(R.string.alert_dialog_title_no_connection), getString(R.string.alert_dialog_msg_no_connection), false);
        }
    }

    final void onMakeContactError(Throwable error) {
        // Whatever the error was, the dialog is dismissed and the no-connection alert is shown on
        // the UI thread.
        runOnUiThread(() -> {
            progressDialog.dismiss();
            DialogMaker.dialogOK(this, getString(R.string.alert_dialog_title_no_connection), getString(R.string.alert_dialog_msg_no_connection), false);
        });
    }


    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each failing view gets all of its rule messages joined into one error; views that are
        // not AppCompatEditText are skipped.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            if (view instanceof AppCompatEditText) {
                ((AppCompatEditText) view).setError(message);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.animator.anim_slide_in_right, R.animator.anim_slide_out_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Validation rule for verifying the correct length of the phone number
     */
    public static class PhoneLengthQuickRule extends QuickRule {
        /**
         * Cached by getInstance: the length from the first call is kept, and later arguments do
         * not change it.
         */
        private static PhoneLengthQuickRule instance = null;
        private int correctPhoneLength;

        public static PhoneLengthQuickRule getInstance(final int correctPhoneLength) {
            if (instance == null) {
                instance = new PhoneLengthQuickRule(correctPhoneLength);
            }
            return instance;
        }

        public PhoneLengthQuickRule(final int correctPhoneLength) {
            super(0);
            this.correctPhoneLength = correctPhoneLength;
        }

        @Override
        public boolean isValid(View view) {
            return false;
        }

        @Override
        public boolean isValid(Object view) {
            // Casts the checked object to the edit text and passes only when the unmasked text has
            // exactly correctPhoneLength characters, for example 11 digits when the configured
            // length is 11.
            AppCompatEditText phoneEditText = (AppCompatEditText) view;
            String cleanPhoneNumber = MaskEditor.unmask(phoneEditText.getText().toString());
            return cleanPhoneNumber.length() == correctPhoneLength;
        }

        @Override
        public String getMessage(Context context) {
            // Fills the contact_invalid_phone format with the required length, so the error states
            // the expected digit count.
            String strPhoneFormat = context.getResources().getString(R.string.contact_invalid_phone);
            return String.format(strPhoneFormat, correctPhoneLength);
        }
    }
}
