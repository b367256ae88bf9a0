/*
 * Shows one news item on its own screen. onCreate inflates the layout, binds the views with
 * ButterKnife and sets the toolbar up as the action bar with an up button. It then fills the
 * title, the summary and the picture from three intent string extras. The picture path becomes an
 * http URI that Picasso loads with loading and error drawables, or a no-image drawable when the
 * extra is missing or empty. Leaving the screen, by the up button or by the back key, plays a
 * right-slide transition.
 */
package br.com.talrivel.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.talrivel.R;
import br.com.talrivel.manager.DevAppActivity;
import br.com.talrivel.manager.DevAppSingleton;
import br.com.talrivel.util.GeneralUtilities;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

public class NewsDetailActivity extends DevAppActivity {

    @Bind(R.id.toolbar)
    protected Toolbar toolbar;
    @Bind(R.id.ivNewsPicture)
    protected ImageView ivNewsPicture;
    @Bind(R.id.tvNewsTitle)
    protected TextView tvNewsTitle;
    @Bind(R.id.tvNewsResume)
    protected TextView tvNewsResume;

    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as the Context that Picasso receives inside the picture runnable.
        mActivity = this;

        setContentView(R.layout.activity_news_detail);
        // Must follow setContentView so the ids resolve in the inflated layout; initWidgets and
        // loadItem both use the fields it fills.
        ButterKnife.bind(this);
        initWidgets();
        loadItem();
    }

    @Override
    public void initWidgets() {

        // ===== Toolbar title ===== //
        GeneralUtilities.setToolbarUserData(toolbar, this);
        GeneralUtilities.applyMarqueeToolbar(toolbar);

        // ===== Toolbar Options ===== //
        setSupportActionBar(toolbar);
        // getSupportActionBar only returns the toolbar-backed bar after setSupportActionBar above,
        // so these calls must stay after it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow arrives as android.R.id.home and is routed through onBackPressed, so it
        // gets the same exit animation as the back key.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the right-slide animations apply to the transition
        // that call starts.
        overridePendingTransition(R.animator.anim_slide_in_right, R.animator.anim_slide_out_right);
    }

    private void loadItem() {
        // A missing extra comes back as null; only urlImage is checked for that before use.
        final String urlImage = getIntent().getStringExtra(DevAppSingleton.NEW_MODEL_IMAGE);
        final String description = getIntent().getStringExtra(DevAppSingleton.NEW_MODEL_TEXT);
        final String title = getIntent().getStringExtra(DevAppSingleton.NEW_MODEL_TITLE);

        tvNewsTitle.setText(title);
        tvNewsResume.setText(description);

        // The runnable is run at once on the calling thread, and Picasso performs the fetch on its
        // own.
        Runnable pictureLoader = () -> {
            try {
                if (urlImage != null && !urlImage.isEmpty()) {
                    Uri.Builder builder = new Uri.Builder();
                    // Encoded spaces are turned back into literal ones because Uri.Builder.path
                    // encodes the path itself. For example, "a%20b.jpg" becomes "a b.jpg" and is
                    // built back to "a%20b.jpg" rather than "a%2520b.jpg".
                    builder.scheme("http").path(urlImage.replaceAll("%20", " "));
                    Picasso.with(mActivity)
                            .load(builder.build())
                            .placeholder(R.drawable.ic_loader_sq)
                            .error(R.drawable.ic_errorimg_sq)
                            .into(ivNewsPicture);
                } else
                    Picasso.with(mActivity)
                            .load(R.drawable.ic_noimg_sq)
                            .into(ivNewsPicture);

            } catch (Exception e) {
                // Failures are only logged at debug level, and the image view keeps whatever it
                // showed before.
                Log.d(NewsDetailActivity.class.getSimpleName(), "loadItem exception: " + e.getMessage());
            }
        };
        pictureLoader.run();
    }


}
