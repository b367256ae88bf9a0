/*
 * Robolectric tests of the products tab at index 4: a list paged by ten with a loader row, cards
 * that expand one at a time, trades made through a description dialog and then a quantity dialog,
 * a filter dialog with category, points range, code and keyword, and the refusal of bad
 * quantities. Before each test a static flag on ProductsFragment is cleared by reflection so the
 * fragment sends its calls. The dialog helpers count the dialogs ShadowDialog has on record, so a
 * new dialog can be told from earlier ones. Balances start at 14450 points, and the first product
 * costs 1800.
 */
package br.com.talrivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.talrivel.activities.MainActivity;
import br.com.talrivel.adapters.ProductsAdapter;
import br.com.talrivel.fragments.ProductsFragment;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProductsTest extends AppTestCase {

    /** The fragment's static 300 ms call window may be left closed by an earlier test's discarded looper. */
    @Before
    public void openTheCallWindow() throws Exception {
        // getDeclaredField finds the field whatever its access, setAccessible lets set write it,
        // and the null target works because the field is static.
        Field skip = ProductsFragment.class.getDeclaredField("shouldSkipCalls");
        skip.setAccessible(true);
        skip.set(null, false);
    }

    private static MainActivity openProducts() {
        MainActivity main = login(CPF, PASSWORD);
        // Index 4 is the Produtos tab.
        showTab(main, 4);
        return main;
    }

    private static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.productsRecyclerView);
    }

    private static boolean detailsShown(RecyclerView list, int position) {
        // A card counts as open when its details block is visible.
        return row(list, position).findViewById(R.id.rlProductDetails).getVisibility() == View.VISIBLE;
    }

    /** Runs the action and returns the dialog it shows, keeping the older ones on record. */
    private static AlertDialog nextDialog(Runnable action) {
        // Counting first means a dialog already on record cannot pass for the new one.
        int before = ShadowDialog.getShownDialogs().size();
        action.run();
        waitUntil(() -> ShadowDialog.getShownDialogs().size() > before);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Opens the card's trade: description dialog, "Ok", then the quantity dialog, answered with the quantity. */
    private static void trade(RecyclerView list, int position, String quantity) {
        // Clicking an open card closes it, as the paging test shows, so the card is clicked only
        // when closed.
        if (!detailsShown(list, position)) {
            click(row(list, position));
        }
        View button = row(list, position).findViewById(R.id.productButton);
        AlertDialog description = nextDialog(() -> click(button));
        // The description dialog's negative button is the "Ok" that leads on to the quantity
        // dialog.
        AlertDialog amount = nextDialog(() -> description.getButton(AlertDialog.BUTTON_NEGATIVE).performClick());
        ((EditText) amount.findViewById(R.id.inputQuantity)).setText(quantity);
        amount.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the trade call go out before the caller looks for the answer.
        idleFor(10);
    }

    private static AlertDialog openFilter(MainActivity main) {
        // Waiting 300 ms lets the fragment's call window reopen before the filter is used.
        idleFor(300);
        // Clearing the record makes the dialog found next the filter dialog, not an earlier one.
        ShadowDialog.reset();
        shadowOf(main).clickMenuItem(R.id.action_search);
        return (AlertDialog) waitForDialog();
    }

    private static void filter(AlertDialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void listsProductsOpensACardAndTradesItLoweringTheBalance() {
        MainActivity main = openProducts();
        // 11 rows are the first page of 10 products plus the loader row.
        RecyclerView list = waitForRows(main, R.id.productsRecyclerView, 11);
        assertNull(ShadowToast.getLatestToast()); // no message stored: no toast
        View first = row(list, 0);
        assertEquals("Fone de ouvido sem fio", text(first, R.id.tvProductTitle));
        assertEquals("1.800 pontos", text(first, R.id.tvProductResume));
        assertEquals("Código: P-1001", text(first, R.id.tvProductCode));
        assertTrue(text(first, R.id.tvProductDescription).contains("garantia"));

        // Two at 1800 each cost 3600, so 14450 drops to 10850 in both the toolbar and the backend.
        trade(list, 0, "2");
        assertEquals("Troca realizada com sucesso!", dialogMessage(waitForDialog()));
        assertEquals("Maria Aparecida Silva, você tem 10.850 pontos.", main.getToolbar().getTitle().toString());
        assertEquals(10850, backend.user(CPF).get("pontos").getAsInt());
    }

    @Test
    public void aTradeStaysWithItsCardWhenAnotherCardOpensWhileItIsChecked() {
        MainActivity main = openProducts();
        RecyclerView list = waitForRows(main, R.id.productsRecyclerView, 11);
        synchronized (backend) { // the check is on its way
            // The trade is sent and card 1 is opened while the backend holds the answer, so the
            // answer arrives after another card is open.
            trade(list, 0, "1");
            click(row(list, 1));
        }
        assertEquals("Troca realizada com sucesso!", dialogMessage(waitForDialog()));
        // Only one unit of the first card was charged: 14450 - 1800 = 12650.
        assertEquals(14450 - 1800, backend.user(CPF).get("pontos").getAsInt());
    }

    @Test
    public void pagesByTenOpensOneCardAtATimeAndShowsEachProductOnceAfterThePageIsRebuilt() {
        MainActivity main = openProducts();
        RecyclerView list = waitForRows(main, R.id.productsRecyclerView, 11);
        assertEquals(ProductsAdapter.LOADER, list.getAdapter().getItemViewType(10));

        click(row(list, 0));
        assertTrue(detailsShown(list, 0));
        // Opening card 1 closes card 0, and a second click on card 1 closes it too.
        click(row(list, 1));
        assertTrue(detailsShown(list, 1));
        assertFalse(detailsShown(list, 0));
        click(row(list, 1));
        assertFalse(detailsShown(list, 1));

        idleFor(300);
        // Laying out the loader row at index 10 asks for the next page.
        row(list, 10);
        // 14 rows are 10 plus the last 4 products, with no loader left.
        waitForRows(main, R.id.productsRecyclerView, 14);
        assertEquals("Viagem para o Nordeste", text(row(list, 13), R.id.tvProductTitle));

        // Two tabs away the page is destroyed; coming back rebuilds it from the first page.
        showTab(main, 6);
        idleFor(300);
        showTab(main, 4);
        list = waitForRows(main, R.id.productsRecyclerView, 11);
        assertEquals("Fone de ouvido sem fio", text(row(list, 0), R.id.tvProductTitle));
        idleFor(300);
        row(list, 10);
        waitForRows(main, R.id.productsRecyclerView, 14);
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < 14; i++) {
            titles.add(text(row(list, i), R.id.tvProductTitle));
        }
        // 14 distinct titles show the rebuilt list paged without repeating a product.
        assertEquals(14, titles.size());
    }

    @Test
    public void filterDialogFiltersByCategoryRangeCodeAndKeywordAndClears() {
        MainActivity main = openProducts();
        RecyclerView list = waitForRows(main, R.id.productsRecyclerView, 11);

        AlertDialog dialog = openFilter(main);
        Spinner categories = dialog.findViewById(R.id.spCategory);
        idleFor(10);
        assertEquals("Todas as categorias", ((TextView) categories.getSelectedView()).getText().toString());
        // Three categories, with "Casa e cozinha" at position 1.
        assertEquals(3, categories.getCount());
        assertEquals("Casa e cozinha", categories.getItemAtPosition(1).toString());

        // A minimum above the maximum keeps the dialog open with the error.
        filter(dialog, R.id.etMinPoints, "5000");
        filter(dialog, R.id.etMaxPoints, "1000");
        // With the minimum above the maximum the dialog stays open with errorField shown, and the
        // list keeps its 11 rows.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(10);
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.errorField).getVisibility());
        assertEquals(11, list.getAdapter().getItemCount());

        // A minimum alone has no top.
        filter(dialog, R.id.etMaxPoints, "");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A minimum of 5000 and no maximum gives 7 rows, headed by the smartphone.
        waitForRows(main, R.id.productsRecyclerView, 7);
        assertFalse(dialog.isShowing());
        assertEquals("Smartphone 128 GB", text(row(list, 0), R.id.tvProductTitle));

        dialog = openFilter(main);
        categories = dialog.findViewById(R.id.spCategory);
        categories.setSelection(1);
        filter(dialog, R.id.etMinPoints, "2000");
        filter(dialog, R.id.etMaxPoints, "5000");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Category 1 within 2000 to 5000 points leaves three products.
        waitForRows(main, R.id.productsRecyclerView, 3);
        assertFalse(dialog.isShowing());
        assertEquals("Jogo de panelas inox", text(row(list, 0), R.id.tvProductTitle));
        assertEquals("Cafeteira elétrica", text(row(list, 2), R.id.tvProductTitle));

        // The dialog shows the active filters; "all categories" plus a code.
        dialog = openFilter(main);
        categories = dialog.findViewById(R.id.spCategory);
        // Reopening shows the filters in force: category 1 and the minimum of 2000.
        assertEquals(1, categories.getSelectedItemPosition());
        assertEquals("2000", text(dialog.getWindow().getDecorView(), R.id.etMinPoints));
        categories.setSelection(3);
        filter(dialog, R.id.etMinPoints, "");
        filter(dialog, R.id.etMaxPoints, "");
        filter(dialog, R.id.etExternalCode, "P-1012");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Code P-1012 matches only one product.
        waitForRows(main, R.id.productsRecyclerView, 1);
        assertEquals("Dia de spa", text(row(list, 0), R.id.tvProductTitle));

        dialog = openFilter(main);
        filter(dialog, R.id.etExternalCode, "");
        filter(dialog, R.id.etKeyword, "jogo");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Keyword "jogo" matches two products.
        waitForRows(main, R.id.productsRecyclerView, 2);
        assertEquals("Jogo de toalhas", text(row(list, 1), R.id.tvProductTitle));

        // Nothing matches: the server's message, then again as a toast when the tab is shown.
        dialog = openFilter(main);
        filter(dialog, R.id.etKeyword, "inexistente");
        // Cleared so that waitForDialog finds the no-result dialog and not the filter.
        ShadowDialog.reset();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Dialog none = waitForDialog();
        assertEquals("Nenhum produto encontrado.",
                ((TextView) none.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        none.dismiss();
        assertEquals(0, list.getAdapter().getItemCount());
        showTab(main, 5);
        showTab(main, 4);
        // Showing the tab again repeats the same message as a toast.
        assertEquals("Nenhum produto encontrado.", ShadowToast.getTextOfLatestToast());

        // "Clear" drops every filter.
        dialog = openFilter(main);
        // The negative button clears every filter and brings back the full first page.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitForRows(main, R.id.productsRecyclerView, 11);
        dialog = openFilter(main);
        assertEquals("", text(dialog.getWindow().getDecorView(), R.id.etKeyword));
        assertEquals(3, ((Spinner) dialog.findViewById(R.id.spCategory)).getSelectedItemPosition());
    }

    @Test
    public void tradeRefusesAnEmptyOrZeroQuantityAndShowsTheServersMessageWhenShort() {
        MainActivity main = openProducts();
        RecyclerView list = waitForRows(main, R.id.productsRecyclerView, 11);
        String quantityError = main.getString(R.string.product_exchange_quantity_error);

        // Empty, zero and an 11-digit number beyond the int range are each refused with the
        // quantity error toast; the toast record is reset each time so every case is checked
        // alone.
        for (String quantity : new String[]{"", "0", "99999999999"}) {
            ShadowToast.reset();
            trade(list, 0, quantity);
            assertEquals(quantityError, ShadowToast.getTextOfLatestToast());
        }

        // 9 × 1.800 = 16.200, above the balance of 14.450.
        trade(list, 0, "9");
        assertEquals("Saldo insuficiente para esta troca.", dialogMessage(waitForDialog()));
        // The refused quantities sent nothing: the only answer shown is the one above.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView message = shown.findViewById(android.R.id.message);
            assertTrue(message == null || !message.getText().toString().equals("Quantidade inválida."));
        }
        assertEquals("Maria Aparecida Silva, você tem 14.450 pontos.", main.getToolbar().getTitle().toString());
        assertEquals(14450, backend.user(CPF).get("pontos").getAsInt());
        // Four trades in the history means no refused or short trade was stored.
        assertEquals(4, backend.user(CPF).getAsJsonArray("trocas").size());
    }
}
