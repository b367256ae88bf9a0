/*
 * Binds the views of a ProductsAdapter.ProductHolder and wires its clicks. bind looks up each
 * required view by id in source, casts it into the matching holder field, and hooks the card and
 * product button to the holder's onClickCardView and onClickProductButton. unbind clears the
 * fields again. The string given with each lookup names the field or method that the view serves.
 */
package br.com.talrivel.adapters;

import android.view.View;

import br.com.talrivel.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ProductsAdapter$ProductHolder$$ViewBinder<T extends ProductsAdapter.ProductHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent, using the description string to say what
        // was missing. castView converts the found view to the type of the field it is assigned
        // to.
        view = finder.findRequiredView(source, R.id.tvProductTitle, "field 'tvProductName'");
        target.tvProductName = finder.castView(view, R.id.tvProductTitle, "field 'tvProductName'");
        view = finder.findRequiredView(source, R.id.tvProductCode, "field 'tvProductCode'");
        target.tvProductCode = finder.castView(view, R.id.tvProductCode, "field 'tvProductCode'");
        view = finder.findRequiredView(source, R.id.tvProductDescription, "field 'tvProductDescription'");
        target.tvProductDescription = finder.castView(view, R.id.tvProductDescription, "field 'tvProductDescription'");
        view = finder.findRequiredView(source, R.id.tvProductResume, "field 'tvProductResume'");
        target.tvProductResume = finder.castView(view, R.id.tvProductResume, "field 'tvProductResume'");
        view = finder.findRequiredView(source, R.id.ivProductPicture, "field 'ivProductPicture'");
        target.ivProductPicture = finder.castView(view, R.id.ivProductPicture, "field 'ivProductPicture'");
        view = finder.findRequiredView(source, R.id.rlProductDetails, "field 'rlProductDetails'");
        target.rlProductDetails = finder.castView(view, R.id.rlProductDetails, "field 'rlProductDetails'");
        view = finder.findRequiredView(source, R.id.cardView, "field 'cardView' and method 'onClickCardView'");
        target.cardView = finder.castView(view, R.id.cardView, "field 'cardView'");
        // DebouncingOnClickListener drops clicks that arrive too soon after one another and passes
        // the rest to doClick, which forwards them to the holder.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCardView();
            }
        });
        // The product button has no field, so its view is only used to attach the listener.
        view = finder.findRequiredView(source, R.id.productButton, "method 'onClickProductButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickProductButton();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are nulled here. The listeners set in bind stay on their views.
        target.tvProductName = null;
        target.tvProductCode = null;
        target.tvProductDescription = null;
        target.tvProductResume = null;
        target.ivProductPicture = null;
        target.rlProductDetails = null;
        target.cardView = null;
    }
}
