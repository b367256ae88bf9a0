/*
 * Feeds a RecyclerView a paged list of actions in which a LoaderModel stands for a loading row.
 * items mixes ActionModel entries with at most one LoaderModel, and that LoaderModel is always
 * last. getItemViewType maps each entry to the action layout or the loader layout, and addItems
 * appends a page by removing the loader first and optionally re-adding it. A card tap goes through
 * ActionHolder to showActionDialog. An AVISO action gets an OK dialog, and any other action gets a
 * cover-image dialog that opens ActionDetailActivity when the action is released.
 */
package br.com.talrivel.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.talrivel.R;
import br.com.talrivel.activities.ActionDetailActivity;
import br.com.talrivel.holders.LoaderHolder;
import br.com.talrivel.manager.DevAppActivity;
import br.com.talrivel.manager.DevAppSingleton;
import br.com.talrivel.models.ActionModel;
import br.com.talrivel.models.LoaderModel;
import br.com.talrivel.util.DialogMaker;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ActionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes from getItemViewType; any other code also inflates the loader row in
     * onCreateViewHolder.
     */
    public static final int SIMPLE = 0;
    public static final int LOADER = 1;

    /**
     * Entries are kept in display order, so an index here is the adapter position of that row.
     */
    private List<Object> items = new ArrayList<>();
    private DevAppActivity mainActivity;

    public ActionsAdapter(DevAppActivity activity) {
        this.mainActivity = activity;
        // A fresh adapter holds only the loader row, so a loading indicator shows before the first
        // page arrives.
        addLoader();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder mHolder;
        View mView;

        switch (viewType) {
            case SIMPLE:
                mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_actions, parent, false);
                mHolder = new ActionHolder(mView, parent.getContext());
                break;
            case LOADER:
            default:
                mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_loader, parent, false);
                mHolder = new LoaderHolder(mView);
                break;
        }

        return mHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loader rows carry no data, so only action rows are filled.
        if (holder instanceof ActionHolder) {
            ActionHolder actionHolder = (ActionHolder) holder;
            bindActionHolder(actionHolder, position);
        } else if (holder instanceof LoaderHolder) {

        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with two actions and a loader, positions 0 and 1 give SIMPLE and position 2
        // gives LOADER.
        return (items.get(position) instanceof LoaderModel) ? LOADER : SIMPLE;
    }

    public boolean isLastItemLoad() {
        boolean isLastItemLoad = false;
        try {
            // On an empty list the index is -1 and get throws; the catch turns that into false,
            // which lets the constructor's addLoader work.
            Object lastItem = items.get(items.size() - 1);
            isLastItemLoad = lastItem instanceof LoaderModel;
        } catch (Exception e) {
            Log.d(ActionsAdapter.class.getSimpleName(), e.getMessage());
        }
        return isLastItemLoad;
    }

    public void removeLoader() {
        if (isLastItemLoad()) {
            int position = items.size() - 1;
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void addLoader() {
        if (!isLastItemLoad()) {
            // Read before add, so it is the index the new loader takes.
            int position = items.size();
            items.add(new LoaderModel());
            notifyItemInserted(position);
        }
    }

    public void addItems(List<ActionModel> objects, boolean isAddLoader) {
        removeLoader(); // Se o loader estiver na última linha

        // Taken after the loader is removed, so the reported range starts where the old loader
        // was. Example: 10 actions plus a loader, then a 5-item page with isAddLoader. The loader
        // at 10 is removed, firstPosition is 10, and 6 rows are reported from 10.
        int firstPosition = items.size();

        items.addAll(objects);

        /** Se tiver mais páginas então add um loader */
        if (isAddLoader)
            items.add(new LoaderModel());

        notifyItemRangeInserted(firstPosition, isAddLoader ? objects.size() + 1 : objects.size());
    }

    private void showActionDialog(final ActionModel action) {
        final Dialog dialog = new Dialog(mainActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_action_click);

        // An AVISO action gets a plain OK dialog with its description, and the custom dialog built
        // above is not shown.
        if (action.getTipo().equalsIgnoreCase("AVISO"))
            DialogMaker.dialogOK(mainActivity, mainActivity.getString(R.string.action_title_aviso), action.getDescricao(), false);
        else {
            // Found in the dialog's own layout, set by setContentView above.
            ImageView ivActionDetails = (ImageView) dialog.findViewById(R.id.ivActionDetails);
            try {
                if (action.getCapa() != null && !action.getCapa().isEmpty()) {
                    Uri.Builder builder = new Uri.Builder();
                    builder.scheme("http").path(action.getCapa().replaceAll("%20", " "));
                    Picasso.with(mainActivity)
                            .load(builder.build())
                            .placeholder(R.drawable.ic_loader_sq)
                            .error(R.drawable.ic_errorimg_sq)
                            .into(ivActionDetails);
                } else
                    Picasso.with(mainActivity)
                            .load(R.drawable.ic_noimg_sq)
                            .into(ivActionDetails);

            } catch (Exception e) {
                Log.d(ActionsAdapter.class.getSimpleName(), "bindActionHolder exception: " + e.getMessage());
            }

            // Only released actions show the dialog; for other actions the dialog is built and its
            // image requested but it never appears.
            if (action.getLiberado()) {

                ivActionDetails.setOnClickListener(v -> {
                    Intent mIntent = new Intent(mainActivity, ActionDetailActivity.class);
                    mIntent.putExtra(DevAppSingleton.ACTION_MODEL_ID, action.getId());
                    mIntent.putExtra(DevAppSingleton.ACTION_MODEL_NAME, action.getNome());
                    // The dialog is closed before the detail screen starts, and that screen
                    // receives the action's id and name as extras.
                    dialog.dismiss();
                    mainActivity.startActivity(mIntent);
                    mainActivity.overridePendingTransition(R.animator.anim_slide_in_left, R.animator.anim_slide_out_left);
                });

                // runOnUiThread shows the dialog at once when already on the UI thread, as it is
                // from a click, and posts the call otherwise.
                mainActivity.runOnUiThread(() -> dialog.show());
            }
        }
    }

    private void bindActionHolder(ActionHolder holder, int position) {
        ActionModel item = (ActionModel) items.get(position);
        holder.tvActionsTitle.setText(item.getNome());
        // Line breaks become spaces so the description reads as one run of text in the summary.
        holder.tvActionsResume.setText("" + item.getDescricao().replace('\n', ' '));

        Runnable pictureLoader = () -> {
            try {
                if (item.getThumb() != null && !item.getThumb().isEmpty()) {
                    Uri.Builder builder = new Uri.Builder();
                    builder.scheme("http").path(item.getThumb().replaceAll("%20", " "));
                    Picasso.with(mainActivity)
                            .load(builder.build())
                            .placeholder(R.drawable.ic_loader_sq)
                            .error(R.drawable.ic_errorimg_sq)
                            .into(holder.ivActionsPicture);
                } else
                    Picasso.with(mainActivity)
                            .load(R.drawable.ic_noimg_sq)
                            .into(holder.ivActionsPicture);

            } catch (Exception e) {
                Log.d(ActionsAdapter.class.getSimpleName(), "bindActionHolder exception: " + e.getMessage());
            }
        };
        // Picasso's into replaces any earlier request for the same ImageView, so a recycled row
        // ends up with only this item's picture.
        pictureLoader.run();
    }

    /**
     * Inner class, so its click handler can read the adapter's items and call showActionDialog.
     */
    public class ActionHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.tvActionsTitle)
        protected TextView tvActionsTitle;
        @Bind(R.id.tvActionsResume)
        protected TextView tvActionsResume;
        @Bind(R.id.ivActionsPicture)
        protected ImageView ivActionsPicture;
        @Bind(R.id.cardView)
        protected CardView cardView;

        private Context mContext;
        protected View itemView;

        @OnClick(R.id.cardView)
        protected void onClickCardView() {
            // getAdapterPosition gives the row's current index in items, so a tap resolves the
            // right action even after earlier rows moved.
            final ActionModel action = (ActionModel) items.get(getAdapterPosition());
            showActionDialog(action);
        }

        public ActionHolder(View itemView, Context context) {
            super(itemView);
            this.itemView = itemView;
            this.mContext = context;
            // Fills the bound fields through ActionsAdapter$ActionHolder$$ViewBinder, which also
            // hooks the card click to onClickCardView.
            ButterKnife.bind(this, itemView);
        }
    }
}
