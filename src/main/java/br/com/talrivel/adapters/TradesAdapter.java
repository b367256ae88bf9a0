/*
 * Shows trade records, each with a status, date and title, and an optional loading row at the end.
 * items mixes TradeCheckModel entries with a LoaderModel, which addItems, addLoader and
 * removeLoader keep at the tail. getItemViewType picks the row holder from the element's class.
 * Unlike the news list, this one starts empty, clearItems resets it, and each status is colored by
 * its value.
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
import br.com.talrivel.models.LoaderModel;
import br.com.talrivel.models.TradeCheckModel;
import br.com.talrivel.util.GeneralUtilities;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

public class TradesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    /**
     * Only clearItems reassigns this list. A loader element, when present, is the last one.
     */
    private List<Object> items = new ArrayList<>();
    public static final int SIMPLE = 0;
    public static final int LOADER = 1;
    private DevAppActivity mainActivity;

    public TradesAdapter(DevAppActivity mainActivity)
    {

        // No loader row is added here, so the list stays empty until addItems or addLoader is
        // called.
        this.mainActivity = mainActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {

        View mView;
        RecyclerView.ViewHolder mHolder;
        switch (viewType)
        {
            case SIMPLE:
                mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_extract, parent, false);
                mHolder = new TradesHolder(mView, mainActivity);
                break;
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

        if (holder instanceof TradesHolder)
        {
            TradesHolder mHolder = (TradesHolder) holder;
            TradeCheckModel mModel = (TradeCheckModel) items.get(position);

            mHolder.date.setText(GeneralUtilities.fromHtml(mModel.getDate()));
            // A <br> tag joins product and code before the text goes through
            // GeneralUtilities.fromHtml.
            mHolder.title.setText(GeneralUtilities.fromHtml(mModel.getProduct() + "<br> Código: " + mModel.getCodigo()));
            int mColor;
            String mStatus = mModel.getStatus();
            // The match ignores case. "RECEBIDO" or "recebido" gives green500, "Cancelada" gives
            // red500, and any other status gives black.
            if (mStatus.equalsIgnoreCase("recebido"))
            {
                mColor = mainActivity.getResources().getColor(R.color.green500);
            }
            else if (mStatus.equalsIgnoreCase("cancelada"))
            {
                mColor = mainActivity.getResources().getColor(R.color.red500);
            }
            else
            {
                mColor = mainActivity.getResources().getColor(R.color.colorBlack);
            }
            mHolder.status.setText(GeneralUtilities.fromHtml(mModel.getStatus()));
            // Every branch picks a color and it is applied on each bind. Without that, a recycled
            // holder would keep the previous row's color.
            mHolder.status.setTextColor(mColor);
        }
        else if (holder instanceof LoaderHolder)
        {
        }
    }

    private static Spannable makeSpannable(String firstLine, String secondLine)
    {
        Spannable sp;
        try
        {
            sp = new SpannableString(firstLine + secondLine);
            sp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, firstLine.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(Color.BLUE), firstLine.length(), firstLine.length() + secondLine.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        catch (Exception e)
        {
            sp = new SpannableString("");
        }
        return sp;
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
        // An empty list makes get(-1) throw. The exception is logged and false is returned.
        try
        {
            result = items.get(items.size() - 1) instanceof LoaderModel;
        }
        catch (Exception e)
        {

            Log.d(TradesAdapter.class.getSimpleName(), e.getMessage());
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

    public void addItems(List<TradeCheckModel> objects, boolean isAddLoader)
    {

        // Removing the loader first makes firstPosition the slot it held. With 4 trades and a
        // loader, adding 3 trades without a loader fills positions 4 to 6 and sends
        // notifyItemRangeInserted(4, 3).
        removeLoader();
        int firstPosition = items.size();
        items.addAll(objects);
        if (isAddLoader)
        {
            items.add(new LoaderModel());
        }
        notifyItemRangeInserted(firstPosition, isAddLoader ? objects.size() + 1 : objects.size());
    }

    public void clearItems()
    {

        // The fresh list also drops any loader. notifyDataSetChanged redraws every row because the
        // old positions no longer apply.
        this.items = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * The fields are package-private so the binder in this package can assign them.
     * ButterKnife.bind in the constructor fills them.
     */
    public class TradesHolder extends RecyclerView.ViewHolder
    {

        @Bind(R.id.status)
        AppCompatTextView status = null;
        @Bind(R.id.date)
        AppCompatTextView date = null;
        @Bind(R.id.title)
        AppCompatTextView title = null;
        protected View itemView = null;
        private DevAppActivity activity = null;

        public TradesHolder(View itemView, DevAppActivity activity)
        {

            super(itemView);
            this.activity = activity;
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }
    }
}
