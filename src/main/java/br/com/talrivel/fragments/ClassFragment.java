/*
 * Shows a scrolling list of classes for the stored user, loaded from the network in pages, and
 * asks for the next page when the last row comes into view. onResume rebuilds the layout manager,
 * scroll listener and adapter and then requests the first page. doRequest subscribes onSuccess and
 * onError to each request. Those handlers advance mSizeLoaded and set isLoading, which the scroll
 * listener reads before it starts another request. Adapter changes are posted to the activity's UI
 * thread.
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
import br.com.talrivel.adapters.ClassAdapter;
import br.com.talrivel.manager.DevAppPreferencesManager;
import br.com.talrivel.manager.DevAppSingleton;
import br.com.talrivel.models.ClassAnswer;
import br.com.talrivel.util.GeneralUtilities;
import br.com.talrivel.util.MaskEditor;

import butterknife.Bind;
import butterknife.ButterKnife;

import rx.functions.Action1;

/**
 * Shows the list of classes, fetched in pages of THRESHOLD items and appended to the adapter as
 * each page arrives.
 */
public class ClassFragment extends Fragment {

    /**
     * Page size: each request asks for this many items, and a shorter reply is taken as the end of
     * the list.
     */
    static public int THRESHOLD = 30;

    @Bind(R.id.newsRecyclerView)
    RecyclerView newsRecyclerView;

    private View mRootView;
    private MainActivity mainActivity;

    private ClassAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Gate for the scroll listener: while it is true, no page is requested. It starts true so
     * scrolling cannot fire before the first page arrives, and it stays true once the end of the
     * list or an error is reached.
     */
    private boolean isLoading = true;
    /**
     * Count of items received so far, used as the start index of the next request; onSuccess
     * increases it and loadRecyclerView resets it.
     */
    private int mSizeLoaded = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_classes, container, false);
        ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    private void loadRecyclerView() {

        mLayoutManager = new LinearLayoutManager(mainActivity);
        newsRecyclerView.setLayoutManager(mLayoutManager);
        // Drops the listener added by an earlier resume, so that only one listener can trigger
        // requests.
        newsRecyclerView.clearOnScrollListeners();
        newsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!isLoading) {
                    // Fires when the last visible row is the final item: with 30 items, position
                    // 29 + 1 reaches the count of 30.
                    if (((mLayoutManager.findLastVisibleItemPosition() + 1)) >= mLayoutManager.getItemCount()) {
                        // Set before the request so that further scroll events send no duplicate
                        // request while this one is pending.
                        isLoading = true;
                        doRequest(mSizeLoaded);
                    }
                }
            }
        });
        mAdapter = new ClassAdapter(mainActivity);
        newsRecyclerView.setAdapter(mAdapter);
        mSizeLoaded = 0;

        // Runs on every resume: a new, empty adapter is built, so the request starts again at 0.
        doRequest(mSizeLoaded);
    }

    /**
     * @param mSizeLoaded Begin index
     */
    public void doRequest(int mSizeLoaded) {

        String cpf      = DevAppPreferencesManager.loadString(getContext(), DevAppPreferencesManager.USER_CPF);
        String password = DevAppPreferencesManager.loadString(getContext(), DevAppPreferencesManager.USER_PASSWORD);

        // Requests the range from mSizeLoaded to mSizeLoaded + THRESHOLD. With 30 loaded, that is
        // 30 to 60. The parameter shadows the field, which only onSuccess advances.
        DevAppSingleton.getInstance().getNetworkInterface()
                .requestVideos(MaskEditor.unmask(cpf), password,mSizeLoaded, mSizeLoaded + THRESHOLD)
                .subscribe(onSuccess, onError);
    }

    protected Action1<ClassAnswer> onSuccess = answerModel -> {
        Log.d(getClass().getName(), "" + answerModel);
        try {
            if (answerModel.getSuccess() && answerModel.getClasses().size() > 0) {
                // With 30 already loaded and 30 more returned, this becomes 60, and the next
                // request starts at 60.
                mSizeLoaded += answerModel.getClasses().size();
                // A page shorter than THRESHOLD, say 12 of 30, means there are no more items, so
                // isLoading stays true and scrolling stops requesting.
                if (answerModel.getClasses().size() < THRESHOLD) {
                    isLoading = true;
                    mainActivity.runOnUiThread(() -> {
                        mAdapter.addItems(answerModel.getClasses(),false);
                    });
                } else {
                    isLoading = false;
                    mainActivity.runOnUiThread(() -> {
                        mAdapter.addItems(answerModel.getClasses(),false);
                    });
                }
            } else {
                // An unsuccessful or empty answer also ends paging, and the adapter's loader is
                // removed.
                isLoading = true;
                mainActivity.runOnUiThread(() -> {
                    mAdapter.removeLoader();
                });
            }
        } catch (Exception e) {
            Log.d(getClass().getName(), "Exception on loading news: " + e.getMessage());
            isLoading = true;
            mainActivity.runOnUiThread(() -> {
                mAdapter.removeLoader();
            });
        }
    };

    /**
     * Network failures stop paging the same way; isLoading stays true until the next resume
     * rebuilds the list.
     */
    protected Action1<Throwable> onError = erro -> {
        Log.d(getClass().getName(), "Throwable error: " + erro.getMessage());
        isLoading = true;
        mainActivity.runOnUiThread(() -> {
            mAdapter.removeLoader();
        });
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes the toolbar each time this page becomes visible to the user, once the fragment
        // is created; onResume does it when the page is shown first.
        if (isVisibleToUser && mainActivity != null)
            GeneralUtilities.setToolbarUserData(mainActivity.getToolbar(), mainActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadRecyclerView();
        GeneralUtilities.setToolbarUserData(mainActivity.getToolbar(), mainActivity);
    }
}
