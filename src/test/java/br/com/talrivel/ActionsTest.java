/*
 * Robolectric tests that drive the actions tab, the quiz screen and the results screen through a
 * backend fixture that each test can change. They check the order and paging of the action list,
 * notices, quizzes that are not released, the quiz answer flow with its results and new balance,
 * and the error dialog for a refused or failed reply. The helpers defined here open a quiz, answer
 * a question, send a reply that is expected to fail, and read row titles.
 */
package br.com.talrivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import br.com.talrivel.activities.ActionDetailActivity;
import br.com.talrivel.activities.ActionResultsActivity;
import br.com.talrivel.activities.MainActivity;
import br.com.talrivel.adapters.ActionsAdapter;
import br.com.talrivel.fragments.ActionsFragment;
import br.com.talrivel.manager.DevAppSingleton;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ActionsTest extends AppTestCase {

    /**
     * The eight actions of the fixture, in the order the list must show them.
     */
    private static final List<String> ACTIONS = Arrays.asList("Bem-vindo ao programa", "Conheça o programa",
            "Campanha de inverno", "Segurança no trabalho", "Atendimento ao cliente", "Lançamentos 2027",
            "Horário de fim de ano", "Vitrine que vende");

    @Test
    public void answersAQuizFromTheActionsTabAndSeesTheResultsAndTheNewBalance() {
        // setup() takes the activity through create, start and resume with the login intent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, loginIntent(CPF, PASSWORD)).setup();
        MainActivity main = controller.get();
        // Tab 2 is the actions page in MainActivity's pager.
        showTab(main, 2);
        RecyclerView list = actions(main, 8);
        assertEquals(ACTIONS, titles(list, 8));

        // Row 1 is a released quiz. Tapping it opens a dialog whose details icon leads to the quiz
        // screen.
        click(row(list, 1).findViewById(R.id.cardView));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ivActionDetails));
        Intent intent = nextStarted(main);
        // The main screen is paused and stopped, as it would be when another screen covers it.
        // Later it is restarted to check what it shows on return.
        controller.pause().stop();
        ActionDetailActivity detail = start(ActionDetailActivity.class, intent);
        assertEquals("Conheça o programa", ((Toolbar) detail.findViewById(R.id.toolbar)).getTitle().toString());

        answer(detail, "Como se acumulam pontos no programa?", -1); // nothing chosen: stays on the question
        answer(detail, "Como se acumulam pontos no programa?", 0);
        answer(detail, "Onde se consulta o saldo de pontos?", -1); // the last question's choice is gone
        answer(detail, "Onde se consulta o saldo de pontos?", 1);
        synchronized (backend) { // the answers are on their way when send is tapped again
            answer(detail, "Pelo que os pontos podem ser trocados?", 1);
            click(detail.findViewById(R.id.btnActionSendAnswer));
        }
        ActionResultsActivity results = start(ActionResultsActivity.class, nextStarted(detail));
        // Sending the last answer opens the results and closes the quiz screen.
        assertTrue(detail.isFinishing());

        LinearLayout rows = results.findViewById(R.id.llActionResults);
        // One row for each of the three questions, in the order they were answered.
        assertEquals(3, rows.getChildCount());
        String[][] expected = {{"Como se acumulam pontos no programa?", "Participando das ações e vendendo"},
                {"Onde se consulta o saldo de pontos?", "Na tela de contato"},
                {"Pelo que os pontos podem ser trocados?", "Produtos do catálogo"}};
        // Correct answers use the accent colour and the wrong one is red. The choice at index 1 of
        // the second question is the wrong one.
        int[] colours = {ContextCompat.getColor(results, R.color.colorAccent), Color.RED,
                ContextCompat.getColor(results, R.color.colorAccent)};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i][0], text(rows.getChildAt(i), R.id.question_title_content));
            assertEquals(expected[i][1], text(rows.getChildAt(i), R.id.question_answer_content));
            assertEquals(colours[i], ((TextView) rows.getChildAt(i).findViewById(R.id.question_answer_content)).getCurrentTextColor());
        }
        // Two correct answers out of three match the two accent colours above.
        assertEquals("Você acertou 2 de 3 perguntas.", text(results.getWindow().getDecorView(), R.id.tvActionMessage));
        String balance = "Maria Aparecida Silva, você tem 14.470 pontos";
        assertTrue(((Toolbar) results.findViewById(R.id.toolbar)).getTitle().toString().startsWith(balance));

        // Back on the main screen the list is shown again, each action once, under the new balance.
        controller.restart().start().resume();
        // Eight rows, not sixteen: after returning, the list is not filled twice.
        assertEquals(ACTIONS, titles(actions(main, 8), 8));
        assertTrue(main.getToolbar().getTitle().toString().startsWith(balance));
    }

    @Test
    public void aRebuiltPageShowsTheFirstPageOnceAndAFullPageLoadsTheNextOnScroll() {
        // Adds 35 copies of the first action with ids 101 to 135 and names from "Aviso 1" to
        // "Aviso 35", for 43 actions in all.
        backend.change(data -> {
            JsonArray all = data.getAsJsonArray("acoes");
            for (int i = 1; i <= 35; i++) {
                JsonObject copy = all.get(0).getAsJsonObject().deepCopy();
                copy.addProperty("id", 100 + i);
                copy.addProperty("nome", "Aviso " + i);
                all.add(copy);
            }
        });
        MainActivity main = login(CPF, PASSWORD);
        showTab(main, 2);
        // The first page shows 30 actions plus the loader row, so 31 rows.
        actions(main, 31);
        // On tab 4, tab 2 falls outside the ViewPager's default offscreen limit of one page, so
        // its view is destroyed.
        showTab(main, 4);
        ViewPager pager = main.findViewById(R.id.pager);
        pager.setCurrentItem(3); // swiped back at once: the page is rebuilt and shown
        pager.setCurrentItem(2);
        // Still 31 rows after the rebuild, so the first page was loaded once and not appended a
        // second time.
        RecyclerView list = actions(main, 31);
        // The row at index 30 is the loader, which means a full page leaves paging open.
        assertEquals(ActionsAdapter.LOADER, list.getAdapter().getItemViewType(30));
        List<String> first = titles(list, 30);
        assertEquals(ACTIONS, first.subList(0, 8));
        // The 8 originals plus "Aviso 1" to "Aviso 22" fill indexes 0 to 29.
        assertEquals("Aviso 22", first.get(29));

        list.scrollToPosition(30);
        // Scrolling to the loader loads the remaining 13 actions: 30 + 13 = 43 rows. That page is
        // short, so no loader row follows.
        List<String> all = titles(actions(main, 43), 43);
        assertEquals("Aviso 23", all.get(30));
        assertEquals("Aviso 35", all.get(42));
    }

    @Test
    public void aNoticeShowsItsDescriptionAndAQuizNotReleasedOpensNothing() {
        MainActivity main = login(CPF, PASSWORD);
        showTab(main, 2);
        RecyclerView list = actions(main, 8);

        // Row 0 is a notice, so tapping it shows its description in a dialog instead of opening a
        // quiz.
        click(row(list, 0).findViewById(R.id.cardView));
        AlertDialog notice = (AlertDialog) waitForDialog();
        assertEquals("Agora você faz parte do programa de pontos. Participe das ações, acumule pontos e troque por produtos.",
                dialogMessage(notice));
        click(notice.getButton(AlertDialog.BUTTON_NEUTRAL));
        assertFalse(notice.isShowing());

        // Clears the last dialog, so the null check below refers only to the tap on row 5.
        ShadowDialog.reset();
        click(row(list, 5).findViewById(R.id.cardView));
        // Gives the tap 500 ms to produce a dialog or an activity. Neither comes, because that
        // quiz is not released.
        idleFor(500);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aRefusedOrFailedReplyShowsTheErrorDialogWhoseOkClosesTheScreen() {
        MainActivity main = login(CPF, PASSWORD);
        // Refused: the action is gone when the answers arrive, so the server answers success false.
        ActionDetailActivity detail = openQuiz(main);
        // The action at index 7 is quiz 8. It is removed after the question is on screen, so the
        // reply names an action the server no longer has.
        backend.change(data -> data.getAsJsonArray("acoes").remove(7));
        assertEquals("Ação não encontrada.", failedReply(detail));

        // Failed: the server cannot read the action's questions and answers with an error.
        backend.reset();
        detail = openQuiz(main);
        // The questions of action 8 are replaced by a plain string, so the server cannot read them
        // and answers with an error.
        backend.change(data -> data.getAsJsonArray("acoes").get(7).getAsJsonObject().addProperty("perguntas", "x"));
        assertEquals(main.getString(R.string.alert_dialog_msg_server), failedReply(detail));
        // Neither failed reply changed the user's points.
        assertEquals(14450, backend.user(CPF).get("pontos").getAsInt());
    }

    /** Opens the one-question quiz 8 and waits for its question. */
    private static ActionDetailActivity openQuiz(MainActivity main) {
        // Starts the quiz screen directly with the id and name extras that the list would pass.
        Intent intent = new Intent(main, ActionDetailActivity.class)
                .putExtra(DevAppSingleton.ACTION_MODEL_ID, 8).putExtra(DevAppSingleton.ACTION_MODEL_NAME, "Vitrine que vende");
        ActionDetailActivity detail = start(ActionDetailActivity.class, intent);
        RadioGroup group = detail.findViewById(R.id.rgActionAlternatives);
        // Waits until the alternatives have arrived, so a test can pick one straight away.
        waitUntil(() -> group.getChildCount() > 0);
        return detail;
    }

    private static String failedReply(ActionDetailActivity detail) {
        // Clears earlier dialogs so that waitForDialog returns the one this reply produces.
        ShadowDialog.reset();
        click(((RadioGroup) detail.findViewById(R.id.rgActionAlternatives)).getChildAt(0));
        click(detail.findViewById(R.id.btnActionSendAnswer));
        AlertDialog dialog = (AlertDialog) waitForDialog();
        String message = dialogMessage(dialog);
        // The error dialog leaves the screen open until its button is tapped.
        assertFalse(detail.isFinishing());
        click(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        // The negative button closes the quiz screen and starts nothing else.
        assertTrue(detail.isFinishing());
        assertNull(shadowOf(detail).getNextStartedActivity());
        return message;
    }

    /** Waits for the question, then picks the alternative (none when -1) and sends. */
    private static void answer(ActionDetailActivity detail, String question, int alternative) {
        // Waits for this exact question text, which also shows that the previous answer moved the
        // quiz forward.
        waitUntil(() -> question.equals(text(detail.getWindow().getDecorView(), R.id.tvActionQuestion)));
        RadioGroup group = detail.findViewById(R.id.rgActionAlternatives);
        if (alternative >= 0) {
            click(group.getChildAt(alternative));
        }
        click(detail.findViewById(R.id.btnActionSendAnswer));
        // Lets the work posted by the send tap run before the checks below.
        idleFor(100);
        // With no choice made, sending must keep the same question on screen and must not open the
        // results.
        if (alternative < 0) {
            assertEquals(question, text(detail.getWindow().getDecorView(), R.id.tvActionQuestion));
            assertNull(shadowOf(detail).getNextStartedActivity());
        }
    }

    private static RecyclerView actions(MainActivity main, int count) {
        // Waits until the actions page's list has at least count rows.
        return waitForRows(main, ActionsFragment.class, count);
    }

    /**
     * Reads the title of each of the first count rows, in order.
     */
    private static List<String> titles(RecyclerView list, int count) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            titles.add(text(row(list, i), R.id.tvActionsTitle));
        }
        return titles;
    }
}
