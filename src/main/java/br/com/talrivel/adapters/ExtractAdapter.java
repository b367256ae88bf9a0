/*
 * Shows a list of extract entries in a RecyclerView, with an optional trailing LoaderModel row as
 * a progress placeholder. The row type comes from the item's class: extract rows get an
 * ExtractHolder showing date, description and formatted value, and loader rows get a LoaderHolder
 * with nothing to bind. Unlike the class list, the list starts empty. Pages come in through
 * addItems, which removes a trailing loader, appends the page and can append a new loader in one
 * range notification. clearItems empties everything, loader included.
 */
package br.com.talrivel.adapters;

import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.talrivel.R;
import br.com.talrivel.holders.LoaderHolder;
import br.com.talrivel.manager.DevAppActivity;
import br.com.talrivel.models.ExtractItemModel;
import br.com.talrivel.models.LoaderModel;
import br.com.talrivel.util.GeneralUtilities;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

public class ExtractAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int SIMPLE = 0;
    public static final int LOADER = 1;

    private DevAppActivity mainActivity;
    private List<Object> items = new ArrayList<>();

    public ExtractAdapter(DevAppActivity mainActivity) {
        this.mainActivity = mainActivity;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder mHolder;
        final View mView;

        switch (viewType) {
            case SIMPLE:
                mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_extract, parent, false);
                mHolder = new ExtractHolder(mView, mainActivity);
                break;
            case LOADER:
            default:
                // Any unknown view type also falls back to the loader layout.
                mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_loader, parent, false);
                mHolder = new LoaderHolder(mView);
                break;
        }
        return mHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ExtractHolder) {

            ExtractHolder mHolder = (ExtractHolder) holder;
            // Only SIMPLE rows get an ExtractHolder, so this cast holds as long as items contain
            // only these two types.
            ExtractItemModel mModel = (ExtractItemModel) items.get(position);
            // Date and description go through GeneralUtilities.fromHtml; the value is first
            // formatted with thousandFormat, then turned into a string.
            mHolder.date.setText(GeneralUtilities.fromHtml(mModel.getDate()));
            mHolder.title.setText(GeneralUtilities.fromHtml(mModel.getDescription()));
            mHolder.status.setText(GeneralUtilities.fromHtml("" + GeneralUtilities.thousandFormat(mModel.getValue())));


        } else if (holder instanceof LoaderHolder) {

        }

    }

    /**
     * Builds one spannable with firstText in black followed by secondText in blue. If either
     * argument is null, its length() call throws and an empty spannable is returned instead.
     */
    @SuppressWarnings("ConstantConditions")
    private static Spannable makeSpannable(String firstText, String secondText) {
        Spannable sb;

        try {

            sb = new SpannableString(firstText + secondText);
            sb.setSpan(new ForegroundColorSpan(Color.BLACK), 0, firstText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new ForegroundColorSpan(Color.BLUE), firstText.length(), firstText.length() + secondText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } catch (Exception e) {
            sb = new SpannableString("");
        }
        return sb;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof LoaderModel ? LOADER : SIMPLE;
    }

    public boolean isLastItemLoad() {
        boolean isLastItemLoader = false;
        try {
            // On an empty list, get(-1) throws, which is caught and logged, so the method returns
            // false.
            isLastItemLoader = items.get(items.size() - 1) instanceof LoaderModel;
        } catch (Exception e) {
            Log.d(ExtractAdapter.class.getSimpleName(), e.getMessage());
        }
        return isLastItemLoader;
    }

    public void removeLoader() {
        if (this.isLastItemLoad()) {
            int lastPosition = items.size() - 1;
            items.remove(lastPosition);
            notifyItemRemoved(lastPosition);
        }
    }

    public void addLoader() {
        if (!isLastItemLoad()) {
            int position = items.size();
            items.add(new LoaderModel());
            notifyItemInserted(position);
        }
    }

    /**
     * For example, with [E1, loader], removeLoader leaves [E1], position is 1, and two entries
     * with a loader give notifyItemRangeInserted(1, 3).
     */
    public void addItems(List<ExtractItemModel> objects, boolean isAddLoader) {
        removeLoader();
        int position = items.size();
        items.addAll(objects);
        //force add loader
        if (isAddLoader) items.add(new LoaderModel());
        notifyItemRangeInserted(position, isAddLoader ? objects.size() + 1 : objects.size());
    }

    public void clearItems() {
        // A new list replaces the old one and every row is invalidated at once; the loader is gone
        // too, so addLoader or addItems must run to show one again.
        items = new ArrayList<>();
        notifyDataSetChanged();
    }

    public class ExtractHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.status)
        AppCompatTextView status;

        @Bind(R.id.date)
        AppCompatTextView date;

        @Bind(R.id.title)
        AppCompatTextView title;

        protected View itemView;
        private DevAppActivity activity;

        /**
         * ButterKnife.bind fills the three text fields before the adapter sets their text in
         * onBindViewHolder.
         */
        public ExtractHolder(View itemView, DevAppActivity activity) {
            super(itemView);
            this.activity = activity;
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }
    }

}
