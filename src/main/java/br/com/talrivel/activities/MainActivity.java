/*
 * Main screen after login: it stores the LoginModel from the starting intent in DevAppSingleton,
 * inflates and binds the layout, then sets up the toolbar and a tab pager. The tab count and
 * titles come from the main_tabs string array, and each position maps to a fixed fragment type.
 * doExit clears the saved preferences and returns to LoginActivity. The options menu opens
 * ContactActivity.
 */
package br.com.talrivel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import br.com.talrivel.R;
import br.com.talrivel.fragments.ActionsFragment;
import br.com.talrivel.fragments.ClassFragment;
import br.com.talrivel.fragments.ExtractFragment;
import br.com.talrivel.fragments.GoalsFragment;
import br.com.talrivel.fragments.HomeFragment;
import br.com.talrivel.fragments.NewsFragment;
import br.com.talrivel.fragments.ProductsFragment;
import br.com.talrivel.manager.DevAppActivity;
import br.com.talrivel.manager.DevAppPreferencesManager;
import br.com.talrivel.manager.DevAppSingleton;
import br.com.talrivel.models.LoginModel;
import br.com.talrivel.util.GeneralUtilities;

import butterknife.Bind;
import butterknife.ButterKnife;

/**
 * Holds the tabs of the logged-in user. LoginActivity opens it with the LoginModel of the answer.
 */
public class MainActivity extends DevAppActivity {

    @Bind(R.id.toolbar)
    protected Toolbar toolbar;

    @Bind(R.id.pager)
    protected ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra makes getParcelableExtra return null, and that null is stored in the
        // singleton as it is.
        LoginModel loginModel = getIntent().getParcelableExtra(DevAppPreferencesManager.LOGIN_MODEL_PARCELABLER);
        // This runs before initWidgets, so anything read from the singleton while the toolbar is
        // set up already sees this login.
        DevAppSingleton.getInstance().setLoginModel(loginModel);

        setContentView(R.layout.activity_main);
        // This must follow setContentView, because the bound views are looked up in the layout
        // that call inflates.
        ButterKnife.bind(this);

        initWidgets();
    }

    @Override
    public void initWidgets() {
        GeneralUtilities.setToolbarUserData(toolbar, this);
        GeneralUtilities.applyMarqueeToolbar(toolbar);
        setSupportActionBar(toolbar);

        final String[] titles = getResources().getStringArray(R.array.main_tabs);
        // FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for
        // a position, so a page that is rebuilt is a new instance of the same class.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions 0 to 5 map to fixed fragments, and every higher position falls to
                // GoalsFragment. With seven titles, position 6 is Goals; an eighth title would
                // show a second Goals page. The order in main_tabs has to match this switch.
                switch (position) {
                    case 0:
                        return new HomeFragment();
                    case 1:
                        return new NewsFragment();
                    case 2:
                        return new ActionsFragment();
                    case 3:
                        return new ClassFragment();
                    case 4:
                        return new ProductsFragment();
                    case 5:
                        return new ExtractFragment();
                    default:
                        return new GoalsFragment();
                }
            }

            @Override
            public int getCount() {
                // The number of tabs follows the string array and not the number of cases, so
                // titles and fragments only line up while their orders agree.
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
    }

    /**
     * Tests use this to read the toolbar title, which shows the user's name and balance.
     */
    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Logs out: the saved credentials go, so the login screen no longer logs in by itself.
     */
    public void doExit() {
        // Preferences are cleared before LoginActivity starts, so that screen finds no saved
        // login. finish then takes this screen off the back stack.
        DevAppPreferencesManager.clearPreferences(this);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_contact) {
            startActivity(new Intent(this, ContactActivity.class));
            // The contact screen slides in from the left.
            overridePendingTransition(R.animator.anim_slide_in_left, R.animator.anim_slide_out_left);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
