/*
 * Drives the classes tab from start to finish against the backend replacement. Each test logs in,
 * swipes to tab 3 and opens a class from its list. It then waits out the video delay, answers by
 * alternative id and reads the conclusion, checking or changing backend data through backend.user
 * and backend.change. openClasses keeps the main screen's controller in mainController, so open()
 * can stop it when a class screen starts and a test can restart it to see the reloaded list.
 * Questions of a video class are posted about 30 seconds ahead on the main looper, which the tests
 * move with idleFor instead of real waiting.
 */
package br.com.talrivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;

import br.com.talrivel.activities.ClassesDetailActivity;
import br.com.talrivel.activities.MainActivity;
import br.com.talrivel.fragments.ClassFragment;
import br.com.talrivel.models.ActionQuestionAlternativesModel;
import br.com.talrivel.models.ClassesModel;

import com.google.gson.JsonArray;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ClassesTest extends AppTestCase {

    /**
     * Set by openClasses; open() pauses and stops it as a class screen starts, and the come-back
     * test restarts and resumes it to return to the list.
     */
    private ActivityController<MainActivity> mainController;

    @Test
    public void answersAVideoClassRightAndGoesOnToTheNextClass() {
        MainActivity main = openClasses();
        // open() also asserts that row 0 opens class 201 and that the intent carries all four
        // classes.
        ClassesDetailActivity detail = open(main, 0);
        assertEquals("Aula 1: Introdução ao programa", String.valueOf(detail.getSupportActionBar().getTitle()));
        WebView video = detail.findViewById(R.id.activity_main_webview);
        assertEquals(View.VISIBLE, video.getVisibility());
        // The Robolectric WebView shadow records the last URL the screen asked it to load.
        assertEquals("https://www.example.com/video/1", shadowOf(video).getLastLoadedUrl());

        // Questions only appear after the 30-second wait, so the question text is read after
        // watchTheVideo.
        watchTheVideo(detail);
        assertEquals("Qual o objetivo do programa?", question(detail));
        // Each id is matched against a radio button's tag, one id per question in order; both are
        // right here, giving 2 of 2.
        answer(detail, 1038, 1042);
        assertEquals("Você fez 14470 pontos!", text(detail.findViewById(R.id.class_conclusion_layout), R.id.class_conclusion_title));
        assertEquals("Você acertou 2 de 2 perguntas.", text(detail.findViewById(R.id.class_conclusion_layout), R.id.class_conclusion_message));
        // The points shown are also stored on the backend user under pontos.
        assertEquals(14470, backend.user(CPF).get("pontos").getAsInt());

        // Next class: the list is reloaded and class 202, a picture class, opens with its questions at once.
        click(detail.findViewById(R.id.btnClassesNextClass));
        // The next class loads asynchronously, so the test waits on the question text changing
        // before checking title and views.
        waitUntil(() -> question(detail).equals("O que é venda casada legítima?"));
        assertEquals("Aula 2: Técnicas de venda", String.valueOf(detail.getSupportActionBar().getTitle()));
        assertEquals(View.GONE, detail.findViewById(R.id.class_conclusion_layout).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ivClassesPicture).getVisibility());
        assertEquals(View.GONE, video.getVisibility());
        assertEquals(3, ((RadioGroup) detail.findViewById(R.id.rgClassesAlternatives)).getChildCount());
    }

    @Test
    public void leavingDuringTheVideoWaitsAgainOnReturnAndAFailedLoadShowsTheError() {
        MainActivity main = openClasses();
        // Opens row 0 directly instead of through open(), keeping the ActivityController so the
        // test drives pause, stop and restart itself.
        click(row(classList(main, 4), 0));
        ActivityController<ClassesDetailActivity> detail = Robolectric.buildActivity(ClassesDetailActivity.class, nextStarted(main)).setup();
        // Waits until a task is scheduled nearly 30 seconds ahead, which is the delayed posting of
        // the questions; 29500 leaves room for the short idles waitUntil has run.
        waitUntil(() -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() > SystemClock.uptimeMillis() + 29500);
        idleFor(10000);
        // Ten seconds in, the screen is stopped for thirty more. watchTheVideo after the restart
        // needs a fresh 30-second task and an empty question 29 seconds later, so the wait must
        // start over, not resume.
        detail.pause().stop();
        idleFor(30000);
        detail.restart().start().resume();
        watchTheVideo(detail.get());
        assertEquals("Qual o objetivo do programa?", question(detail.get()));

        // The class's questions can't be read: the server fails and the error's Ok closes the screen.
        backend.change(data -> data.getAsJsonArray("aulas").get(0).getAsJsonObject().addProperty("perguntas", "x"));
        click(row(classList(main, 4), 0));
        ClassesDetailActivity failed = start(ClassesDetailActivity.class, nextStarted(main));
        // waitForDialog skips progress dialogs, so this is the error dialog, not the loader.
        AlertDialog error = (AlertDialog) waitForDialog();
        assertEquals(main.getString(R.string.alert_dialog_msg_server), dialogMessage(error));
        // The Ok action is the dialog's negative button.
        click(error.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(failed.isFinishing());
    }

    @Test
    public void comingBackFromAClassListsEachClassOnceWithTheDoneOneDimmedAndTheNextReleased() {
        MainActivity main = openClasses();
        RecyclerView list = classList(main, 4);
        // Before any class is done, the first row is fully opaque.
        assertEquals(1f, row(list, 0).findViewById(R.id.tvActionsTitle).getAlpha(), 0);

        // A class not released only says so.
        click(row(list, 1));
        // Row 1 is class 202, not yet released while 201 is undone, so it only shows a toast and
        // starts nothing.
        assertEquals("Curso não liberado", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        ClassesDetailActivity detail = open(main, 0);
        watchTheVideo(detail);
        answer(detail, 1038, 1042);
        click(detail.findViewById(R.id.btnClassesClassList));
        assertTrue(detail.isFinishing());
        // open() stopped main, so restart and resume bring it back and make the tab reload.
        // classList then requires exactly 4 rows, so a reload that appended duplicates would time
        // out.
        mainController.restart().resume();

        list = classList(main, 4);
        assertEquals("Aula 1: Introdução ao programa", text(row(list, 0), R.id.tvActionsTitle));
        assertEquals("Curso concluído", text(row(list, 0), R.id.sub_msg));
        for (int id : new int[]{R.id.tvActionsTitle, R.id.sub_msg, R.id.ivActionsPicture}) {
            // The done class's title, subtitle and picture are dimmed to half opacity, while the
            // next one stays opaque.
            assertEquals(0.5f, row(list, 0).findViewById(id).getAlpha(), 0);
            assertEquals(1f, row(list, 1).findViewById(id).getAlpha(), 0);
        }
        assertEquals("", text(row(list, 1), R.id.sub_msg));
        ShadowToast.reset();
        click(row(list, 1));
        // ShadowToast.reset() just before lets this null show that a released class opens with no
        // toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(202, ((ClassesModel) nextStarted(main).getSerializableExtra("CLASSES")).getId().intValue());
    }

    @Test
    public void theListAsksForTheNextPageAtItsEnd() {
        // THRESHOLD is static and outlives this test, so the finally block puts back 30 whatever
        // the assertions do. Set to 2, rows 1 and 3 must still hold the second and fourth classes
        // once all four rows have loaded.
        ClassFragment.THRESHOLD = 2;
        try {
            RecyclerView list = classList(openClasses(), 4);
            assertEquals("Aula 2: Técnicas de venda", text(row(list, 1), R.id.tvActionsTitle));
            assertEquals("Aula 4: Encerramento", text(row(list, 3), R.id.tvActionsTitle));
        } finally {
            ClassFragment.THRESHOLD = 30;
        }
    }

    @Test
    public void aDoneClassShowsNoQuestionsButTheBackButton() {
        // Marks class 201 done on the backend before login, so the first class opens as already
        // completed.
        done(201);
        MainActivity main = openClasses();
        ClassesDetailActivity detail = open(main, 0);
        // Idles past the 30-second delay, so any questions would have been posted; none are.
        idleFor(30000);
        assertEquals("", question(detail));
        assertEquals(0, ((RadioGroup) detail.findViewById(R.id.rgClassesAlternatives)).getChildCount());
        assertEquals(View.GONE, detail.findViewById(R.id.btnClassesSendAnswer).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnGoBack).getVisibility());
        click(detail.findViewById(R.id.btnGoBack));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void theLastClassAnswersAgainThenHasNoNextClass() {
        // With 201 to 203 done, row 3 (class 204) is the last one and opens straight to its
        // questions.
        done(201, 202, 203);
        MainActivity main = openClasses();
        ClassesDetailActivity detail = open(main, 3);
        waitUntil(() -> question(detail).equals("O que você aprendeu no curso?"));
        // 1056 counts as wrong and 1057 as right, so the first pass scores 1 of 2 and the second 2
        // of 2.
        answer(detail, 1056, 1059);
        assertEquals("Você acertou 1 de 2 perguntas.", text(detail.findViewById(R.id.class_conclusion_layout), R.id.class_conclusion_message));

        // Answer again starts the questions over.
        click(detail.findViewById(R.id.btnClassesAnswerAgain));
        assertEquals(View.GONE, detail.findViewById(R.id.class_conclusion_layout).getVisibility());
        assertEquals("O que você aprendeu no curso?", question(detail));
        answer(detail, 1057, 1059);
        assertEquals("Você acertou 2 de 2 perguntas.", text(detail.findViewById(R.id.class_conclusion_layout), R.id.class_conclusion_message));

        // No class follows 204, so next class finishes the screen with a toast instead of opening
        // one.
        click(detail.findViewById(R.id.btnClassesNextClass));
        waitUntil(detail::isFinishing);
        assertEquals("Nenhum curso disponivel", ShadowToast.getTextOfLatestToast());
    }

    /** Logs in keeping the main screen's controller, to come back to it later, and shows the classes tab. */
    private MainActivity openClasses() {
        // The controller is kept, not only the activity, so its lifecycle can be driven later;
        // loginIntent logs in through the login screen first.
        mainController = Robolectric.buildActivity(MainActivity.class, loginIntent(CPF, PASSWORD)).setup();
        // showTab swipes one page at a time up to position 3, where the ClassFragment list is.
        showTab(mainController.get(), 3);
        return mainController.get();
    }

    private static RecyclerView classList(MainActivity main, int count) {
        // Every call waits for exactly count rows, so a list holding more or fewer rows times out
        // after 15 seconds.
        return waitForRows(main, ClassFragment.class, count);
    }

    /** Taps the row and opens the class screen it starts, with the class and the whole loaded list; main goes to the back. */
    private ClassesDetailActivity open(MainActivity main, int position) {
        click(row(classList(main, 4), position));
        Intent intent = nextStarted(main);
        ClassesModel chosen = (ClassesModel) intent.getSerializableExtra("CLASSES");
        // Rows are in id order from 201, so position p must open class 201 + p.
        assertEquals(201 + position, chosen.getId().intValue());
        List<?> all = (List<?>) intent.getSerializableExtra("ClassesList");
        assertEquals(4, all.size());
        // Stopping main mirrors it going behind the class screen, which lets the come-back test
        // restart it.
        mainController.pause().stop();
        return start(ClassesDetailActivity.class, intent);
    }

    /** Waits until the video class's questions are posted, then checks that they come only after 30 seconds. */
    private static void watchTheVideo(ClassesDetailActivity detail) {
        // The 29500 ms margin tells the question task apart from short tasks. Idling 29 more
        // seconds leaves the question empty, and one more second posts it.
        waitUntil(() -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() > SystemClock.uptimeMillis() + 29500);
        idleFor(29000);
        assertEquals("", question(detail));
        idleFor(1000);
    }

    /** Picks each alternative and sends it; after the last, waits for the conclusion. */
    private static void answer(ClassesDetailActivity detail, int... alternatives) {
        RadioGroup group = detail.findViewById(R.id.rgClassesAlternatives);
        for (int alternative : alternatives) {
            // A button's tag is its alternative model, and only the button whose id matches is
            // clicked; if none matches, send is still pressed with nothing chosen.
            for (int i = 0; i < group.getChildCount(); i++) {
                View button = group.getChildAt(i);
                if (((ActionQuestionAlternativesModel) button.getTag()).getId() == alternative) {
                    click(button);
                }
            }
            click(detail.findViewById(R.id.btnClassesSendAnswer));
        }
        // Waiting on the conclusion layout covers any asynchronous scoring before callers read its
        // texts.
        waitUntil(() -> detail.findViewById(R.id.class_conclusion_layout).getVisibility() == View.VISIBLE);
    }

    private static String question(ClassesDetailActivity detail) {
        // Gives an empty string while no question is posted, which several tests check for.
        return text(detail.getWindow().getDecorView(), R.id.tvClassesQuestion);
    }

    /** Marks the classes done for the logged-in user. */
    private static void done(int... ids) {
        // Takes the first usuarios entry as the logged-in user. The new list replaces any
        // aulasConcluidas it had, so ids not passed count as not done.
        backend.change(data -> {
            JsonArray list = new JsonArray();
            for (int id : ids) {
                list.add(id);
            }
            data.getAsJsonArray("usuarios").get(0).getAsJsonObject().add("aulasConcluidas", list);
        });
    }
}
