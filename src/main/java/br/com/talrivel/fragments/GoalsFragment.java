/*
 * Lets the user enter a store code and look up the goals for it. A click on the see-goals button
 * runs the Saripaar validator. If the code field is filled, doRequest shows a blocking progress
 * dialog and subscribes onSuccess and onError to the goals request, which sends the unmasked value
 * of getCpfMasked together with the code. On a successful answer with meta, GoalsActivity opens
 * carrying that data; otherwise the server message or a no-connection dialog appears. initWidgets
 * runs in onCreateView and sets the activity and dialog that both handlers use.
 */
package br.com.talrivel.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.talrivel.R;
import br.com.talrivel.activities.GoalsActivity;
import br.com.talrivel.manager.DevAppActivity;
import br.com.talrivel.manager.DevAppSingleton;
import br.com.talrivel.models.GoalsModel;
import br.com.talrivel.util.DialogMaker;
import br.com.talrivel.util.MaskEditor;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.List;

import rx.functions.Action1;

public class GoalsFragment extends Fragment implements Validator.ValidationListener {

    @Bind(R.id.storeCodeEditText)
    @NotEmpty(messageResId = R.string.login_empty_field_msg)
    protected AppCompatEditText storeCodeEditText;

    private View mRootView;
    private DevAppActivity mainActivity;
    // Form validator
    private Validator validator;
    // ProgressDialog
    ProgressDialog mProgressDialog;

    /**
     * Dismisses the progress dialog first. Then, on the UI thread, it either opens GoalsActivity
     * with the returned meta as an extra, or shows answerModel's message when success is false or
     * meta is null.
     */
    protected Action1<GoalsModel> onSuccess = answerModel -> {
        Log.d(GoalsFragment.class.getSimpleName(), "" + answerModel);
        mainActivity.runOnUiThread(() -> {
            mProgressDialog.dismiss();
        });
        try {
                mainActivity.runOnUiThread(() -> {
                if (answerModel.getSuccess() && answerModel.getMeta() != null) {
                    Intent mGoalsIntent = new Intent(mainActivity, GoalsActivity.class);
                    mGoalsIntent.putExtra(GoalsActivity.GOALS_ACTIVITY_PARCEL_NAME, answerModel.getMeta());
                    mainActivity.startActivity(mGoalsIntent);
                    mainActivity.overridePendingTransition(R.animator.anim_slide_in_left, R.animator.anim_slide_out_left);
                } else {
                    DialogMaker.dialogOK(mainActivity, "", answerModel.getMessage(), false);
                }
            });
        } catch (Exception e) {
            Log.d(GoalsFragment.class.getName(), "" + e.getMessage());
            mainActivity.runOnUiThread(() -> {
                DialogMaker.dialogOK(mainActivity, "", mainActivity.getResources().getString(R.string.alert_dialog_msg_no_connection), false);
            });
        }
    };

    /**
     * Any failure of the request closes the dialog and shows the no-connection message.
     */
    protected Action1<Throwable> onError = erro -> {
        Log.d(GoalsFragment.class.getSimpleName(), "Throwable error: " + erro.getMessage());
        mainActivity.runOnUiThread(() -> {
            mProgressDialog.dismiss();
            DialogMaker.dialogOK(mainActivity, "", mainActivity.getResources().getString(R.string.alert_dialog_msg_no_connection), false);
        });
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_goals, container, false);
        ButterKnife.bind(this, mRootView);
        validator = new Validator(this);
        validator.setValidationListener(this);
        setHasOptionsMenu(true);
        initWidgets();
        return mRootView;
    }

    private void initWidgets() {
        // The host must be a DevAppActivity; because this cast runs in onCreateView, the handlers
        // can use mainActivity only after the view exists.
        mainActivity = (DevAppActivity)getActivity();
        mProgressDialog = new ProgressDialog(mainActivity);
        // Not cancelable, so the user waits until one of the handlers dismisses it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setTitle(mainActivity.getResources().getString(R.string.alert_dialog_title_connection));
        mProgressDialog.setMessage(mainActivity.getResources().getString(R.string.alert_dialog_msg_connection));
    }

    @OnClick(R.id.seeGoalsButton)
    protected void onSeeGoalsClick() {
        // Validation reports back through onValidationSucceeded or onValidationFailed, so the
        // request starts only when the field passes.
        validator.validate();
    }

    // Validation

    @Override
    public void onValidationSucceeded() {
        doRequest();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(mainActivity);
            // Only AppCompatEditText views get the inline error message; other view types are
            // skipped.
            if (view instanceof AppCompatEditText) {
                ((AppCompatEditText) view).setError(message);
            }
        }
    }

    private void doRequest() {
        // The store code is sent as typed, while the stored masked value is unmasked before it is
        // sent.
        String mStoreId = storeCodeEditText.getText().toString();
        mProgressDialog.show();
        DevAppSingleton.getInstance().getNetworkInterface()
                .requestGoals(MaskEditor.unmask(DevAppSingleton.getInstance().getCpfMasked()), mStoreId)
                .subscribe(onSuccess, onError);
    }
}
