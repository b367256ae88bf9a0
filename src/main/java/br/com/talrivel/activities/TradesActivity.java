/*
 * Shows the trade history in a RecyclerView and loads it page by page. initWidgets adds a loader
 * row and asks for offset 0. Each success adds the page's size to quantityElements, which is the
 * offset of the next request. The scroll listener asks for that next offset when the last row
 * becomes visible, guarded by isLoading. A short page, an empty or unsuccessful answer, an
 * exception or a network error sets isLoading to true for good. All adapter changes go through
 * runOnUiThread.
 */
package br.com.talrivel.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import br.com.talrivel.R;
import br.com.talrivel.adapters.TradesAdapter;
import br.com.talrivel.manager.DevAppActivity;
import br.com.talrivel.manager.DevAppSingleton;
import br.com.talrivel.models.TradeCheckAnswer;
import br.com.talrivel.util.DividerItemDecoration;
import br.com.talrivel.util.GeneralUtilities;
import br.com.talrivel.util.MaskEditor;

import butterknife.Bind;
import butterknife.ButterKnife;

import rx.functions.Action1;

/**
 * The user's trade history, loaded in pages of THRESHOLD items as the list scrolls to its end.
 */
public class TradesActivity extends DevAppActivity {

    /**
     * Page size. A request asks for the range from offset to offset plus 20, for example 20 to 40
     * for the second page.
     */
    private static final int THRESHOLD = 20;

    @Bind(R.id.toolbar)
    protected Toolbar toolbar;

    @Bind(R.id.recyclerView)
    protected RecyclerView recyclerView;

    private TradesAdapter mAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * This starts as true, so scrolling cannot start a second request before the first answer.
     * Only a full page sets it back to false.
     */
    private boolean isLoading = true;
    /**
     * The number of trades received so far, used as the start offset of the next request.
     */
    private int quantityElements = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trades);
        ButterKnife.bind(this);

        initWidgets();
    }

    @Override
    public void initWidgets() {
        GeneralUtilities.setToolbarUserData(toolbar, this);
        GeneralUtilities.applyMarqueeToolbar(toolbar);
        setSupportActionBar(toolbar);
        // Together with onOptionsItemSelected, this shows the up arrow that leads back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        linearLayoutManager = new LinearLayoutManager(this);
        mAdapter = new TradesAdapter(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Checks whether the last visible row is at the end. With 20 rows, last visible
                // index 19 gives 19 + 1 >= 20, so the next page is requested.
                if (!isLoading && (linearLayoutManager.findLastVisibleItemPosition() + 1) >= linearLayoutManager.getItemCount()) {
                    // This is set before the request, so the many scroll events fired while it is
                    // pending do not send duplicates.
                    isLoading = true;
                    doRequest(quantityElements);
                }
            }
        });
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        // The loader row is added before the first request. Every failure path removes it.
        mAdapter.addLoader();
        doRequest(quantityElements);
    }

    private void doRequest(int mSizeLoaded) {
        // The masked CPF is reduced to its digits by MaskEditor.unmask before it is sent.
        DevAppSingleton.getInstance().getNetworkInterface()
                .listTradeHistory(MaskEditor.unmask(DevAppSingleton.getInstance().getCpfMasked()), mSizeLoaded, mSizeLoaded + THRESHOLD)
                .subscribe(onSuccess, onError);
    }

    /**
     * For a page of 20 trades, hasMore is true, isLoading becomes false and quantityElements rises
     * by 20. For a page of 7, isLoading stays true and no more pages are asked for.
     */
    protected Action1<TradeCheckAnswer> onSuccess = answerModel -> {
        Log.d(TradesActivity.class.getSimpleName(), "" + answerModel);
        try {
            if (answerModel.getSuccess() && answerModel.getTrades().size() > 0) {
                // A short page is the last one, so paging stops.
                boolean hasMore = answerModel.getTrades().size() >= THRESHOLD;
                isLoading = !hasMore;
                // The offset grows by the received count, not by THRESHOLD, so the next range
                // starts right after the last trade shown.
                quantityElements += answerModel.getTrades().size();
                runOnUiThread(() -> mAdapter.addItems(answerModel.getTrades(), hasMore));
            } else {
                // An empty page or a false success ends paging and takes the loader row away.
                isLoading = true;
                runOnUiThread(() -> mAdapter.removeLoader());
            }
        } catch (Exception e) {
            // This also covers a null success flag or a null trade list, whose unboxing or size()
            // call throws before the adapter is touched.
            Log.d(TradesActivity.class.getSimpleName(), "Exception on loading trades: " + e.getMessage());
            isLoading = true;
            runOnUiThread(() -> mAdapter.removeLoader());
        }
    };

    /**
     * After a network failure this screen does not retry. isLoading stays true until the activity
     * is created again.
     */
    protected Action1<Throwable> onError = erro -> {
        Log.d(TradesActivity.class.getSimpleName(), "Throwable error: " + erro.getMessage());
        isLoading = true;
        runOnUiThread(() -> mAdapter.removeLoader());
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed so the slide-out animation plays. The super
        // result is still returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The animation is set right after super.onBackPressed so it applies to this closing
        // transition.
        overridePendingTransition(R.animator.anim_slide_in_right, R.animator.anim_slide_out_right);
    }
}
