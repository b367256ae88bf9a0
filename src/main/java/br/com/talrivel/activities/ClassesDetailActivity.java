/*
 * Shows one class as a video in a WebView or as a cover image, then steps through its
 * multiple-choice questions and submits the answers. onCreate reads the class and list from the
 * intent; unless the class is concluded, doRequest fetches questions, and onSuccess shows them at
 * once or, for VIDEO, after 30 seconds. Each send stores the checked alternative and advances
 * currentQuestionIdx. Past the last question, loadQuestion posts all answers and onReplySuccess
 * shows the points screen. From there the user can answer again, or updateList and onUpdate
 * refetch the list and open the following class.
 */
package br.com.talrivel.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.talrivel.R;
import br.com.talrivel.manager.DevAppActivity;
import br.com.talrivel.manager.DevAppPreferencesManager;
import br.com.talrivel.manager.DevAppSingleton;
import br.com.talrivel.models.ActionQuestionAlternativesModel;
import br.com.talrivel.models.ActionReplyAnswer;
import br.com.talrivel.models.ActionReplyQuestionModel;
import br.com.talrivel.models.BaseModel;
import br.com.talrivel.models.ClassAnswer;
import br.com.talrivel.models.ClassesDetailsAnswer;
import br.com.talrivel.models.ClassesModel;
import br.com.talrivel.models.ClassesQuestionModel;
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

