/*
 * Robolectric tests of the screen reached after login: the toolbar greeting with the balance, the
 * seven tab titles, the contact and exit menu items, the home banners and description, tabs whose
 * page is built only when jumped to, and the news list with its paging and detail screen. Several
 * tests hold the backend's monitor so its answers stay pending while loading states are checked or
 * tab pages are rebuilt. openMain keeps the activity controller in a field, so lambdas run inside
 * it and the later pause and restart all reach the same activity. Expected texts follow the
 * backend data, and news(id) reads the same data.json for its checks.
 */
package br.com.talrivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.talrivel.activities.ContactActivity;
import br.com.talrivel.activities.LoginActivity;
import br.com.talrivel.activities.MainActivity;
import br.com.talrivel.activities.NewsDetailActivity;
import br.com.talrivel.adapters.NewsAdapter;
import br.com.talrivel.fragments.ActionsFragment;
import br.com.talrivel.fragments.ClassFragment;
import br.com.talrivel.fragments.NewsFragment;
import br.com.talrivel.manager.DevAppPreferencesManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestCase {

    /**
     * Expected in contentText while the second banner is in view, and the base of the
     * two-paragraph description in the test without banners.
     */
    private static final String HOME_TEXT = "Bem-vindo ao programa de pontos! Participe das ações, faça os cursos e troque seus pontos por produtos.";

    @Test
    public void showsTheTabsTheUserAndOpensContact() {
        MainActivity main = login(CPF, PASSWORD);
        // The balance of 14450 points is shown with a dot as thousands separator.
        assertEquals("Maria Aparecida Silva, você tem 14.450 pontos.", main.getToolbar().getTitle().toString());

        ViewPager pager = main.findViewById(R.id.pager);
        PagerAdapter tabs = pager.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getCount(); i++) {
            titles.add(tabs.getPageTitle(i).toString());
        }
        assertEquals(Arrays.asList("Início", "Novidades", "Ações", "Cursos", "Produtos", "Extrato", "Metas"), titles);
        // The strip is taken to be the pager's first child; a title strip holds the previous,
        // current and next labels in that order, so at tab 0 child 1 is the current title and
        // child 2 the next one.
        PagerTabStrip strip = (PagerTabStrip) pager.getChildAt(0);
        assertEquals("Início", ((TextView) strip.getChildAt(1)).getText().toString());
        assertEquals("Novidades", ((TextView) strip.getChildAt(2)).getText().toString());

        shadowOf(main).clickMenuItem(R.id.action_contact);
        assertEquals(ContactActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void homeExitLogsOutForGood() {
        MainActivity main = login(CPF, PASSWORD);
        // Exit must finish the main screen and also drop the saved login, as the three checks
        // below show.
        shadowOf(main).clickMenuItem(R.id.action_exit);
        assertTrue(main.isFinishing());
        LoginActivity login = start(LoginActivity.class, nextStarted(main));
        idleFor(100);
        // A login screen started after exit does not forward on its own, its CPF field is empty
        // and the stored "USER.CPF" preference is empty.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", text(login.getWindow().getDecorView(), R.id.loginEditText));
        assertEquals("", DevAppPreferencesManager.loadString(login, "USER.CPF"));
    }

    @Test
    public void homeShowsBannersWithTheirTextAndOpensTheirLinks() {
        // main() is used here because the local main is assigned only after openMain returns,
        // while the controller field is already set when the lambda runs.
        MainActivity main = openMain(() -> {
            assertEquals(View.VISIBLE, main().findViewById(R.id.homeProgress).getVisibility());
            assertEquals(View.INVISIBLE, main().findViewById(R.id.allContent).getVisibility());
        });
        ViewPager banners = main.findViewById(R.id.viewPager);
        // Three banners arrive only once openMain has released the backend, and with them the
        // progress hides and the content shows.
        waitUntil(() -> banners.getAdapter().getCount() == 3);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.homeProgress).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.allContent).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.circlePage).getVisibility());
        View root = main.getWindow().getDecorView();
        assertEquals("Campanha de fim de ano: pontos em dobro", text(root, R.id.contentText));
        // page() finds the banner child whose left edge matches the pager's scroll, which is the
        // one a tap would hit.
        click(page(banners));
        assertEquals("http://www.example.com/campanha", shadowOf(main).getNextStartedActivity().getDataString());

        // Without smooth scrolling the scroll offset lands exactly on the page's left edge, which
        // page() compares for equality.
        banners.setCurrentItem(1, false);
        idleFor(100);
        assertEquals(HOME_TEXT, text(root, R.id.contentText));
        click(page(banners));
        assertEquals("http://www.banner-home.example/", shadowOf(main).getNextStartedActivity().getDataString());

        banners.setCurrentItem(2, false);
        idleFor(100);
        assertEquals("Conheça o novo catálogo de produtos", text(root, R.id.contentText));
        click(page(banners));
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/catalogo", browser.getDataString());
    }

    /**
     * Tab indexes follow the titles above: 2 Ações, 3 Cursos, 4 Produtos, 5 Extrato.
     */
    @Test
    public void aTabTheTabsJumpToIsShownThoughItIsCreatedAfterItIsMarkedVisible() {
        MainActivity main = login(CPF, PASSWORD);
        jump(main, 2);
        waitForRows(main, ActionsFragment.class, 8);
        jump(main, 5);
        waitUntil(() -> main.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 20);

        // Each login gives a fresh pager at tab 0, so tabs 3 and 4 are reached by a jump from the
        // first tab, each on its own activity.
        MainActivity second = login(CPF, PASSWORD);
        jump(second, 3);
        waitForRows(second, ClassFragment.class, 4);

        MainActivity third = login(CPF, PASSWORD);
        jump(third, 4);
        waitUntil(() -> third.findViewById(R.id.productsRecyclerView) != null);
        // No toast means the products tab showed its list without an error message.
        assertNull(ShadowToast.getLatestToast());
    }

    /**
     * Uses setCurrentItem with its default smooth scroll, then lets 100 ms of work run before the
     * caller checks the page.
     */
    private static void jump(MainActivity main, int tab) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(tab);
        idleFor(100);
    }

    @Test
    public void homeWithoutBannersShowsOnlyTheDescription() throws InterruptedException {
        // A description of two paragraphs, so it takes more than one line.
        String description = HOME_TEXT.replace("! ", "!\n");
        // The backend data is changed before the screen opens: no banners and a description with a
        // line break.
        backend.change(data -> {
            data.getAsJsonObject("home").add("banners", new JsonArray());
            data.getAsJsonObject("home").addProperty("descricao", description);
        });
        MainActivity main = openMain(() -> { });
        TextView content = main.findViewById(R.id.contentText);
        // The answer comes while the main thread is still, as between two frames on a phone.
        long end = System.currentTimeMillis() + 2000;
        // The thread sleeps in real time without idling the looper, so the answer must land on its
        // own; the loop ends on text or after 2 s.
        while (content.getText().length() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        waitUntil(() -> main.findViewById(R.id.allContent).getVisibility() == View.VISIBLE);
        assertEquals(description, content.getText().toString());
        // The view must be at least as tall as its laid-out text, so both paragraphs fit rather
        // than being clipped to the first line.
        assertTrue(content.getHeight() >= content.getLayout().getHeight());
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    @Test
    public void newsPagesOpenTheDetailAndSurviveTheTabRebuild() throws IOException {
        // The news tab is shown while the backend is held, before any news has been answered.
        MainActivity main = openMain(() -> showTab(main(), 1));
        // 31 rows are the first page of 30 news plus the loader row at index 30.
        RecyclerView list = newsRows(main, 31);
        assertEquals(NewsAdapter.LOADER, list.getAdapter().getItemViewType(30));
        JsonObject first = news(1);
        // The row shows only the first 150 characters of the text, so the chosen news must be
        // longer than that.
        assertTrue(first.get("texto").getAsString().length() > 150);
        assertEquals(first.get("texto").getAsString().substring(0, 150), text(row(list, 0), R.id.tvNewsResume));

        // Two tabs away and back: the page is rebuilt and fills again from the first news.
        synchronized (backend) {
            showTab(main, 3);
            showTab(main, 1);
        }
        list = newsRows(main, 31);
        assertEquals("Campanha de verão #1", text(row(list, 0), R.id.tvNewsTitle));

        // Reaching the end of the full page loads the last five.
        row(list, 30);
        list = newsRows(main, 35);
        // After 500 ms more the count is still 35: 30 plus the last 5, with no loader and no
        // second request.
        idleFor(500);
        assertEquals(35, list.getAdapter().getItemCount());
        HashSet<String> titles = new HashSet<>();
        for (int i = 0; i < 35; i++) {
            titles.add(text(row(list, i), R.id.tvNewsTitle));
        }
        // 35 distinct titles show no news was added twice across the two pages.
        assertEquals(35, titles.size());

        // News 6 has no picture.
        JsonObject sixth = news(6);
        click(row(list, 5));
        // The main screen is paused and stopped as when another activity covers it, and restarted
        // after the detail closes.
        controller.pause().stop();
        NewsDetailActivity detail = start(NewsDetailActivity.class, nextStarted(main));
        View root = detail.getWindow().getDecorView();
        assertEquals(sixth.get("titulo").getAsString(), text(root, R.id.tvNewsTitle));
        assertEquals(sixth.get("texto").getAsString(), text(root, R.id.tvNewsResume));
        ImageView picture = detail.findViewById(R.id.ivNewsPicture);
        waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable);
        // The picture falls back to the ic_noimg_sq drawable when a news has no image.
        assertEquals(R.drawable.ic_noimg_sq, shadowOf(((BitmapDrawable) picture.getDrawable()).getBitmap()).getCreatedFromResId());
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        controller.restart().resume();
        idleFor(500);
        // The same RecyclerView instance with 35 rows shows that coming back from the detail kept
        // the list as it was.
        assertEquals(list, newsRows(main, 35));
    }

    /**
     * Set by openMain and read by main() and by the pause and restart in the news test.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity main() {
        return controller.get();
    }

    /** Logs in and opens the main screen while the backend holds its answers until {@code meanwhile} ran. */
    private MainActivity openMain(Runnable meanwhile) {
        Intent toMain = loginIntent(CPF, PASSWORD);
        // The backend answers nothing while its lock is held.
        synchronized (backend) {
            // setup() drives the activity through create, start and resume while the backend still
            // holds its answers.
            controller = Robolectric.buildActivity(MainActivity.class, toMain).setup();
            idleFor(100);
            meanwhile.run();
        }
        // Returned only after the lock is released, so the held answers can now arrive.
        return controller.get();
    }

    private static RecyclerView newsRows(MainActivity main, int count) {
        return waitForRows(main, NewsFragment.class, count);
    }

    private static JsonObject news(int id) throws IOException {
        // The path is relative to the working directory; the file is read anew on each call.
        JsonObject data = JsonParser.parseString(Files.readString(Paths.get("stubs", "backend", "data.json"))).getAsJsonObject();
        for (JsonElement n : data.getAsJsonArray("novidades")) {
            if (n.getAsJsonObject().get("id").getAsInt() == id) {
                return n.getAsJsonObject();
            }
        }
        // A missing id fails the test rather than returning null.
        throw new AssertionError("no news " + id);
    }

    /** The banner page in view. */
    private static View page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Only the child whose left edge equals the scroll offset counts, so this holds only
            // when the pager is resting on a page.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page in view");
    }
}
