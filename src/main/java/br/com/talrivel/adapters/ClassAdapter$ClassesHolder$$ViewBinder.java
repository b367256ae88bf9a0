/*
 * Connects a ClassAdapter.ClassesHolder's four view fields to the views in its row layout by
 * resource id. It also sends clicks on the card view to the holder's onClickCardView. bind must
 * run before the holder reads any of these fields, and unbind clears the same four fields.
 */
package br.com.talrivel.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.talrivel.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ClassAdapter$ClassesHolder$$ViewBinder<T extends ClassAdapter.ClassesHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvActionsTitle, "field 'tvActionsTitle'");
    target.tvActionsTitle = finder.castView(view, R.id.tvActionsTitle, "field 'tvActionsTitle'");
    view = finder.findRequiredView(source, R.id.ivActionsPicture, "field 'ivActionsPicture'");
    target.ivActionsPicture = finder.castView(view, R.id.ivActionsPicture, "field 'ivActionsPicture'");
    view = finder.findRequiredView(source, R.id.sub_msg, "field 'tvMsg'");
    target.tvMsg = finder.castView(view, R.id.sub_msg, "field 'tvMsg'");
    view = finder.findRequiredView(source, R.id.cardView, "field 'cardView' and method 'onClickCardView'");
    target.cardView = finder.castView(view, R.id.cardView, "field 'cardView'");
    // The debouncing listener drops a second click that arrives right after the first, so a quick
    // double tap calls onClickCardView only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickCardView();
      }
    });
  }

  /**
   * Clearing the fields stops the holder from keeping references to its row's views after it is
   * unbound.
   */
  @Override public void unbind(T target) {
    target.tvActionsTitle = null;
    target.ivActionsPicture = null;
    target.tvMsg = null;
    target.cardView = null;
  }
}
