/*
 * Robolectric tests of the statement tab at index 5: its totals, entries paged by twenty with a
 * loader row, filtering by start date, end date or both from the picker or typed text, validation
 * that sends nothing, and the trade history opened from its menu. statement() builds the page from
 * the neighbouring products tab and then shows it, waiting for a full page each time. entry()
 * joins a row's date, title and status into one string so whole rows are compared at once. Dates
 * are dd/MM/yyyy, and point amounts use a dot as thousands separator.
 */
package br.com.talrivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.talrivel.activities.MainActivity;
import br.com.talrivel.activities.TradesActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StatementTest extends AppTestCase {

    /**
     * Logs in and swipes to the statement tab. The backend answers under its lock: holding it keeps
     * each load in flight while its loader row is laid out, as on a network slower than a frame.
     */
    private MainActivity statement() {
        MainActivity main = login(CPF, PASSWORD);
        synchronized (backend) {
            showTab(main, 4); // builds the statement page next to the products tab, which loads it
            idleFor(100);
        }
        // 21 rows are the first page of 20 entries plus the loader row.
        waitForRows(main, R.id.recyclerView, 21);
        synchronized (backend) {
            showTab(main, 5); // shown, it clears the dates and loads again
            idleFor(100);
        }
        waitForRows(main, R.id.recyclerView, 21);
        return main;
    }

    private static String entry(RecyclerView list, int position) {
        View row = row(list, position);
        // Rendered as "date | title | status", the format used in every expected row below.
        return text(row, R.id.date) + " | " + text(row, R.id.title) + " | " + text(row, R.id.status);
    }

    @Test
    public void showsTheEntriesByPagesOfTwentyWithTheTotals() {
        MainActivity main = statement();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // A trade appears with a negative amount.
        assertEquals("20/11/2026 | Ação: Venda destaque | 750", entry(list, 0));
        assertEquals("15/10/2026 | Troca: Dia de spa | -8.500", entry(list, 3));
        View root = main.getWindow().getDecorView();
        assertEquals("14.450", text(root, R.id.totalPointsToUse));
        assertEquals("15.000", text(root, R.id.extractPoints));
        assertEquals("1.150", text(root, R.id.expiredPoints));

        // Scrolling to the loader row brings the second, last page.
        list.scrollToPosition(20);
        // 27 rows are 20 plus the last 7 entries, with no loader left.
        waitForRows(main, R.id.recyclerView, 27);
        assertEquals("05/11/2026 | Bônus de desempenho - 11/2026 | 2.600", entry(list, 1));
        assertEquals("20/10/2026 | Ação: Venda destaque | 700", entry(list, 2));
        assertEquals("20/01/2026 | Ação: Venda destaque | 650", entry(list, 25));
        assertEquals("05/01/2026 | Campanha do mês - 01/2026 | 1.600", entry(list, 26));
        idleFor(500);
        // Still 27 after more idle time, so the last page did not load again.
        assertEquals(27, list.getAdapter().getItemCount());
    }

    private static EditText field(MainActivity main, int id) {
        return main.findViewById(id);
    }

    /** Picks the date in the shown picker and presses OK; month is 1-based here. */
    private static void pick(int day, int month, int year) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // DatePickerDialog months are 0-based, hence month - 1.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
    }

    private static RecyclerView filter(MainActivity main, int rows) {
        click(main.findViewById(R.id.filterButton));
        // Waits for the given row count, which confirms that the filter's request ran.
        return waitForRows(main, R.id.recyclerView, rows);
    }

    @Test
    public void filtersByStartEndOrBothDatesAndEraseShowsEveryEntryAgain() {
        MainActivity main = statement();

        click(field(main, R.id.extractStartTime));
        pick(5, 10, 2026);
        assertEquals("05/10/2026", field(main, R.id.extractStartTime).getText().toString());
        // A start of 05/10/2026 keeps five entries, the last dated that very day, so the start is
        // inclusive.
        RecyclerView list = filter(main, 5);
        assertEquals("20/11/2026 | Ação: Venda destaque | 750", entry(list, 0));
        assertEquals("05/10/2026 | Campanha do mês - 10/2026 | 2.500", entry(list, 4));

        type(main, R.id.extractStartTime, "");
        // Focusing the end field opens its picker, which pick() expects to be showing.
        field(main, R.id.extractEndTime).requestFocus();
        pick(31, 1, 2026);
        assertEquals("31/01/2026", field(main, R.id.extractEndTime).getText().toString());
        // An end of 31/01/2026 keeps three entries, the first dated that day, so the end is
        // inclusive.
        list = filter(main, 3);
        assertEquals("31/01/2026 | Pontos expirados | -700", entry(list, 0));
        assertEquals("05/01/2026 | Campanha do mês - 01/2026 | 1.600", entry(list, 2));

        type(main, R.id.extractStartTime, "01/03/2026");
        type(main, R.id.extractEndTime, "31/03/2026");
        list = filter(main, 3);
        assertEquals("20/03/2026 | Ação: Venda destaque | 750", entry(list, 0));
        assertEquals("05/03/2026 | Meta de vendas - 03/2026 | 1.800", entry(list, 2));
        // The total to use stays 14.450 whatever the filter.
        assertEquals("14.450", text(main.getWindow().getDecorView(), R.id.totalPointsToUse));

        // Erase clears both fields and loads the full first page again.
        shadowOf(main).clickMenuItem(R.id.action_erase);
        assertEquals("", field(main, R.id.extractStartTime).getText().toString());
        assertEquals("", field(main, R.id.extractEndTime).getText().toString());
        list = waitForRows(main, R.id.recyclerView, 21);
        assertEquals("20/11/2026 | Ação: Venda destaque | 750", entry(list, 0));
    }

    @Test
    public void anEndBeforeTheStartOrAnUnparsableDateShowsTheErrorAndSendsNothing() {
        MainActivity main = statement();
        type(main, R.id.extractStartTime, "01/03/2026");
        type(main, R.id.extractEndTime, "31/03/2026");
        filter(main, 3);
        String error = main.getString(R.string.extract_invalid_time);

        // The cases are an end before the start, a start with dashes, and an end that is not a
        // date.
        for (String[] dates : new String[][]{{"31/03/2026", "01/03/2026"}, {"31-03-2026", ""}, {"", "março"}}) {
            type(main, R.id.extractStartTime, dates[0]);
            type(main, R.id.extractEndTime, dates[1]);
            ShadowDialog.reset();
            click(main.findViewById(R.id.filterButton));
            assertEquals(error, dialogMessage(waitForDialog()));
            ShadowDialog.getLatestDialog().dismiss();
            // Waiting 300 ms gives any request time to show its effect before the list is checked.
            idleFor(300);
            // A sent request would have cleared the list first.
            RecyclerView list = main.findViewById(R.id.recyclerView);
            assertEquals(3, list.getAdapter().getItemCount());
            assertEquals("20/03/2026 | Ação: Venda destaque | 750", entry(list, 0));
        }
    }

    @Test
    public void aTradeMadeInTheProductsTabIsInTheHistoryWithItsStatusColour() {
        MainActivity main = statement();
        showTab(main, 4);
        RecyclerView products = waitForRows(main, R.id.productsRecyclerView, 11);
        // Open the first card, then press its trade button to show the description dialog.
        click(row(products, 0));
        click(row(products, 0).findViewById(R.id.productButton));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "Ok"
        idleFor(10);
        AlertDialog quantity = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) quantity.findViewById(R.id.inputQuantity)).setText("1");
        // Cleared so that waitForDialog finds the trade's answer.
        ShadowDialog.reset();
        quantity.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "Trocar"
        assertEquals("Troca realizada com sucesso!", dialogMessage(waitForDialog()));

        // The trades menu item belongs to the statement tab, which is shown first.
        showTab(main, 5);
        shadowOf(main).clickMenuItem(R.id.action_trade);
        TradesActivity trades = start(TradesActivity.class, nextStarted(main));
        // Five rows are today's trade plus the four already in the history.
        RecyclerView history = waitForRows(trades, R.id.recyclerView, 5);
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // A new trade is dated today and starts "Em separação"; the title holds the product code
        // on a second line.
        assertEquals(today + " | Fone de ouvido sem fio\nCódigo: P-1001 | Em separação", entry(history, 0));
        // "Em separação" and "Enviado" are black, "Recebido" green and "Cancelada" red.
        assertEquals(trades.getResources().getColor(R.color.colorBlack), status(history, 0));
        assertEquals("15/10/2026 | Dia de spa\nCódigo: P-1012 | Enviado", entry(history, 1));
        assertEquals(trades.getResources().getColor(R.color.colorBlack), status(history, 1));
        assertEquals("22/08/2026 | Caixa de som portátil\nCódigo: P-1002 | Recebido", entry(history, 2));
        assertEquals(trades.getResources().getColor(R.color.green500), status(history, 2));
        assertEquals("18/06/2026 | Jantar para dois\nCódigo: P-1011 | Cancelada", entry(history, 3));
        assertEquals(trades.getResources().getColor(R.color.red500), status(history, 3));
    }

    private static int status(RecyclerView list, int position) {
        // Reads the colour the status text is drawn in.
        return ((TextView) row(list, position).findViewById(R.id.status)).getCurrentTextColor();
    }
}
