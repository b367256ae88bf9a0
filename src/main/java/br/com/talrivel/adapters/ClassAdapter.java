/*
 * Feeds a RecyclerView a list that mixes ClassesModel rows with a LoaderModel placeholder,
 * choosing each row's view type by the item's class. Loader rows get a LoaderHolder with nothing
 * to bind. Class rows get a ClassesHolder showing the title, the certificate message and the
 * thumbnail, and completed classes are dimmed. The constructor, addLoader, removeLoader and
 * addItems keep at most one loader, always as the last item, and report each change with precise
 * notify calls. Tapping a card opens ClassesDetailActivity only for a completed or released class,
 * and passes the whole list of class models along.
 */
package br.com.talrivel.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.talrivel.R;
import br.com.talrivel.activities.ClassesDetailActivity;
import br.com.talrivel.holders.LoaderHolder;
import br.com.talrivel.manager.DevAppActivity;
import br.com.talrivel.manager.DevAppSingleton;
import br.com.talrivel.models.ClassesModel;
import br.com.talrivel.models.LoaderModel;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int SIMPLE = 0;
    public static final int LOADER = 1;

    /**
     * Only ClassesModel and LoaderModel are ever added here, and any LoaderModel sits at the end,
     * because every insertion first removes a trailing loader or checks for one.
     */
    private List<Object> items = new ArrayList<>();
    private DevAppActivity mainActivity;

    public ClassAdapter(DevAppActivity activity) {
        mainActivity = activity;
        // The list starts as a single loader row, so the progress row shows before the first page
        // arrives.
        addLoader();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder mHolder;
        final View mView;

        switch (viewType) {
            case SIMPLE:
                mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_classes, parent, false);
                mHolder = new ClassesHolder(mView, parent.getContext());
                break;
            case LOADER:
            // Any unknown view type also falls back to the loader layout.
            default:
                mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_loader, parent, false);
                mHolder = new LoaderHolder(mView);
                break;
        }
        return mHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ClassesHolder) {

            ClassesHolder classesHolder = (ClassesHolder) holder;
            bindClassesHolder(classesHolder, position);

        } else if (holder instanceof LoaderHolder) {
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's class decides the row type; this must agree with the casts in
        // onBindViewHolder and onClickCardView.
        return items.get(position) instanceof LoaderModel ? LOADER : SIMPLE;
    }

    public boolean isLastItemLoad() {
        boolean isLastItemLoader = false;
        // On an empty list, get(-1) throws IndexOutOfBoundsException, which is caught and logged,
        // so the method returns false.
        try {
            isLastItemLoader = items.get(items.size() - 1) instanceof LoaderModel;
        } catch (Exception e) {
            Log.d(ClassAdapter.class.getSimpleName(), e.getMessage());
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
     * For example, with [A, B, loader], removeLoader leaves [A, B] and sends its own removal
     * notice, so position is 2. Adding three models and a loader then gives
     * notifyItemRangeInserted(2, 4).
     */
    public void addItems(List<ClassesModel> objects, boolean isAddLoader) {
        removeLoader();
        int position = items.size();
        items.addAll(objects);
        //force add loader
        if (isAddLoader) items.add(new LoaderModel());
        notifyItemRangeInserted(position, isAddLoader ? objects.size() + 1 : objects.size());
    }


    public class ClassesHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.tvActionsTitle)
        protected TextView tvActionsTitle;

        @Bind(R.id.ivActionsPicture)
        protected ImageView ivActionsPicture;

        @Bind(R.id.sub_msg)
        protected TextView tvMsg;

        @Bind(R.id.cardView)
        protected RelativeLayout cardView;


        @OnClick(R.id.cardView)
        protected void onClickCardView() {
            // The row's current adapter position is used instead of a captured index, so the right
            // model is found after inserts or removals above it.
            ClassesModel classesModel = (ClassesModel) items.get(getAdapterPosition());
            // A completed class opens even if it is no longer released; an unreleased, uncompleted
            // class only shows a toast.
            if (classesModel.getConcluido()) {
                goToClassesDetail(classesModel);
            } else {
                if (classesModel.getLiberado()) {
                    goToClassesDetail(classesModel);
                } else {
                    Toast.makeText(mContext, "Curso não liberado", Toast.LENGTH_SHORT).show();
                }
            }
        }



        protected View itemView;
        private Context mContext;

        public ClassesHolder(View itemView, Context mContext) {
            super(itemView);
            this.itemView = itemView;
            this.mContext = mContext;
            // Filling the @Bind fields and the click hook here means every holder is ready before
            // onBindViewHolder touches its views.
            ButterKnife.bind(this, itemView);
        }
    }

    private void bindClassesHolder(final ClassesHolder holder, int position) {
        final ClassesModel item = (ClassesModel) items.get(position);

        /** Completed classes are shown dimmed */
        if (item.getConcluido()) {
            // Alpha is set in both branches because holders are recycled; otherwise a row reused
            // from a completed class would stay at 0.5.
            resetViewsOpacity(holder, .5f);
        } else {
            resetViewsOpacity(holder, 1f);
        }

        holder.tvActionsTitle.setText(item.getNome());
        if (item.getMensagemCertificado() != null) {
            holder.tvMsg.setText(item.getMensagemCertificado());
        } else {
            // Setting empty text clears a message left over from the row's previous use.
            holder.tvMsg.setText("");
        }

        // The runnable runs at once on the calling thread; any exception thrown while loading is
        // caught and logged, so a bad thumbnail never stops the row from binding.
        Runnable pictureLoader = () -> {
            try {

                if (item.getThumb() != null && !item.getThumb().isEmpty()) {
                    // Encoded %20 sequences are replaced with spaces before loading; a placeholder
                    // shows while loading and an error drawable shows if loading fails.
                    Picasso.with(mainActivity).load(item.getThumb().replaceAll("%20", " ")).placeholder(R.drawable.ic_loader_sq).error(R.drawable.ic_errorimg_sq).into(holder.ivActionsPicture);
                } else {
                    // A missing or empty thumb shows a fixed "no image" drawable, which also
                    // replaces an image left by a recycled row.
                    Picasso.with(mainActivity).load(R.drawable.ic_noimg_sq).into(holder.ivActionsPicture);
                }

            } catch (Exception e) {
                Log.d(ClassAdapter.class.getSimpleName(), "bindClassesHolder exception: " + e.getMessage());
            }
        };
        pictureLoader.run();

    }

    void resetViewsOpacity(ClassesHolder holder, float opacity) {
        holder.tvActionsTitle.setAlpha(opacity);
        holder.tvMsg.setAlpha(opacity);
        holder.ivActionsPicture.setAlpha(opacity);
    }


    private void goToClassesDetail(ClassesModel classesModel) {
        Intent i = new Intent(mainActivity, ClassesDetailActivity.class);
        // The detail screen receives the tapped model, its name under the shared key, and the
        // filtered list of all class models.
        i.putExtra("CLASSES", classesModel);
        i.putExtra(DevAppSingleton.ACTION_MODEL_NAME, classesModel.getNome());
        i.putExtra("ClassesList", getClassesModels());
        mainActivity.startActivity(i);
    }

    @NonNull
    private ArrayList<ClassesModel> getClassesModels() {
        ArrayList<ClassesModel> models = new ArrayList<>();
        for (Object item : items) {
            // skip the loader placeholder
            if (item instanceof ClassesModel) {
                models.add((ClassesModel) item);
            }
        }
        return models;
    }

}
