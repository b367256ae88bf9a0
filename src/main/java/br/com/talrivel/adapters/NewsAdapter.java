/*
 * Feeds a RecyclerView with news rows followed by an optional loading row. items mixes NewModel
 * entries with at most one LoaderModel, kept at the tail, and getItemViewType sends the
 * LoaderModel to a loader holder and everything else to NewHolder. Callers append pages through
 * addItems, which moves the loader to the new end, while addLoader and removeLoader toggle the
 * loader alone. A card click opens NewsDetailActivity with the item's fields as extras.
 */
package br.com.talrivel.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.talrivel.R;
import br.com.talrivel.activities.NewsDetailActivity;
import br.com.talrivel.holders.LoaderHolder;
import br.com.talrivel.manager.DevAppActivity;
import br.com.talrivel.manager.DevAppSingleton;
import br.com.talrivel.models.LoaderModel;
import br.com.talrivel.models.NewModel;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    /**
     * Every read casts by position, because NewModel and LoaderModel share this list.
     */
    private List<Object> items = new ArrayList<>();
    public static final int SIMPLE = 0;
    public static final int LOADER = 1;
    private DevAppActivity mainActivity;

    public NewsAdapter(DevAppActivity mainActivity)
    {

        this.mainActivity = mainActivity;
        // The list starts with only the loading row, so it shows before the first page arrives.
        addLoader();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {

        View mView;
        RecyclerView.ViewHolder mHolder;
        switch (viewType)
        {
            case SIMPLE:
                mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_news, parent, false);
                mHolder = new NewHolder(mView, parent.getContext());
                break;
            // Any view type other than SIMPLE gets the loader layout.
            default:
                mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_loader, parent, false);
                mHolder = new LoaderHolder(mView);
                break;
        }

        return mHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {

        if (holder instanceof NewHolder)
        {
            NewHolder newsHolder = (NewHolder) holder;
            bindNewHolder(newsHolder, position);
        }
        else if (holder instanceof LoaderHolder)
        {
        }
    }

    @Override
    public int getItemCount()
    {

        if (items == null)
        {
            return 0;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position)
    {

        return (items.get(position) instanceof LoaderModel) ? LOADER : SIMPLE;
    }

    public boolean isLastItemLoad()
    {

        boolean result = false;
        // On an empty list get(-1) throws. The exception is logged and false is returned, so
        // removeLoader does nothing and addLoader appends at position 0.
        try
        {
            result = items.get(items.size() - 1) instanceof LoaderModel;
        }
        catch (Exception e)
        {

            Log.d(NewsAdapter.class.getSimpleName(), e.getMessage());
        }
        return result;
    }

    public void removeLoader()
    {

        if (isLastItemLoad())
        {
            int lastPosition = items.size() - 1;
            items.remove(lastPosition);
            notifyItemRemoved(lastPosition);
        }
    }

    public void addLoader()
    {

        if (!isLastItemLoad())
        {
            int position = items.size();
            items.add(new LoaderModel());

            notifyItemInserted(position);
        }
    }

    public void addItems(List<NewModel> objects, boolean isAddLoader)
    {

        // The old loader is removed before firstPosition is read, so new items start where the
        // loader was. Example: 10 news plus a loader; the loader goes, 5 new items fill positions
        // 10 to 14, a new loader takes 15, and notifyItemRangeInserted(10, 6) is sent.
        removeLoader();
        int firstPosition = items.size();
        items.addAll(objects);

        if (isAddLoader)
        {
            items.add(new LoaderModel());
        }
        notifyItemRangeInserted(firstPosition, isAddLoader ? objects.size() + 1 : objects.size());
    }

    private void bindNewHolder(NewHolder holder, int position)
    {

        final NewModel item = (NewModel) items.get(position);

        holder.tvNewsTitle.setText(item.getTitle());
        // The summary is at most the first 150 characters, with line breaks turned into spaces, so
        // a 40-character text is kept whole.
        String textNews = item.getText().substring(0, Math.min(150, item.getText().length())).replace('\n', ' ');
        holder.tvNewsResume.setText("" + textNews);
        // The runnable runs at once on the calling thread. Its try block logs any exception from
        // picture loading instead of ending the bind.
        Runnable pictureLoader = () ->
        {
            try
            {
                if (item.getImage() != null && !item.getImage().isEmpty())
                {

                    Uri.Builder uriBuilder = new Uri.Builder();
                    // Encoded spaces in the stored path become plain spaces before the http scheme
                    // is set. The placeholder shows while Picasso loads, and the error drawable
                    // shows if the load fails. A null or empty path gets the no-image drawable
                    // instead.
                    uriBuilder.scheme("http").path(item.getImage().replaceAll("%20", " "));
                    Picasso.with(mainActivity)
                            .load(uriBuilder.build())
                            .placeholder(R.drawable.ic_loader_sq)
                            .error(R.drawable.ic_errorimg_sq)
                            .into(holder.ivNewsPicture);
                }
                else
                {

                    Picasso.with(mainActivity)
                            .load(R.drawable.ic_noimg_sq)
                            .into(holder.ivNewsPicture);
                }
            }
            catch (Exception e)
            {

                Log.d(NewsAdapter.class.getSimpleName(), "bindNewHolder exception: " + e.getMessage());
            }
        };
        pictureLoader.run();
    }

    /**
     * The class is an inner class, so the click handler can read the adapter's items.
     */
    public class NewHolder extends RecyclerView.ViewHolder
    {

        @Bind(R.id.tvNewsTitle)
        protected TextView tvNewsTitle = null;
        @Bind(R.id.tvNewsResume)
        protected TextView tvNewsResume = null;
        @Bind(R.id.ivNewsPicture)
        protected ImageView ivNewsPicture = null;
        @Bind(R.id.cardView)
        protected CardView cardView = null;

        @OnClick(R.id.cardView)
        protected void onClickCardView()
        {

            // getAdapterPosition gives the row's current place in items, and only news rows have
            // this card, so the element is a NewModel.
            final NewModel news = (NewModel) items.get(getAdapterPosition());

            Intent mIntent = new Intent(mContext, NewsDetailActivity.class);
            mIntent.putExtra(DevAppSingleton.NEW_MODEL_ID, news.getId());
            mIntent.putExtra(DevAppSingleton.NEW_MODEL_IMAGE, news.getImage());
            mIntent.putExtra(DevAppSingleton.NEW_MODEL_LINK, news.getLink());
            mIntent.putExtra(DevAppSingleton.NEW_MODEL_TEXT, news.getText());
            mIntent.putExtra(DevAppSingleton.NEW_MODEL_TITLE, news.getTitle());
            // overridePendingTransition follows startActivity so that it applies to this launch.
            // The cast requires mContext, the parent's context passed in from onCreateViewHolder,
            // to be an Activity.
            mContext.startActivity(mIntent);
            ((Activity) mContext).overridePendingTransition(R.animator.anim_slide_in_left, R.animator.anim_slide_out_left);
        }

        private Context mContext = null;
        protected View itemView = null;

        public NewHolder(View itemView, Context mContext)
        {

            super(itemView);
            this.itemView = itemView;
            this.mContext = mContext;
            // This call fills the four @Bind fields and attaches the card click before any
            // bindNewHolder call uses them.
            ButterKnife.bind(this, itemView);
        }
    }
}
