/*
 * Binds the four views of an ActionsAdapter.ActionHolder row to its fields and attaches the card's
 * click handler. bind finds each id in the given source, casts it and assigns it. It also
 * registers a DebouncingOnClickListener on the card view that calls onClickCardView. unbind only
 * nulls the four fields.
 */
package br.com.talrivel.adapters;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.talrivel.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ActionsAdapter$ActionHolder$$ViewBinder<T extends br.com.talrivel.adapters.ActionsAdapter.ActionHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvActionsTitle, "field 'tvActionsTitle'");
    target.tvActionsTitle = finder.castView(view, R.id.tvActionsTitle, "field 'tvActionsTitle'");
    view = finder.findRequiredView(source, R.id.tvActionsResume, "field 'tvActionsResume'");
    target.tvActionsResume = finder.castView(view, R.id.tvActionsResume, "field 'tvActionsResume'");
    view = finder.findRequiredView(source, R.id.ivActionsPicture, "field 'ivActionsPicture'");
    target.ivActionsPicture = finder.castView(view, R.id.ivActionsPicture, "field 'ivActionsPicture'");
    view = finder.findRequiredView(source, R.id.cardView, "field 'cardView' and method 'onClickCardView'");
    target.cardView = finder.castView(view, R.id.cardView, "field 'cardView'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled and
    // re-enabled on the main thread, so a quick double tap opens one dialog.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          // target is captured by the listener, so each click goes to the holder that was bound
          // here.
          target.onClickCardView();
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.tvActionsTitle = null;
    target.tvActionsResume = null;
    target.ivActionsPicture = null;
    target.cardView = null;
  }
}
