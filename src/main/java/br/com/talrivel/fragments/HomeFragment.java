/*
 * Shows a home screen that loads its content from the network and can show banner pages. After
 * binding its widgets it wires an adapter onto the pager, then requests home data for the CPF kept
 * in the singleton. On success it hides the progress bar and either shows the answer's description
 * or builds one clickable image page per banner, with page scrolling switching the text below.
 * Callbacks touch widgets only through runOnUiThread. The banner view list is shared between the
 * fragment and its adapter, which reads it directly.
 */
package br.com.talrivel.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import br.com.talrivel.R;
import br.com.talrivel.activities.MainActivity;
import br.com.talrivel.manager.DevAppSingleton;
import br.com.talrivel.models.HomeAnswerModel;
import br.com.talrivel.models.HomeBannerModel;
import br.com.talrivel.util.MaskEditor;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class HomeFragment extends Fragment {

    @Bind(R.id.homeProgress)
    protected ProgressBar homeProgress;

    @Bind(R.id.allContent)
    protected RelativeLayout allContent;

    @Bind(R.id.viewPager)
    protected ViewPager viewPager;

    @Bind(R.id.circlePage)
    protected CirclePageIndicator circlePage;

    @Bind(R.id.contentText)
    protected AppCompatTextView contentText;

    private View rootView;

    private MainActivity mainActivity;

    private List<View> mViews = new ArrayList<>();
    private List<HomeBannerModel> bannerModels = null;

    private DynamicPageAdapter dynamicPageAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The host must be a MainActivity or this cast throws; the reference is later used by the
        // callbacks, the exit menu item and the banner image loading.
        mainActivity = (MainActivity) getActivity();

        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // Binding must come before initWidgets, which dereferences the bound viewPager and
        // circlePage fields.
        ButterKnife.bind(this, rootView);

        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected would not be
        // called.
        setHasOptionsMenu(true);

        initWidgets();
        // The request is sent after initWidgets because the success path relies on the adapter
        // already being attached to the pager.
        doRequest();

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_homefragment, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The exit item is handed to the activity and reported as consumed; any other item
            // falls through to the default handling.
            case R.id.action_exit:
                mainActivity.doExit();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initWidgets() {

        // The adapter is given this same list object, so the items createBanners adds later become
        // its pages.
        dynamicPageAdapter = new DynamicPageAdapter(mViews);
        viewPager.setAdapter(dynamicPageAdapter);
        circlePage.setViewPager(viewPager);
    }

    public void doRequest() {

        // The masked CPF from the singleton is passed through MaskEditor.unmask before being sent.
        String cpf = MaskEditor.unmask(DevAppSingleton.getInstance().getCpfMasked());

        DevAppSingleton.getInstance().getNetworkInterface().requestHome(cpf)
            .subscribe(onSuccess, onError);
    }

    /**
     * Shows the content first, then picks between plain text and banners depending on whether the
     * answer has any banners.
     */
    protected Action1<HomeAnswerModel> onSuccess = new Action1<HomeAnswerModel>() {

        @Override
        public void call(final HomeAnswerModel homeAnswerModel) {

            Log.d(HomeFragment.class.getSimpleName(), "" + homeAnswerModel);

            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    homeProgress.setVisibility(View.INVISIBLE);
                    allContent.setVisibility(View.VISIBLE);

                }
            });

            // If getBanners() returns null, size() throws; the exception is logged here and the
            // content stays visible without text or pages.
            try {
                if (homeAnswerModel.getBanners().size() == 0) {
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            contentText.setText(homeAnswerModel.getDescription());

                        }
                    });
                }
                else {
                    // Kept in a field because both the page listener and createBanners read it.
                    bannerModels = homeAnswerModel.getBanners();
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // onPageScrolled gets the index of the leftmost visible page, which
                            // matches bannerModels because createBanners makes one view per banner
                            // in list order. For example, if banner 1 has an empty description,
                            // scrolling over page 1 shows the answer's general description.
                            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                    Log.d(HomeFragment.class.getSimpleName(), "onPageScrolled: " + position);

                                    HomeBannerModel selectedModel = bannerModels.get(position);
                                    if (selectedModel != null && selectedModel.getDescription() != null && !selectedModel.getDescription().isEmpty()) {
                                        contentText.setText(selectedModel.getDescription());
                                    } else {
                                        contentText.setText(homeAnswerModel.getDescription());
                                    }
                                }

                                @Override
                                public void onPageSelected(int position) {
                                    Log.d(HomeFragment.class.getSimpleName(), "onPageSelected: " + position);
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {
                                    Log.d(HomeFragment.class.getSimpleName(), "onPageScrollStateChanged: " + state);
                                }
                            });

                            // Filling the pages after the listener is attached means the first
                            // scroll callbacks already find bannerModels set.
                            createBanners();

                        }
                    });

                }
            }
            catch (Exception e) {
                Log.d(HomeFragment.class.getSimpleName(), "Exception on loading banners: " + e.getMessage());
            }
        }
    };

    /**
     * On failure only the progress bar is hidden; allContent keeps its previous visibility.
     */
    protected Action1<Throwable> onError = new Action1<Throwable>() {

        @Override
        public void call(Throwable erro) {

            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    homeProgress.setVisibility(View.INVISIBLE);

                }
            });

            Log.d(HomeFragment.class.getSimpleName(), "Throwable error: " + erro.getMessage());
        }

    };

    private void createBanners() {

        // Clearing first keeps the page count equal to the banner count if this runs again.
        mViews.clear();

        for (final HomeBannerModel model : bannerModels) {

            ImageView bannerImage = new ImageView(mainActivity);
            try {
                Uri.Builder uriBuilder = new Uri.Builder();
                // Uri.Builder.path encodes spaces itself, so turning "%20" back into spaces avoids
                // encoding twice: "a%20b.png" stays "a%20b.png" rather than becoming
                // "a%2520b.png".
                uriBuilder.scheme("http").path(model.getImage().replaceAll("%20", " "));
                Picasso.with(mainActivity).load(uriBuilder.build()).into(bannerImage);
            }
            catch (Exception e) {
                // A failed image setup still leaves the empty ImageView as a page, so page
                // positions stay aligned with bannerModels.
                Log.d(HomeFragment.class.getSimpleName(), "Error in Setup image Picasso");
            }

            bannerImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String url = model.getLink();
                    // Fall back to the default site, or add a scheme when the link has none
                    if(url.isEmpty()) {
                        url = "http://www.banner-home.example/";
                    }
                    else {
                        if ((!url.startsWith("https://")) && (!url.startsWith("http://"))) {
                            url = "http://" + url;
                        }
                    }
                    Uri uri = Uri.parse(url);
                    // Only strings matching Android's WEB_URL pattern open a browser view;
                    // anything else is just logged.
                    boolean isWebUrl = Patterns.WEB_URL.matcher(uri.toString()).matches();
                    if(isWebUrl) {

                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                    else {
                        Log.v("BANNER", "SEM URL");
                    }
                }
            });

            mViews.add(bannerImage);
        }

        // Tells the pager the list changed so it re-reads getCount and shows the new pages.
        dynamicPageAdapter.notifyDataSetChanged();
    }

    /**
     * Uses the page views themselves as the page keys, so identity comparison is enough to match a
     * view to its key.
     */
    class DynamicPageAdapter extends PagerAdapter {

        private List<View> mViews;

        public DynamicPageAdapter(List<View> mViews) {
            this.mViews = mViews;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages instead of throwing.
            return mViews == null ? 0 : mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view is added to the container and returned as the key, which is what
            // isViewFromObject compares against.
            container.addView(mViews.get(position), 0);
            return mViews.get(position);
        }

    }

}
