/*
 * Checks the goals tab of the main screen, at position 6. A store code the backend knows opens
 * GoalsActivity with its figures. An empty code shows a field error and no dialog, and an unknown
 * code shows the server's message without starting a screen.
 */
package br.com.talrivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import br.com.talrivel.activities.GoalsActivity;
import br.com.talrivel.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class GoalsTest extends AppTestCase {

    private MainActivity goalsTab() {
        MainActivity main = login(CPF, PASSWORD);
        showTab(main, 6);
        return main;
    }

    @Test
    public void knownStoreOpensItsGoals() {
        MainActivity main = goalsTab();
        type(main, R.id.storeCodeEditText, "1001");
        click(main.findViewById(R.id.seeGoalsButton));

        GoalsActivity goals = start(GoalsActivity.class, nextStarted(main));
        View root = goals.getWindow().getDecorView();
        assertEquals("1001", text(root, R.id.storeCodeTextView));
        assertEquals("Loja Centro", text(root, R.id.storeNameTextView));
        assertEquals("Ouro", text(root, R.id.categoryTextView));
        assertEquals("Ativa", text(root, R.id.statusTextView));
        assertEquals("12", text(root, R.id.registeredUsersTextView));
        // Scores show a dot as thousands separator, while the month values below show none.
        assertEquals("1.250", text(root, R.id.ownerScoreTextView));
        assertEquals("8.420", text(root, R.id.teamScoreTextView));
        assertEquals("Meta de Dezembro: 150000", text(root, R.id.monthTargetTextView));
        assertEquals("Realizado em Dezembro: 118500", text(root, R.id.monthAccomplishedTextView));
        assertEquals("Pontos conquistados: 2370", text(root, R.id.monthConqueredTextView));
        assertEquals("Faltam: 31500", text(root, R.id.monthMissingTextView));
    }

    @Test
    public void emptyCodeShowsTheFieldErrorAndUnknownStoreTheServersMessage() {
        MainActivity main = goalsTab();
        // Clears the recorded dialogs, so the null check below sees only dialogs from this click.
        ShadowDialog.reset();
        click(main.findViewById(R.id.seeGoalsButton));
        // Gives any request time to run before checking that no dialog appeared.
        idleFor(200);
        assertEquals(main.getString(R.string.login_empty_field_msg),
                ((android.widget.EditText) main.findViewById(R.id.storeCodeEditText)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        type(main, R.id.storeCodeEditText, "9999");
        click(main.findViewById(R.id.seeGoalsButton));
        assertEquals("Loja não encontrada.", dialogMessage(waitForDialog()));
        // An unknown store starts no screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
