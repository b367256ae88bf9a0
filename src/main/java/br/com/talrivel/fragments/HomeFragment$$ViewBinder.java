/*
 * Binds five widget fields of a HomeFragment to views looked up by id in the given source, and
 * clears them again on unbind.
 */
package br.com.talrivel.fragments;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import br.com.talrivel.R;

import butterknife.ButterKnife;

import com.viewpagerindicator.CirclePageIndicator;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup uses findRequiredView, so a layout lacking any of these ids makes binding fail;
     * the quoted field name labels that failure. castView turns the found View into the field's
     * declared type.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.homeProgress, "field 'homeProgress'");
        target.homeProgress = finder.castView(view, R.id.homeProgress, "field 'homeProgress'");
        view = finder.findRequiredView(source, R.id.allContent, "field 'allContent'");
        target.allContent = finder.castView(view, R.id.allContent, "field 'allContent'");
        view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.circlePage, "field 'circlePage'");
        target.circlePage = finder.castView(view, R.id.circlePage, "field 'circlePage'");
        view = finder.findRequiredView(source, R.id.contentText, "field 'contentText'");
        target.contentText = finder.castView(view, R.id.contentText, "field 'contentText'");
    }

    /**
     * Nulling all five fields drops the fragment's references to its views, so nothing reaches
     * them through the fragment after unbind.
     */
    @Override public void unbind(T target) {
        target.homeProgress = null;
        target.allContent = null;
        target.viewPager = null;
        target.circlePage = null;
        target.contentText = null;
    }
}
