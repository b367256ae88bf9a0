/*
 * ButterKnife binder that finds the products list view in the given source, casts it and stores it
 * in the fragment's field on bind, then sets that field back to null on unbind.
 */
package br.com.talrivel.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import br.com.talrivel.R;

import butterknife.ButterKnife;

public class ProductsFragment$$ViewBinder<T extends ProductsFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.productsRecyclerView, "field 'productsRecyclerView'");
        target.productsRecyclerView = finder.castView(view, R.id.productsRecyclerView, "field 'productsRecyclerView'");
    }

    @Override
    public void unbind(T target) {
        target.productsRecyclerView = null;
    }
}
