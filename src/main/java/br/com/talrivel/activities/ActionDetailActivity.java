/*
 * Shows the questions of one action item one at a time and sends the chosen answers back. onCreate
 * reads the item id and title from the intent and requests the item's details; onSuccess stores
 * the questions and loadQuestion shows the first. Each send click records the checked alternative
 * under its question id and advances currentQuestionIdx. Once the index passes the last question,
 * loadQuestion builds the answer array and posts it instead. onReplySuccess hands a good reply to
 * ActionResultsActivity through a static field, and failures end in a dialog whose button finishes
 * the activity.
 */
package br.com.talrivel.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import br.com.talrivel.R;
import br.com.talrivel.manager.DevAppActivity;
import br.com.talrivel.manager.DevAppPreferencesManager;
import br.com.talrivel.manager.DevAppSingleton;
import br.com.talrivel.models.ActionDetailsAnswer;
import br.com.talrivel.models.ActionQuestionAlternativesModel;
import br.com.talrivel.models.ActionQuestionModel;
import br.com.talrivel.models.ActionReplyAnswer;
import br.com.talrivel.util.GeneralUtilities;
import br.com.talrivel.util.MaskEditor;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class ActionDetailActivity extends DevAppActivity
{
    /**
     * Holds this activity so code inside anonymous Runnables, where this would mean the Runnable,
     * can still reach the activity.
     */
    private Activity mActivity;

    // UI WIDGETS
    @Bind(R.id.toolbar) protected Toolbar toolbar;
    @Bind(R.id.ivActionPicture) protected ImageView ivActionPicture;
    @Bind(R.id.tvActionQuestion) protected TextView tvActionQuestion;
    @Bind(R.id.rgActionAlternatives) protected RadioGroup rgActionAlternatives;
    @Bind(R.id.btnActionSendAnswer) protected Button btnActionSendAnswer;

    /**
     * Read from the intent on creation and sent again with the answers, so the reply goes to the
     * same item.
     */
    private int actionItemId;

    private List<ActionQuestionModel> questions;
    /**
     * Index of the question on screen; reaching questions.size() is what makes loadQuestion send
     * the answers instead of drawing another question.
     */
    private int currentQuestionIdx = 0;

    /**
     * Keyed by question id, so answering a question whose id was already answered overwrites the
     * earlier choice rather than adding a second entry.
     */
    private HashMap<Integer, ActionQuestionAlternativesModel> selectedAlternatives = new HashMap<>();

    @OnClick(R.id.btnActionSendAnswer)
    protected void onSendAnswerClick()
    {
        int selectedAnswerId = rgActionAlternatives.getCheckedRadioButtonId();

        // With nothing checked the id is -1, so the click is ignored until an alternative is
        // picked. Once the last question is answered, the answers are on their way and further
        // clicks are ignored too.
        if (selectedAnswerId > 0 && currentQuestionIdx < questions.size()) {
            ActionQuestionModel questionModel = questions.get(currentQuestionIdx);

            // The checked id belongs to one of the buttons added in loadQuestion, whose tag
            // carries the alternative model it shows.
            AppCompatRadioButton selectedRadioButton = (AppCompatRadioButton)findViewById(selectedAnswerId);
            ActionQuestionAlternativesModel selectedAlternative = (ActionQuestionAlternativesModel)selectedRadioButton.getTag();
            selectedAlternatives.put(questionModel.getId(), selectedAlternative);

            currentQuestionIdx += 1;

            // With three questions, the third answer moves the index from 2 to 3, and this call
            // then takes the sending branch.
            loadQuestion();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;

        setContentView(R.layout.activity_action_detail);
        ButterKnife.bind(this);

        initWidgets();

        loadItem();
    }

    @Override
    public void initWidgets()
    {
        GeneralUtilities.setToolbarUserData(toolbar, this);

        GeneralUtilities.applyMarqueeToolbar(toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home arrow goes through onBackPressed so it gets the same slide-out animation as the
        // hardware back key.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed has finished the activity, so the slide animation
        // replaces the default exit transition.
        overridePendingTransition(R.animator.anim_slide_in_right, R.animator.anim_slide_out_right);
    }

    private void loadItem()
    {
        // Defaults to 0 when the caller put no id in the intent, and that 0 is then requested as
        // is.
        actionItemId = getIntent().getIntExtra(DevAppSingleton.ACTION_MODEL_ID, 0);

        String actionItemTitle = getIntent().getStringExtra(DevAppSingleton.ACTION_MODEL_NAME);
        getSupportActionBar().setTitle(actionItemTitle);

        doRequest(this.actionItemId);
    }

    private void loadQuestion()
    {
        if (questions.size() > currentQuestionIdx) {
            ActionQuestionModel question = questions.get(currentQuestionIdx);

            try {
                if (question.getImagemCapa() != null && !question.getImagemCapa().isEmpty()) {
                    // Building up the uri of the cover image
                    Uri.Builder uriBuilder = new Uri.Builder();
                    // Only the scheme and path are set, so the whole stored value goes into the
                    // path; Uri.Builder encodes the path, so "%20" is turned back into a space
                    // first to avoid it becoming "%2520".
                    uriBuilder.scheme("http")
                            .path(question.getImagemCapa().replaceAll("%20", " "));

                    Picasso.with(mActivity)
                            .load(uriBuilder.build())
                            .placeholder(R.drawable.ic_loader_sq)
                            .error(R.drawable.ic_errorimg_sq)
                            .into(ivActionPicture);
                } else {
                    Picasso.with(mActivity)
                            .load(R.drawable.ic_noimg_sq)
                            .into(ivActionPicture);
                }
            } catch (Exception e) {
                Log.d(getClass().getSimpleName(), "loadQuestion exception: " + e.getMessage());
            }

            tvActionQuestion.setText(question.getPergunta());

            // Replaces any listener with one that does nothing, so clearing and rebuilding the
            // group triggers no reaction.
            rgActionAlternatives.setOnCheckedChangeListener((group, checkedId) -> { });
            // Removing the buttons keeps the group's checked id, so it is cleared first.
            rgActionAlternatives.clearCheck();
            rgActionAlternatives.removeAllViews();

            List<ActionQuestionAlternativesModel> alternatives = question.getAlternativas();
            for (int i=0; i<alternatives.size(); i++) {
                ActionQuestionAlternativesModel alternative = alternatives.get(i);

                // The buttons get no id here; the group assigns one when each is added, and that
                // id is what onSendAnswerClick reads back.
                AppCompatRadioButton rb = new AppCompatRadioButton(mActivity);
                rb.setText(alternative.getResposta());
                rb.setTag(alternative);
                rb.setTextSize(16);

                rgActionAlternatives.addView(rb);
            }
        } else {
            // All questions are answered: the answers are collected in question order by looking
            // up each question's id in selectedAlternatives.
            JSONArray respostas = new JSONArray();

            for (int i=0; i<questions.size(); i++) {
                int idPergunta = questions.get(i).getId();
                int idResposta = selectedAlternatives.get(idPergunta).getId();

                JSONObject resposta = new JSONObject();
                try {
                    // Each entry pairs the question id with the chosen alternative's id, for
                    // example pergunta 3 and resposta 7.
                    resposta.put("pergunta", idPergunta);
                    resposta.put("resposta", idResposta);
                } catch (JSONException e) { }

                respostas.put(resposta);
            }

            String cpf = DevAppPreferencesManager.loadString(mActivity, DevAppPreferencesManager.USER_CPF);
            // The quotes are stripped from the serialised array before sending, so
            // [{"pergunta":3,"resposta":7}] goes out as [{pergunta:3,resposta:7}].
            runOnUiThread(() -> {
                DevAppSingleton.getInstance().getNetworkInterface()
                        .actionReply(
                                MaskEditor.unmask(cpf),
                                actionItemId,
                                respostas.toString().replace("\"", "")
                        )
                        .subscribe(onReplySuccess,onError);
            });

        }
    }

    /**
     * Loads the user's stored CPF, passes it through MaskEditor.unmask and requests the item's
     * details; the result arrives in onSuccess or onError.
     */
    public void doRequest(int actionItemId)
    {
        String cpf = DevAppPreferencesManager.loadString(mActivity, DevAppPreferencesManager.USER_CPF);

        DevAppSingleton.getInstance()
                .getNetworkInterface()
                .actionDetails(
                        MaskEditor.unmask(cpf),
                        actionItemId
                ).subscribe(onSuccess, onError);

    }
    /**
     * Runs on the UI thread because it touches views; questions is only set when the reply reports
     * success and holds at least one question, otherwise nothing is drawn.
     */
    protected Action1<ActionDetailsAnswer> onSuccess = answerModel ->
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(getClass().getSimpleName(),String.valueOf(answerModel));

                    try {
                        if(answerModel.getSuccess() && answerModel.getPerguntas().size() > 0) {
                            questions = answerModel.getPerguntas();

                            loadQuestion();
                        }
                    } catch(Exception e) {
                        Log.d(getClass().getSimpleName(),"Exception on loading action details: "+e.getMessage());
                    }
                }
            });

    /**
     * On a successful, non-empty reply, the results screen reads the reply from the static field
     * set here, so that assignment has to come before startActivity; finish keeps back navigation
     * from returning to the answered questions.
     */
    protected Action1<ActionReplyAnswer> onReplySuccess = answerModel -> {
        Log.d(getClass().getSimpleName(),"" + answerModel);

        try {
            if(answerModel.getSuccess() && answerModel.getPerguntas().size() > 0) {
                ActionResultsActivity.answers = answerModel;

                Intent actionResults = new Intent(this,ActionResultsActivity.class);
                startActivity(actionResults);

                finish();
            } else {
                //Success False or empty array
                Log.d(getClass().getSimpleName(),"Success False or empty array");

                // A failed or empty reply shows the server's own message, and pressing Ok also
                // closes the activity.
                final AlertDialog.Builder errorDialogBuilder = new AlertDialog.Builder(this);
                errorDialogBuilder.setTitle(getResources()
                        .getString(R.string.alert_dialog_title_error_pattern));
                errorDialogBuilder.setMessage(answerModel.getMessage());
                errorDialogBuilder
                        .setNegativeButton("Ok", (dialog, whichButton) -> {
                            dialog.dismiss();
                            finish();
                        });

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        errorDialogBuilder.show();
                    }
                });
            }
        } catch(Exception e) {
            Log.d(getClass().getSimpleName(),"Exception on loading answers: "+e.getMessage());

            // Any exception while handling the reply gets the same dialog as a failed reply, built
            // from the reply's message.
            final AlertDialog.Builder errorDialogBuilder = new AlertDialog.Builder(this);
            errorDialogBuilder.setTitle(getResources()
                    .getString(R.string.alert_dialog_title_error_pattern));
            errorDialogBuilder.setMessage(answerModel.getMessage());
            errorDialogBuilder
                    .setNegativeButton("Ok", (dialog, whichButton) -> {
                        dialog.dismiss();
                        finish();
                    });

            runOnUiThread(() -> errorDialogBuilder.show());
        }
    };

    /**
     * Shared by the details and the reply requests, so both failures show the same generic server
     * message and end the activity when Ok is pressed.
     */
    protected Action1<Throwable> onError = erro -> {
        Log.d(getClass().getSimpleName(),"Throwable error: " + erro.getMessage());
        final AlertDialog.Builder errorDialogBuilder = new AlertDialog.Builder(this);
        errorDialogBuilder.setTitle(getResources()
                .getString(R.string.alert_dialog_title_error_pattern));
        errorDialogBuilder.setMessage(getResources()
                .getString(R.string.alert_dialog_msg_server));

        runOnUiThread(() -> errorDialogBuilder.setNegativeButton("Ok", (dialog, whichButton) -> {
            dialog.dismiss();
            finish();
        }).show());
    };
}
