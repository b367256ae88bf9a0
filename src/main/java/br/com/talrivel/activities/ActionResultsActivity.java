/*
 * Shows the outcome of an answered action, read from the static answers object: a row per question
 * with its answer colored by correctness, followed by a closing message. On creation it binds the
 * views, copies the earned points into the shared login model and sets up the toolbar with an up
 * arrow. It then builds one inflated row per question. Back navigation, from either the up arrow
 * or the device key, closes the screen with a right slide.
 */
package br.com.talrivel.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.talrivel.R;
import br.com.talrivel.manager.DevAppActivity;
import br.com.talrivel.manager.DevAppSingleton;
import br.com.talrivel.models.ActionReplyAnswer;
import br.com.talrivel.models.ActionReplyQuestionModel;
import br.com.talrivel.util.GeneralUtilities;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

public class ActionResultsActivity extends DevAppActivity {

    /**
     * Shared input read at creation. It must be non-null before the activity starts, because
     * initWidgets reads its points without a check; loadItem accepts null and then shows nothing.
     */
    public static ActionReplyAnswer answers;
    @Bind(R.id.toolbar)
    protected Toolbar toolbar;
    @Bind(R.id.llActionResults)
    protected LinearLayout llActionResults;
    @Bind(R.id.tvActionMessage)
    protected TextView tvActionMessage;
    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;

        setContentView(R.layout.activity_action_results);
        ButterKnife.bind(this);

        initWidgets();

        loadItem();
    }

    @Override
    public void initWidgets() {
        // Overwrites the session's points with those carried by the answers, before the toolbar is
        // filled with user data.
        DevAppSingleton.getInstance().getLoginModel().setPoints(answers.getPoints());
        Log.v("PTO", "1: "+DevAppSingleton.getInstance().getLoginModel().getPoints());

        GeneralUtilities.setToolbarUserData(toolbar, this);
        GeneralUtilities.applyMarqueeToolbar(toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back key; the item is still passed to the superclass
        // afterward.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so that the slide animation replaces the default one for this closing
        // transition.
        overridePendingTransition(R.animator.anim_slide_in_right, R.animator.anim_slide_out_right);
    }



    /**
     * When bool is true, replaces answers with ten correct placeholder questions and marks it
     * successful; when it is false, answers is left untouched.
     */
    private void simulateAnswers(boolean bool) {
        if(bool){
            answers = new ActionReplyAnswer();
            List<ActionReplyQuestionModel> models = new ArrayList<>();

            for(int i=0; i<10; i++){
                ActionReplyQuestionModel model = new ActionReplyQuestionModel();
                model.setCorreta(true);
                model.setPergunta("Lorem Ipsum é simplesmente uma simulação de texto da indústria tipográfica e de impressos, e vem sendo utilizado desde o século XVI, quando um impressor desconhecido pegou uma bandeja de tipos e os embaralhou para fazer um livro de modelos de tipos. Lorem Ipsum sobreviveu não só a cinco séculos, como também ao salto para a editoração eletrônica, permanecendo essencialmente inalterado. Se popularizou na década de 60, quando a Letraset lançou decalques contendo passagens de Lorem Ipsum, e mais recentemente quando passou a ser integrado a softwares de editoração eletrônica como Aldus PageMaker.?");
                model.setResposta("É um fato conhecido de todos que um leitor se distrairá com o conteúdo de texto legível de uma página quando estiver examinando sua diagramação. A vantagem de usar Lorem Ipsum é que ele tem uma distribuição normal de letras, ao contrário de \"Conteúdo aqui, conteúdo aqui\", fazendo com que ele tenha uma aparência similar a de um texto legível. Muitos softwares de publicação e editores de páginas na internet agora usam Lorem Ipsum como texto-modelo padrão, e uma rápida busca por 'lorem ipsum' mostra vários websites ainda em sua fase de construção. Várias versões novas surgiram ao longo dos anos, eventualmente por acidente, e às vezes de propósito (injetando humor, e coisas do gênero).");
                models.add(model);
            }

            answers.setSuccess(true);
            answers.setPerguntas(models);

        }
    }

    /**
     * Builds the results list. For each question it inflates one gabarito_layout_answer row, fills
     * in the question and answer text, and appends the row to llActionResults in list order; the
     * message text is set after all rows are added.
     */
    private void loadItem() {

        if (answers != null) {
            List<ActionReplyQuestionModel> questions = answers.getPerguntas();
            for (ActionReplyQuestionModel m : questions) {
                // The row is inflated without a parent, so its root layout params come from
                // addView's defaults rather than from the XML.
                LinearLayout gabaritoLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.gabarito_layout_answer, null, false);
                TextView question_title_content = (TextView) gabaritoLayout.findViewById(R.id.question_title_content);
                TextView question_answer_content = (TextView) gabaritoLayout.findViewById(R.id.question_answer_content);

                question_title_content.setText(m.getPergunta().toString());
                question_answer_content.setText(m.getResposta().toString());

                // Correct answers take the accent color and wrong ones plain red; for example, a
                // question whose getCorreta() is false shows its answer in red.
                if(m.getCorreta()){
                    question_answer_content.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                }else{
                    question_answer_content.setTextColor(Color.RED);
                }

                llActionResults.addView(gabaritoLayout);
            }

            tvActionMessage.setText(answers.getMessage());
        }
    }

}
