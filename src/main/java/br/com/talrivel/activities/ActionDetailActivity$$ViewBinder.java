/*
 * Looks up the five views of the detail screen by resource id, casts them into the activity's
 * fields and routes the send button's clicks to onSendAnswerClick, while unbind clears the same
 * fields. ButterKnife reaches this class by its name when the activity calls ButterKnife.bind
 * after setContentView, so the layout must already be inflated.
 */
package br.com.talrivel.activities;

import android.view.View;

import br.com.talrivel.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ActionDetailActivity$$ViewBinder<T extends br.com.talrivel.activities.ActionDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the id is absent from the
        // layout, so after bind returns every bound field is non-null.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.ivActionPicture, "field 'ivActionPicture'");
        target.ivActionPicture = finder.castView(view, R.id.ivActionPicture, "field 'ivActionPicture'");
        view = finder.findRequiredView(source, R.id.tvActionQuestion, "field 'tvActionQuestion'");
        target.tvActionQuestion = finder.castView(view, R.id.tvActionQuestion, "field 'tvActionQuestion'");
        view = finder.findRequiredView(source, R.id.rgActionAlternatives, "field 'rgActionAlternatives'");
        target.rgActionAlternatives = finder.castView(view, R.id.rgActionAlternatives, "field 'rgActionAlternatives'");
        view = finder.findRequiredView(source, R.id.btnActionSendAnswer, "field 'btnActionSendAnswer' and method 'onSendAnswerClick'");
        target.btnActionSendAnswer = finder.castView(view, R.id.btnActionSendAnswer, "field 'btnActionSendAnswer'");
        // The debouncing listener drops a click that arrives before the previous one has been
        // processed, so a quick double tap sends one answer.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSendAnswerClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the field references are cleared; the click listener set in bind stays on the
        // button.
        target.toolbar = null;
        target.ivActionPicture = null;
        target.tvActionQuestion = null;
        target.rgActionAlternatives = null;
        target.btnActionSendAnswer = null;
    }
}
