/*
 * Shows news in a RecyclerView that loads more pages as the user scrolls. loadRecyclerView sets
 * the layout manager, a scroll listener and the adapter, then requests the first page. doRequest
 * asks the network interface for the next range, and onSuccess or onError update the adapter on
 * the UI thread. The isLoading flag and the mSizeLoaded count are shared by the scroll listener
 * and these callbacks.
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
import br.com.talrivel.adapters.NewsAdapter;
import br.com.talrivel.manager.DevAppPreferencesManager;
import br.com.talrivel.manager.DevAppSingleton;
import br.com.talrivel.models.NewAnswerModel;
import br.com.talrivel.util.MaskEditor;

import butterknife.Bind;
import butterknife.ButterKnife;

import rx.functions.Action1;

public class NewsFragment extends Fragment {

	/**
	 * Page size: each request asks for this many items, and a reply shorter than this ends paging.
	 */
	public static int THRESHOLD = 30;
	private MainActivity mainActivity;

	@Bind(R.id.newsRecyclerView) RecyclerView newsRecyclerView;
	private NewsAdapter mAdapter;
	private LinearLayoutManager mLayoutManager;
	/**
	 * True while a request is pending or no more pages remain; the scroll listener only requests
	 * when it is false.
	 */
	private boolean isLoading = true;
	/**
	 * Number of items received so far, used as the start offset of the next request.
	 */
	private int mSizeLoaded = 0;
	private View mRootView;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = (MainActivity)getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mRootView = inflater.inflate(R.layout.fragment_news, container, false);
		ButterKnife.bind(this, mRootView);

		loadRecyclerView();

		return mRootView;
	}

	private void loadRecyclerView() {

		mLayoutManager = new LinearLayoutManager(mainActivity);
		newsRecyclerView.setLayoutManager(mLayoutManager);
		newsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);
				if(!isLoading)
				{
					// Index of the last visible row plus one, e.g. 29 + 1 = 30 with 30 items
					// loaded, which triggers the next page.
					int visibleItemCount = mLayoutManager.findLastVisibleItemPosition() + 1;
					if (visibleItemCount >= mLayoutManager.getItemCount())
					{
						isLoading = true;
						doRequest(mSizeLoaded);
					}
				}
			}
		});

		mAdapter = new NewsAdapter(mainActivity);
		newsRecyclerView.setAdapter(mAdapter);
		isLoading = true;
		mSizeLoaded = 0;

		doRequest(mSizeLoaded);
	}


	public void doRequest(int mSizeLoaded) {
		String cpf = DevAppPreferencesManager.loadString(getContext(), DevAppPreferencesManager.USER_CPF);
		String password = DevAppPreferencesManager.loadString(getContext(), DevAppPreferencesManager.USER_PASSWORD);
		// Requests the range mSizeLoaded to mSizeLoaded + THRESHOLD, for example 30 to 60 after
		// one full page.
		DevAppSingleton.getInstance().getNetworkInterface().requestNews(MaskEditor.unmask(cpf),
				password, mSizeLoaded, THRESHOLD+mSizeLoaded).subscribe(onSuccess, onError);
	}

	protected Action1<NewAnswerModel> onSuccess = answerModel -> {
		Log.d(NewsFragment.class.getSimpleName(), answerModel+"");

		try
		{
			if (answerModel.getSuccess() && answerModel.getNews().size() > 0) {

				// A short page, e.g. 12 items, leaves isLoading true and passes false to addItems,
				// while a full page of 30 re-enables paging.
				if(answerModel.getNews().size() < THRESHOLD) {
					isLoading = true;
					mSizeLoaded += answerModel.getNews().size();
					mainActivity.runOnUiThread(() -> mAdapter.addItems(answerModel.getNews(), false));
				} else {
					isLoading = false;
					mSizeLoaded += answerModel.getNews().size();
					mainActivity.runOnUiThread(() -> mAdapter.addItems(answerModel.getNews(), true));
				}
			} else {
				// A failed or empty reply stops paging and removes the adapter's loader.
				isLoading = true;
				mainActivity.runOnUiThread(() -> mAdapter.removeLoader());
			}
		} catch (Exception e) {
			Log.d(NewsFragment.class.getSimpleName(), "Exception on loading news: "+e.getMessage());
			isLoading = true;
			mainActivity.runOnUiThread(() -> mAdapter.removeLoader());
		}

	};

	protected Action1<Throwable> onError = erro -> {
		Log.d(NewsFragment.class.getSimpleName(), "Throwable error: "+erro.getMessage());
		isLoading = true;
		mainActivity.runOnUiThread(() -> mAdapter.removeLoader());
	};
}
