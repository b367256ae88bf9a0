/*
 * Shows a paged list of actions in a RecyclerView, fetched over the network with the stored user
 * credentials. Each onResume builds a new adapter and layout manager, resets the count and
 * requests the first page. A scroll listener then requests the next page when the last row is
 * visible and isLoading is false. The listener, onSuccess and onError share isLoading and
 * mSizeLoaded, and only a full page of THRESHOLD rows clears isLoading. A short, empty or failed
 * answer therefore stops paging until the next resume.
 */
package br.com.talrivel.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.talrivel.R;
import br.com.talrivel.activities.MainActivity;
import br.com.talrivel.adapters.ActionsAdapter;
import br.com.talrivel.manager.DevAppPreferencesManager;
import br.com.talrivel.manager.DevAppSingleton;
import br.com.talrivel.models.ActionsAnswer;
import br.com.talrivel.util.GeneralUtilities;
import br.com.talrivel.util.MaskEditor;

import butterknife.Bind;
import butterknife.ButterKnife;

import rx.functions.Action1;

public class ActionsFragment extends Fragment {

    /**
     * Page size: each request asks for this many rows, and a page with fewer rows is taken as the
     * last.
     */
    public static int THRESHOLD = 30;
    @Bind(R.id.newsRecyclerView)
    RecyclerView newsRecyclerView;
    private View mRootView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Starts true so the scroll listener stays idle until a full page arrives.
     */
    private boolean isLoading = true;
    private ActionsAdapter mAdapter;
    private MainActivity mainActivity;
    /**
     * Rows added so far, used as the start offset of the next request.
     */
    private int mSizeLoaded = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_news, container, false);
        // Fills newsRecyclerView through the generated binder; the list itself is set up later in
        // onResume.
        ButterKnife.bind(this, mRootView);

        return mRootView;
    }

    private void loadRecyclerView() {
        mLayoutManager = new LinearLayoutManager(mainActivity);
        newsRecyclerView.setLayoutManager(mLayoutManager);
        // onResume runs this every time, so old listeners are removed first to keep one request
        // per scroll trigger.
        newsRecyclerView.clearOnScrollListeners();
        newsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With 30 rows loaded, a last visible position of 29 gives 30 >= 30 and requests
                // from offset 30.
                if (!isLoading && ((mLayoutManager.findLastVisibleItemPosition() + 1) >= mLayoutManager.getItemCount())) {
                    // Set before the request so scroll events during it send no duplicates.
                    isLoading = true;
                    doRequest(mSizeLoaded);
                }
            }
        });
        mAdapter = new ActionsAdapter(mainActivity);
        newsRecyclerView.setAdapter(mAdapter);
        // Reset along with the fresh adapter so offsets restart at 0.
        mSizeLoaded = 0;
        isLoading = true;

        doRequest(mSizeLoaded);
    }

    protected Action1<ActionsAnswer> onSuccess = answerModel -> {
        Log.d(this.getClass().getName(), "" + answerModel);
        try {
            // An unsuccessful or empty answer goes to the else branch, which removes the loader
            // and leaves paging off.
            if (answerModel.getSuccess() && answerModel.getAcoes().size() > 0) {

                // A short page, say 12 rows, ends paging: the count grows by 12, isLoading stays
                // true and addItems gets false.
                if (answerModel.getAcoes().size() < THRESHOLD) {
                    isLoading = true;
                    mSizeLoaded += answerModel.getAcoes().size();
                    mainActivity.runOnUiThread(() -> mAdapter.addItems(answerModel.getAcoes(), false));

                } else {
                    // Only a full page re-enables paging, once its rows are in, and passes true to
                    // addItems.
                    mSizeLoaded += answerModel.getAcoes().size();
                    mainActivity.runOnUiThread(() -> {
                        mAdapter.addItems(answerModel.getAcoes(), true);
                        isLoading = false;
                    });
                }
            } else {
                isLoading = true;
                mainActivity.runOnUiThread(() -> mAdapter.removeLoader());
            }
        } catch (Exception e) {
            Log.d(this.getClass().getName(), "Exception on loading news: " + e.getMessage());
            isLoading = true;
            mainActivity.runOnUiThread(() -> mAdapter.removeLoader());
        }
    };

    protected Action1<Throwable> onError = erro -> {
        Log.d(this.getClass().getName(), "Throwable error: " + erro.getMessage());
        isLoading = true;
        mainActivity.runOnUiThread(() -> mAdapter.removeLoader());
    };

    /**
     * The parameter shadows the field. It requests items from mSizeLoaded to mSizeLoaded +
     * THRESHOLD; with 30 loaded, that is 30 to 60.
     */
    public void doRequest(int mSizeLoaded) {
        // Credentials are read from preferences on each request, and the CPF is unmasked before it
        // is sent.
        String cpf = DevAppPreferencesManager.loadString(getContext(), DevAppPreferencesManager.USER_CPF);
        String password = DevAppPreferencesManager.loadString(getContext(), DevAppPreferencesManager.USER_PASSWORD);
        DevAppSingleton.getInstance().getNetworkInterface().requestActions(MaskEditor.unmask(cpf), password, mSizeLoaded, THRESHOLD + mSizeLoaded).subscribe(onSuccess, onError);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager may show the page before the fragment is created; onResume then does this.
        if(isVisibleToUser && mainActivity != null){
            GeneralUtilities.setToolbarUserData(mainActivity.getToolbar(), mainActivity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because this runs on every resume, returning to the fragment reloads the list from the
        // first page.
        loadRecyclerView();
        GeneralUtilities.setToolbarUserData(mainActivity.getToolbar(), mainActivity);
    }
}
