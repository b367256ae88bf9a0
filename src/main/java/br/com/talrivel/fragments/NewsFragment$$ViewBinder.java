/*
 * Binds the fragment's newsRecyclerView field to the view with id newsRecyclerView, and sets the
 * field back to null on unbind.
 */
package br.com.talrivel.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import br.com.talrivel.R;

import butterknife.ButterKnife;

/**
 * ButterKnife for NewsFragment
 */
public class NewsFragment$$ViewBinder<T extends NewsFragment> implements ButterKnife.ViewBinder<T>
{

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {

        View view;

        // findRequiredView fails if the layout has no such view, so the field is never silently
        // left null.
        view = finder.findRequiredView(source, R.id.newsRecyclerView, "field 'newsRecyclerView'");
        target.newsRecyclerView = (RecyclerView)finder.castView(view, R.id.newsRecyclerView, "field 'newsRecyclerView'");
	}

	@Override
	public void unbind(T target)
    {

        target.newsRecyclerView = null;
	}
}
