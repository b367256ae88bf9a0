/*
 * Shows one store's details and monthly goal figures, taken from a GoalModel passed in the
 * launching Intent. onCreate inflates the layout, reads the model, binds the view fields through
 * the generated binder, installs the toolbar as the action bar and then writes the model's values
 * into the text views. Both the toolbar's up button and the back key leave the screen with a
 * slide-out animation. The steps in onCreate run in a fixed order because each one reads what the
 * step before it set up.
 */
package br.com.talrivel.activities;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import br.com.talrivel.R;
import br.com.talrivel.manager.DevAppActivity;
import br.com.talrivel.models.GoalModel;
import br.com.talrivel.util.GeneralUtilities;

import butterknife.Bind;
import butterknife.ButterKnife;

/**
 * GoalsActivity Class
 *
 * This class show the goals info.
 *
 */
public class GoalsActivity extends DevAppActivity {

    /** Activity's Parcel name */
    public static final String GOALS_ACTIVITY_PARCEL_NAME = "_GOALS_ACTIVITY_PARCEL_NAME";

     /** Instance Fields */
    GoalModel mModel;

    //@formatter:off
    @Bind(R.id.storeCodeTextView) protected AppCompatTextView storeCodeTextView;
    /**
     * These fields are filled by ButterKnife.bind in onCreate and stay null until then.
     */
    @Bind(R.id.storeNameTextView) protected AppCompatTextView storeNameTextView;
    @Bind(R.id.categoryTextView) protected AppCompatTextView categoryTextView;
    @Bind(R.id.statusTextView) protected AppCompatTextView statusTextView;
    @Bind(R.id.registeredUsersTextView) protected AppCompatTextView registeredUsersTextView;
    @Bind(R.id.ownerScoreTextView) protected AppCompatTextView ownerScoreTextView;
    @Bind(R.id.teamScoreTextView) protected AppCompatTextView teamScoreTextView;
    @Bind(R.id.monthGoalsTextView) protected AppCompatTextView monthGoalsTextView;
    @Bind(R.id.goalProductTextView) protected AppCompatTextView goalProductTextView;
    @Bind(R.id.monthTargetTextView) protected AppCompatTextView monthTargetTextView;
    @Bind(R.id.monthAccomplishedTextView) protected AppCompatTextView monthAccomplishedTextView;
    @Bind(R.id.monthConqueredTextView) protected AppCompatTextView monthConqueredTextView;
    @Bind(R.id.monthMissingTextView) protected AppCompatTextView monthMissingTextView;
    @Bind(R.id.toolbar) Toolbar toolbar;
    //@formatter:on


    /**
    * Activity life cycle method
    *
     * @param savedInstanceState Saved Instance State received from Android system
    */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.bind, because binding looks the ids up in it.
        setContentView(R.layout.activity_goals);

        // Precondition: the launching Intent carries extras holding a GoalModel under this key;
        // fillGoalsInfo reads every value it shows from this field.
        this.mModel = this.getIntent().getExtras().getParcelable(GoalsActivity.GOALS_ACTIVITY_PARCEL_NAME);

        // Binding comes before initWidgets and fillGoalsInfo, which both read the bound fields.
        ButterKnife.bind(this);
        this.initWidgets();

        fillGoalsInfo();
    }


    @Override
    public void initWidgets() {
        GeneralUtilities.setToolbarUserData(this.toolbar, this);
        GeneralUtilities.applyMarqueeToolbar(this.toolbar);
        // The getSupportActionBar calls below act on the toolbar installed here, so this line has
        // to stay ahead of them.
        setSupportActionBar(this.toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setIcon(R.mipmap.ic_launcher);

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called right after super finishes the activity, so the slide-out animations replace the
        // default exit transition.
        this.overridePendingTransition(R.animator.anim_slide_in_right, R.animator.anim_slide_out_right);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home id comes from the up arrow enabled in initWidgets; routing it to onBackPressed
        // gives it the same slide animation as the back key.
        if (item.getItemId() == android.R.id.home)
            this.onBackPressed();

        // Every item, home included, still reaches the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);

    }


    /**
     * This method fill the TextViews with the goals data
     */
    private void fillGoalsInfo() {

        // Prefixing with "" turns each value into text; a null value becomes the literal text
        // "null".
        this.storeCodeTextView.setText("" +  this.mModel.getCodigoLoja());
        this.storeNameTextView.setText(""+ this.mModel.getNomeLoja());
        this.categoryTextView.setText(""+ this.mModel.getCategoriaLoja());
        // Status alone is null-checked, so a missing status shows an empty line instead of "null".
        this.statusTextView.setText((this.mModel.getStatusLoja() == null) ? "" : this.mModel.getStatusLoja());
        this.registeredUsersTextView.setText(""+ this.mModel.getFuncionariosLoja());
        // longValue is called on the score object, so both scores must be non-null here;
        // thousandFormat then formats the resulting long.
        this.ownerScoreTextView.setText(""+ GeneralUtilities.thousandFormat(this.mModel.getSaldoDePontosPropietario().longValue()));
        this.teamScoreTextView.setText(""+ GeneralUtilities.thousandFormat(this.mModel.getSaldoDePonstosEquipeVendas().longValue()));


        String monthGoal = getResources().getString(R.string.goals_month_goal_template);
        // Placeholders are pipe-delimited tokens, and replace swaps every literal occurrence; a
        // template reading "Goal for |currentMonth|: |goal|" with month "May" and goal 40 would
        // become "Goal for May: 40".
        monthGoal = monthGoal.replace("|currentMonth|", ""+ this.mModel.getMesNome());
        monthGoal = monthGoal.replace("|goal|", ""+ this.mModel.getMetaMes());
        this.monthTargetTextView.setText(monthGoal);

        String monthAccomplished = getResources().getString(R.string.goals_month_accomplished_template);
        monthAccomplished = monthAccomplished.replace("|currentMonth|", ""+ this.mModel.getMesNome());
        monthAccomplished = monthAccomplished.replace("|accomplished|", ""+ this.mModel.getRealizadosMes());
        this.monthAccomplishedTextView.setText(monthAccomplished);

        String monthConquered = getResources().getString(R.string.goals_month_conquered_template);
        // The conquered and missing templates take only their own value, with no month name.
        monthConquered = monthConquered.replace("|conquered|", ""+ this.mModel.getPontonsConquistados());
        this.monthConqueredTextView.setText(monthConquered);

        String monthMissing = getResources().getString(R.string.goals_month_missing_template);
        monthMissing = monthMissing.replace("|missing|", ""+ this.mModel.getDeficitMes());
        this.monthMissingTextView.setText(monthMissing);

    }

}
