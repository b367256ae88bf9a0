/*
 * Wires a NewsAdapter.NewHolder to its row layout. bind finds the title, summary, picture and card
 * views by id, casts each into the holder's field, and gives the card a click listener that calls
 * onClickCardView. unbind sets those four fields back to null.
 */
package br.com.talrivel.adapters;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.talrivel.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class NewsAdapter$NewHolder$$ViewBinder<T extends NewsAdapter.NewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvNewsTitle, "field 'tvNewsTitle'");
    target.tvNewsTitle = finder.castView(view, R.id.tvNewsTitle, "field 'tvNewsTitle'");
    view = finder.findRequiredView(source, R.id.tvNewsResume, "field 'tvNewsResume'");
    target.tvNewsResume = finder.castView(view, R.id.tvNewsResume, "field 'tvNewsResume'");
    view = finder.findRequiredView(source, R.id.ivNewsPicture, "field 'ivNewsPicture'");
    target.ivNewsPicture = finder.castView(view, R.id.ivNewsPicture, "field 'ivNewsPicture'");
    // One lookup serves both the cardView field and the click method, which is why the description
    // names both; a missing id makes findRequiredView fail with this text.
    view = finder.findRequiredView(source, R.id.cardView, "field 'cardView' and method 'onClickCardView'");
    target.cardView = finder.castView(view, R.id.cardView, "field 'cardView'");
    // The debouncing listener drops clicks that arrive in quick succession, so a fast double tap
    // does not reach onClickCardView twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClickCardView();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvNewsTitle = null;
    target.tvNewsResume = null;
    target.ivNewsPicture = null;
    target.cardView = null;
  }
}