public class ClassesDetailActivity
        extends DevAppActivity {

    /**
     * Id of the class currently on screen. openNextClass uses it to find the current entry in
     * classesList, and it is the id sent with the detail and reply requests.
     */
    private int actionItemId;
    private List<ClassesQuestionModel> questions;
    /**
     * Index into questions of the question being shown. When it equals questions.size(),
     * loadQuestion stops showing questions and submits the answers instead.
     */
    private int currentQuestionIdx = 0;
    /**
     * Maps a question id to the alternative picked for it. Answering the same question again
     * replaces the earlier pick, so there is at most one entry per question.
     */
    private HashMap<Integer, ActionQuestionAlternativesModel> selectedAlternatives = new HashMap<>();
    private Activity mActivity;
    /**
     * Created fresh before each list or reply request. The response and error callbacks dismiss
     * it, and they expect it to exist already.
     */
    private ProgressDialog progressDialog;

    @Bind(R.id.toolbar)
    protected Toolbar toolbar;

    @Bind(R.id.ivClassesPicture)
    protected ImageView ivClassesPicture;

    @Bind(R.id.tvClassesQuestion)
    protected TextView tvClassesQuestion;

    @Bind(R.id.rgClassesAlternatives)
    protected RadioGroup rgClassesAlternatives;

    @Bind(R.id.btnClassesSendAnswer)
    protected Button btnClassesSendAnswer;

    @Bind(R.id.btnGoBack)
    protected Button btnGoBack;

    @Bind(R.id.activity_main_webview)
    protected WebView mWebView;

    @Bind(R.id.svQuestion)
    protected ScrollView svQuestion;

    private ClassesModel classesModel;

    @OnClick(R.id.btnClassesSendAnswer)
    protected void onSendAnswerClick() {
        // RadioGroup returns -1 when no button is checked, so the positive check simply ignores a
        // click made without a selection. The buttons added in loadQuestion have no explicit id;
        // the group assigns one when each button is added.
        int selectedAnswerId = rgClassesAlternatives.getCheckedRadioButtonId();
        if (selectedAnswerId > 0) {
            ClassesQuestionModel questionModel = questions.get(currentQuestionIdx);
            // The checked button's tag holds the ActionQuestionAlternativesModel that loadQuestion
            // stored on it. This is how a screen selection is turned back into an answer object.
            AppCompatRadioButton selectedRadioButton = (AppCompatRadioButton) findViewById(selectedAnswerId);
            if (selectedRadioButton != null) {
                ActionQuestionAlternativesModel selectedAlternative = (ActionQuestionAlternativesModel) selectedRadioButton.getTag();
                // The answer is stored under the current question's id before the index moves on.
                // On the last question, the loadQuestion call then takes its submit branch.
                selectedAlternatives.put(questionModel.getId(), selectedAlternative);
                currentQuestionIdx++;
                loadQuestion();
            }
        }
    }

    @Bind(R.id.class_conclusion_layout)
    protected LinearLayout conclusionLayout;

    @Bind(R.id.class_conclusion_title)
    protected TextView conclusionTitle;

    @Bind(R.id.class_conclusion_message)
    protected TextView conclusionMessage;

    @Bind(R.id.btnClassesAnswerAgain)
    protected Button btnClassesAnswerAgain;

    @Bind(R.id.btnClassesNextClass)
    protected Button btnClassesNextClass;

    /**
     * Keeps the earlier picks in selectedAlternatives and rewinds to the first question. Each new
     * send overwrites the entry for its question, so the next submission reflects the new answers.
     */
    @OnClick(R.id.btnClassesAnswerAgain)
    protected void answerAgain() {
        hideQuestionConclusion();
        currentQuestionIdx = 0;
        loadQuestion();
    }

    /**
     * handler and showQuestionsRunnable hold the delayed display of a VIDEO class's questions. The
     * runnable sets itself to null when it runs, so onStop and onRestart only act while the
     * questions are still pending.
     */
    private Handler handler;
    private Runnable showQuestionsRunnable;

    @OnClick(R.id.btnClassesNextClass)
    protected void loadNextClass() {

        // The dialog must exist before updateList's response arrives, because onUpdate dismisses
        // it on every path.
        runOnUiThread(() -> {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Aguarde...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        });

        // Asks for the list window starting at 0, which updateList sends as the range 0 to 30.
        updateList(0);
    }

    private List<ClassesModel> classesList;

    /**
     * Handles the refreshed class list. A successful, non-empty list replaces classesList and
     * opens the class after the current one. An unsuccessful or empty answer shows the server
     * message instead, and an exception shows a generic toast. Every path dismisses progressDialog
     * on the UI thread.
     */
    protected Action1<ClassAnswer> onUpdate = answerModel -> {

        Log.d(getClass().getName(), "" + answerModel);

        try {
            if (answerModel.getSuccess() && answerModel.getClasses().size() > 0) {

                classesList = answerModel.getClasses();
                runOnUiThread(() -> {
                    openNextClass();
                    progressDialog.dismiss();
                });
            } else {
                runOnUiThread(() -> {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(),
                            answerModel.getMessage(), Toast.LENGTH_SHORT).show();
                });
            }
        } catch (Exception e) {
            Log.d(getClass().getName(), "Exception on loading news: " + e.getMessage());

            runOnUiThread(() -> {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(),
                        "Houve um problema", Toast.LENGTH_SHORT).show();
            });
        }
    };

    /**
     * mSizeLoaded is the start of the requested window and mSizeLoaded + 30 its end. For example,
     * 0 asks for 0 to 30.
     */
    public void updateList(int mSizeLoaded) {

        String cpf = DevAppPreferencesManager.loadString(getApplicationContext(), DevAppPreferencesManager.USER_CPF);
        String password = DevAppPreferencesManager.loadString(getApplicationContext(), DevAppPreferencesManager.USER_PASSWORD);

        // The stored CPF is unmasked before sending. Results go to onUpdate and failures to
        // onError.
        DevAppSingleton.getInstance().getNetworkInterface()
                .requestVideos(
                        MaskEditor.unmask(cpf),
                        password,
                        mSizeLoaded,
                        mSizeLoaded + 30)
                .subscribe(onUpdate, onError);
    }

    private void openNextClass() {

        // Find the current class in the list so the next one can be loaded
        int i = 0;
        for (ClassesModel cl : classesList) {
            // The loop stops at the current class only when a non-null entry follows it. If the
            // current class is last or is not in the list, i runs on to classesList.size().
            if (cl.getId().equals(actionItemId) && classesList.size() > i + 1 && classesList.get(i + 1) != null) {
                break;
            }
            i++;
        }

        resetFields();
        hideQuestionConclusion();

        // For example, with three classes and the current one at index 1, i is 1 and index 2
        // opens. With the current class at index 2, i becomes 3, the check fails, and the activity
        // closes.
        if (classesList.size() > i + 1 && classesList.get(i + 1) != null) {
            classesModel = classesList.get(i + 1);
            actionItemId = classesModel.getId();
            getSupportActionBar().setTitle(classesModel.getNome());
            putVideoOrImage();
            // The list entry is not re-checked for getConcluido here, so its questions are always
            // requested.
            doRequest(actionItemId);
        } else {
            Toast.makeText(getApplicationContext(),
                    "Nenhum curso disponivel", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Clears answers, the question index, the media views and the alternatives. Like the other UI
     * helpers here, it posts through runOnUiThread so it works when called from a network
     * callback.
     */
    private void resetFields() {
        runOnUiThread(() -> {
            selectedAlternatives.clear();

            currentQuestionIdx = 0;
            mWebView.setVisibility(View.GONE);
            ivClassesPicture.setVisibility(View.GONE);
            rgClassesAlternatives.removeAllViews();
            tvClassesQuestion.setText("");
            svQuestion.setVisibility(View.VISIBLE);
        });
    }

    @Bind(R.id.btnClassesClassList)
    protected Button btnClassesClassList;

    @OnClick(R.id.btnClassesClassList)
    protected void onClassListClick() {
        // Returning to the previous screen is how the class list is reached.
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;
        setContentView(R.layout.activity_classes_detail);
        ButterKnife.bind(this);
        initWidgets();
        // The launching intent must carry a ClassesModel under "CLASSES"; getId on the next lines
        // needs it. "ClassesList" provides the list that openNextClass walks.
        classesModel = (ClassesModel) getIntent().getSerializableExtra("CLASSES");
        classesList = (List<ClassesModel>) getIntent().getSerializableExtra("ClassesList");
        actionItemId = classesModel.getId();
        loadItem();
        rgClassesAlternatives.removeAllViews();

        // A concluded class gets no questions, because loadItem skips doRequest for it. Sending is
        // therefore replaced by a go-back button, whose listener is attached here.
        if (classesModel.getConcluido()) {
            btnClassesSendAnswer.setVisibility(View.GONE);
            btnGoBack.setVisibility(View.VISIBLE);
            btnGoBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops the pending question display while the activity is not visible. onRestart reposts
        // it.
        if (handler != null && showQuestionsRunnable != null) {
            handler.removeCallbacks(showQuestionsRunnable);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Questions that had not appeared yet wait again; ones posted while stopped are posted once.
        if (handler != null && showQuestionsRunnable != null) {
            handler.removeCallbacks(showQuestionsRunnable);
            handler.postDelayed(showQuestionsRunnable, 30000);
        }
    }

    @Override
    public void initWidgets() {
        GeneralUtilities.setToolbarUserData(toolbar, this);
        GeneralUtilities.applyMarqueeToolbar(toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.animator.anim_slide_in_right, R.animator.anim_slide_out_right);
    }

    /**
     * Shows the points and the server message and hides the question area and send button. The
     * retry and next-class buttons are made visible every time the summary is shown.
     */
    private void showQuestionConclusion(ActionReplyAnswer as) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For example, getPoints() of 10 gives the title "Você fez 10 pontos!".
                conclusionTitle.setText("Você fez " + as.getPoints() + " pontos!");
                conclusionMessage.setText(as.getMessage());
                conclusionLayout.setVisibility(View.VISIBLE);
                resetConclusionButton();
                btnClassesSendAnswer.setVisibility(View.GONE);
                svQuestion.setVisibility(View.GONE);
            }
        });
    }

    private void resetConclusionButton() {
        runOnUiThread(() -> {
            btnClassesAnswerAgain.setVisibility(View.VISIBLE);
            btnClassesNextClass.setVisibility(View.VISIBLE);
        });
    }

    private void hideQuestionConclusion() {
        runOnUiThread(() -> {
            conclusionLayout.setVisibility(View.GONE);
            btnClassesSendAnswer.setVisibility(View.VISIBLE);
            svQuestion.setVisibility(View.VISIBLE);
        });
    }

    private void loadItem() {
        final String actionItemTitle = getIntent().getStringExtra(DevAppSingleton.ACTION_MODEL_NAME);
        getSupportActionBar().setTitle(actionItemTitle);

        // Questions are requested only for unfinished classes. The media is shown either way, and
        // any exception it throws is only logged.
        if (!classesModel.getConcluido()) {
            doRequest(actionItemId);
        }
        try {
            putVideoOrImage();
        } catch (Exception e) {
            Log.d(getClass().getSimpleName(), "loadQuestion exception: " + e.getMessage());
        }
    }

    private void putVideoOrImage() {
        // VIDEO with a non-empty URL goes to the WebView. ACAO with a cover loads that image. Any
        // other case, including VIDEO with no URL, shows the placeholder drawable.
        if (classesModel.getTipo().equals("VIDEO") && classesModel.getUrlAPP() != null && !classesModel.getUrlAPP().isEmpty()) {

            putVideoOnWebView(classesModel.getUrlAPP());
        } else if (classesModel.getTipo().equals("ACAO") && classesModel.getCapa() != null) {
            ivClassesPicture.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            Picasso.with(mActivity).load(classesModel.getCapa()).into(ivClassesPicture);
        } else {
            ivClassesPicture.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            Picasso.with(mActivity).load(R.drawable.ic_noimg_sq).into(ivClassesPicture);
        }
    }

    private void loadQuestion() {
        // While questions remain, this shows the next one; otherwise it submits. questions must
        // already be set by onSuccess.
        if (questions.size() > currentQuestionIdx) {
            ClassesQuestionModel question = questions.get(currentQuestionIdx);
            tvClassesQuestion.setText(question.getPergunta());
            // Replaces any earlier checked-change listener with one that does nothing. Selection
            // is read only when the answer is sent.
            rgClassesAlternatives.setOnCheckedChangeListener((group, checkedId) -> {

            });
            rgClassesAlternatives.removeAllViews();
            List<ActionQuestionAlternativesModel> alternatives = question.getAlternativas();
            for (int i = 0; i < alternatives.size(); i++) {
                ActionQuestionAlternativesModel alternative = alternatives.get(i);
                // Each alternative becomes a radio button that carries its model in the tag, which
                // onSendAnswerClick reads back.
                AppCompatRadioButton rb = new AppCompatRadioButton(mActivity);
                rb.setText(alternative.getResposta());
                rb.setTag(alternative);
                rb.setTextSize(16);
                rgClassesAlternatives.addView(rb);
            }
            svQuestion.setVisibility(View.VISIBLE);
        } else {
            JSONArray respostas = new JSONArray();
            for (int i = 0; i < questions.size(); i++) {
                int idPergunta = questions.get(i).getId();
                // Every question must have an entry in selectedAlternatives. Repeating the
                // questions after answering again keeps the earlier picks, so the map covers all
                // of them.
                int idResposta = selectedAlternatives.get(idPergunta).getId();
                JSONObject resposta = new JSONObject();
                try {
                    resposta.put("pergunta", idPergunta);
                    resposta.put("resposta", idResposta);
                } catch (JSONException e) {

                }
                respostas.put(resposta);
            }

            // Shows the dialog before the reply request so that onReplySuccess and onError can
            // dismiss it.
            runOnUiThread(() -> {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Aguarde...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            });

            String cpf = DevAppPreferencesManager.loadString(mActivity, DevAppPreferencesManager.USER_CPF);

            runOnUiThread(() -> {
                // The JSON array is sent with all double quotes removed. For example, a pair for
                // question 5 and answer 12 is sent as {pergunta:5,resposta:12} inside the array
                // brackets.
                DevAppSingleton.getInstance().getNetworkInterface()
                        .actionReply(MaskEditor.unmask(cpf), actionItemId, respostas.toString().replace("\"", ""))
                        .subscribe(onReplySuccess, onError);
            });
        }
    }

    private void putVideoOnWebView(String url) {
        mWebView.setVisibility(View.VISIBLE);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(url);
    }

    /**
     * Fetches the questions for the given class id. onSuccess handles the result and onError
     * handles failures.
     */
    public void doRequest(int actionItemId) {
        String cpf = DevAppPreferencesManager.loadString(mActivity, DevAppPreferencesManager.USER_CPF);
        DevAppSingleton.getInstance().getNetworkInterface()
                .classesDetails(MaskEditor.unmask(cpf), actionItemId)
                .subscribe(onSuccess, onError);
    }

    /**
     * Runs its body on the UI thread. Non-empty questions are stored and displayed. success ==
     * false opens the error dialog, and an exception opens the generic one. A successful answer
     * with no questions shows nothing further.
     */
    protected Action1<ClassesDetailsAnswer> onSuccess = answerModel -> {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(getClass().getSimpleName(), String.valueOf(answerModel));
                try {
                    if (answerModel.getSuccess() && answerModel.getPerguntas().size() > 0) {
                        questions = answerModel.getPerguntas();
                        if(classesModel.getTipo().equals("VIDEO")){
                            // Video classes show their questions only after a delay
                            showQuestionsRunnable = new Runnable()
                            {
                                public void run()
                                {
                                    showQuestionsRunnable = null;
                                    loadQuestion();
                                }
                            };

                            handler = new Handler();
                            // The delay is 30000 ms, or 30 seconds after the details arrive.
                            // onRestart restarts that full delay.
                            handler.postDelayed(showQuestionsRunnable, 30000);
                        }else{
                            loadQuestion();
                        }
                    } else if (!answerModel.getSuccess()) {
                        showErrorDialog(answerModel);
                    }
                } catch (Exception e) {
                    Log.d(getClass().getSimpleName(), "Exception on loading action details: " + e.getMessage());
                    showErrorDialog(null);
                }
            }
        });
    };

    boolean concluido= true;

    /**
     * Dismisses the dialog shown in loadQuestion. On success it sets concluido to false if any
     * returned question is not correct, then shows the summary. Otherwise it shows the server
     * message in the error dialog.
     */
    protected Action1<ActionReplyAnswer> onReplySuccess = answerModel -> {

        Log.d(getClass().getSimpleName(), "" + answerModel);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        });


        try {
            if (answerModel.getSuccess()) {
                concluido = true;
                for(ActionReplyQuestionModel reply : answerModel.getPerguntas()){
                    if(!reply.getCorreta()){
                        concluido = false;
                    }
                }

                showQuestionConclusion(answerModel);
            } else {
                Log.d(getClass().getSimpleName(), "Success False or empty array");
                showErrorDialog(answerModel);
            }
        } catch (Exception e) {
            Log.d(getClass().getSimpleName(), "Exception on loading answers: " + e.getMessage());
            showErrorDialog(answerModel);
        }
    };

    /**
     * Handles failures from all three requests. It closes any progress dialog, then shows the
     * generic server error.
     */
    protected Action1<Throwable> onError = erro -> {
        Log.d(getClass().getSimpleName(), "Throwable error: " + erro.getMessage());

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failed class details request from onCreate comes before any progress dialog.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });

        showErrorDialog(null);
    };

    /**
     * A null model shows the generic server message; otherwise the model's own message is shown.
     * Pressing Ok closes the dialog and finishes the activity, so every error ends this screen.
     */
    private void showErrorDialog(BaseModel answerModel) {
        AlertDialog.Builder errorDialogBuilder = new AlertDialog.Builder(this);

        errorDialogBuilder.setTitle(getResources().getString(R.string.alert_dialog_title_error_pattern));
        if (answerModel == null) {
            errorDialogBuilder.setMessage(getResources().getString(R.string.alert_dialog_msg_server));
        } else {
            errorDialogBuilder.setMessage(answerModel.getMessage());
        }
        errorDialogBuilder.setNegativeButton("Ok", (dialog, whichButton) -> {
            dialog.dismiss();
            finish();
        });


        // The builder is prepared on the calling thread and only shown on the UI thread, because
        // callers include network callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                errorDialogBuilder.show();
            }
        });

    }

}
