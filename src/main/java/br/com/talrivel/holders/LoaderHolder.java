/*
 * Recycler row holder that only shows a progress bar, which the constructor pulls out of the row
 * view by ButterKnife annotation binding.
 */
package br.com.talrivel.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import br.com.talrivel.R;

import butterknife.Bind;
import butterknife.ButterKnife;

public class LoaderHolder extends RecyclerView.ViewHolder {

	@Bind(R.id.progressBar)
	ProgressBar progressBar;

	public LoaderHolder(View itemView) {
		super(itemView);
		ButterKnife.bind(this, itemView);
	}

}
