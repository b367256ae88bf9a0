/*
 * Feeds a RecyclerView with product rows, followed by a trailing loader row while more are
 * expected, and drives the product trade flow. Items are held as plain Objects: LoaderModel
 * entries become loader rows, and every other entry is cast to ProductModel. Tapping a card
 * toggles which product shows its details; this is tracked by one code, so at most one card is
 * open. The product button leads through an info dialog and a quantity dialog to a trade check
 * request. An authorized check triggers the trade request, whose answer updates the user's points
 * and toolbar, with the adapter's code, quantity and progress dialog fields shared across these
 * callbacks.
 */
package br.com.talrivel.adapters;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.FitWindowsLinearLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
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
import br.com.talrivel.activities.MainActivity;
import br.com.talrivel.holders.LoaderHolder;
import br.com.talrivel.manager.DevAppActivity;
import br.com.talrivel.manager.DevAppPreferencesManager;
import br.com.talrivel.manager.DevAppSingleton;
import br.com.talrivel.models.LoaderModel;
import br.com.talrivel.models.MakeTradeAnswerModel;
import br.com.talrivel.models.ProductModel;
import br.com.talrivel.models.TradeCheckAnswerModel;
import br.com.talrivel.util.DialogMaker;
import br.com.talrivel.util.GeneralUtilities;
import br.com.talrivel.util.MaskEditor;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class ProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type values returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public static final int PRODUCT = 0;
    public static final int LOADER = 1;
    /**
     * Code of the product whose details panel is open, or -1 when none is. It is toggled by
     * onClickCardView and read by bindProductHolder and startTradeRequest.
     */
    private int selectedItemCode = -1;
    /**
     * Quantity from the last accepted quantity dialog, sent with both the check and the trade
     * request. It stays -1 until a quantity is accepted.
     */
    private int selectedItemQuantity = -1;
    /**
     * Product code fixed when the check starts and reused by makeTrade; -1 before any check.
     */
    private int tradeItemCode = -1;
    private MainActivity mainActivity;
    /**
     * Mixed list of ProductModel and LoaderModel entries, indexed by adapter position.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Created by makeTrade and dismissed by either trade callback, each of which first checks that
     * it is still showing.
     */
    private ProgressDialog progressDialog;

    //region [ RxJava ]

    protected Action1<TradeCheckAnswerModel> onCheckSuccess = answerModel -> {

        Log.d(ProductsAdapter.class.getSimpleName(), "" + answerModel);

        try {

            // Only an answer that is both successful and authorized moves on to makeTrade.
            // Otherwise the server's message is shown and the flow stops.
            if (answerModel.getSuccess() && answerModel.isAuthorized()) {

                makeTrade();

            } else {

                // Dialogs are posted with runOnUiThread so they are built on the UI thread,
                // whatever thread delivers the answer.
                mainActivity.runOnUiThread(() -> DialogMaker.dialogOK(mainActivity, null, answerModel.getMessage(), false));
            }

        } catch (Exception e) {

            // Any exception while reading the answer or starting the trade ends in the generic
            // exchange error dialog.
            Log.d(ProductsAdapter.class.getSimpleName(), "Exception on trade check: " + e.getMessage());

            mainActivity.runOnUiThread(() -> DialogMaker.dialogOK(mainActivity, null,
                    mainActivity.getResources().getString(R.string.product_exchange_error), false));
        }
    };

    /**
     * Failure of the check request itself. The progress dialog is only created in makeTrade, after
     * the check, so there is nothing to dismiss here.
     */
    protected Action1<Throwable> onCheckError = erro -> {

        Log.d(ProductsAdapter.class.getSimpleName(), "Throwable error: " + erro.getMessage());

        mainActivity.runOnUiThread(() -> DialogMaker.dialogOK(mainActivity, "",
                mainActivity.getResources().getString(R.string.product_exchange_error), false));
    };

    protected Action1<MakeTradeAnswerModel> onTradeSuccess = answerModel -> {

        Log.d(ProductsAdapter.class.getSimpleName(), "" + answerModel);

        try {

            // The progress dialog is dismissed first, whatever the answer says.
            mainActivity.runOnUiThread(() -> {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            });

            // The new points are stored in the login model and the toolbar is redrawn from them
            // only when both flags are set. The message is shown in either case.
            if (answerModel.getSuccess() && answerModel.isMade()) {

                mainActivity.runOnUiThread(() -> {

                    DialogMaker.dialogOK(mainActivity, "", "" + answerModel.getMessage(), false);

                    DevAppSingleton.getInstance().getLoginModel().setPoints(answerModel.getPoints());
                    GeneralUtilities.setToolbarUserData(mainActivity.getToolbar(), mainActivity);
                });

            } else {

                mainActivity.runOnUiThread(() -> DialogMaker.dialogOK(mainActivity, "", "" + answerModel.getMessage(), false));
            }

        } catch (Exception e) {

            Log.d(ProductsAdapter.class.getSimpleName(), "Exception on make trade: " + e.getMessage());

            mainActivity.runOnUiThread(() -> DialogMaker.dialogOK(mainActivity, "", "" + answerModel.getMessage(), false));
        }
    };

    /**
     * Failure of the trade request: the dialog is dismissed as in onTradeSuccess, then the generic
     * error is shown.
     */
    protected Action1<Throwable> onTradeError = erro -> {

        Log.d(ProductsAdapter.class.getSimpleName(), "Throwable error: " + erro.getMessage());

        mainActivity.runOnUiThread(() -> {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            DialogMaker.dialogOK(mainActivity, "", mainActivity.getResources().getString(R.string.product_exchange_error), false);
        });
    };

    //endregion

    public ProductsAdapter(MainActivity activity) {
        this.mainActivity = activity;
        // The list starts with one loader row, so a new adapter shows loading until addItems runs.
        addLoader();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View mView;
        RecyclerView.ViewHolder mHolder;

        switch (viewType) {

            case PRODUCT:

                mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_product, parent, false);
                mHolder = new ProductHolder(mView, mainActivity);
                break;

            // Any view type other than PRODUCT falls through to the loader layout.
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

        // Loader rows carry no data, so only product holders are bound.
        if (holder instanceof ProductHolder) {

            ProductHolder productHolder = (ProductHolder) holder;
            bindProductHolder(productHolder, position);

        } else if (holder instanceof LoaderHolder) {
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every item that is not a LoaderModel counts as a product, so the cast in
        // bindProductHolder relies on addItems adding only ProductModel entries.
        return items.get(position) instanceof LoaderModel ? LOADER : PRODUCT;
    }

    public boolean isLastItemLoad() {

        boolean isLastItemLoad;

        try {
            // On an empty list, index -1 throws, and the catch turns that into false; this is what
            // lets addLoader add the first loader.
            isLastItemLoad = items.get(items.size() - 1) instanceof LoaderModel;

        } catch (Exception e) {
            isLastItemLoad = false;
            Log.d(ProductsAdapter.class.getSimpleName(), e.getMessage());
        }

        return isLastItemLoad;
    }

    public void removeLoader() {

        // Only a loader in the last position is removed.
        if (isLastItemLoad()) {

            int lastPosition = items.size() - 1;
            items.remove(lastPosition);
            notifyItemRemoved(lastPosition);
        }
    }

    public void addLoader() {

        // Calling addLoader twice in a row still leaves a single trailing loader.
        if (!isLastItemLoad()) {

            int position = items.size();
            items.add(new LoaderModel());
            notifyItemInserted(position);
        }
    }

    public void addItems(List<ProductModel> objects, boolean isAddLoader) {

        // The trailing loader is removed first so that new products follow the existing ones
        // directly. A fresh loader is put back at the end only when isAddLoader is set.
        removeLoader();

        int firstPosition = items.size();
        items.addAll(objects);

        if (isAddLoader) {
            items.add(new LoaderModel());
        }

        // Example: with [P0, P1, Loader] and 5 new products plus a loader, the loader at 2 is
        // removed, firstPosition is 2, and 6 insertions are reported from position 2, leaving 8
        // items.
        notifyItemRangeInserted(firstPosition, isAddLoader ? objects.size() + 1 : objects.size());
    }

    public void clearItems() {

        // A new list replaces the old one, dropping any loader as well. selectedItemCode keeps its
        // value.
        items = new ArrayList<>();
        notifyDataSetChanged();
    }

    private void bindProductHolder(final ProductHolder holder, int position) {

        final ProductModel item = (ProductModel) items.get(position);

        // Visibility is set in both branches because holders are recycled. A holder reused from an
        // open card would otherwise stay open on another product.
        if (selectedItemCode == item.getCode().intValue()) {
            holder.rlProductDetails.setVisibility(View.VISIBLE);

        } else {
            holder.rlProductDetails.setVisibility(View.GONE);
        }

        holder.tvProductName.setText(item.getTitle());
        holder.tvProductResume.setText(GeneralUtilities.thousandFormat(item.getPoints().longValue()) + " " + mainActivity.getResources().getString(R.string.general_points));
        holder.tvProductCode.setText(mainActivity.getResources().getString(R.string.extract_code) + ": " + item.getExternal());
        holder.tvProductDescription.setText(GeneralUtilities.fromHtml(item.getDetails()));

        // The image is loaded inline by running this Runnable at once. An exception is only logged
        // and leaves the image view as it was.
        Runnable pictureLoader = () -> {

            try {

                if (item.getLink() != null && !item.getLink().isEmpty()) {

                    Uri.Builder uriBuilder = new Uri.Builder();
                    // Uri.Builder.path encodes the string it is given, so an already encoded %20
                    // is turned back into a space first; otherwise it would be encoded a second
                    // time.
                    uriBuilder.scheme("http").path(item.getLink().replaceAll("%20", " "));

                    // Picasso shows the loader drawable while downloading and the error drawable
                    // if the download fails. A missing or empty link gets the no-image drawable
                    // instead.
                    Picasso.with(mainActivity)
                            .load(uriBuilder.build())
                            .placeholder(R.drawable.ic_loader_sq)
                            .error(R.drawable.ic_errorimg_sq)
                            .into(holder.ivProductPicture);

                } else {
                    Picasso.with(mainActivity).load(R.drawable.ic_noimg_sq).into(holder.ivProductPicture);
                }

            } catch (Exception e) {
                Log.d(ProductsAdapter.class.getSimpleName(), "bindProductHolder exception: " + e.getMessage());
            }
        };

        pictureLoader.run();
    }

    private void startTradeRequest() {

        String cpf = DevAppPreferencesManager.loadString(mainActivity, DevAppPreferencesManager.USER_CPF);

        // The trade targets selectedItemCode, the card expanded when the trade is confirmed, kept
        // so that opening another card while the check runs changes nothing. The quantity must
        // already be stored.
        tradeItemCode = selectedItemCode;
        // The stored CPF is passed through MaskEditor.unmask before sending. The answer goes to
        // onCheckSuccess or onCheckError.
        DevAppSingleton.getInstance().getNetworkInterface()
                .tradeCheck(MaskEditor.unmask(cpf), tradeItemCode, selectedItemQuantity)
                .subscribe(onCheckSuccess, onCheckError);
    }

    private void makeTrade() {

        // The progress dialog cannot be cancelled, so it stays until one of the trade callbacks
        // dismisses it.
        mainActivity.runOnUiThread(() -> {

            progressDialog = new ProgressDialog(mainActivity);
            progressDialog.setMessage(mainActivity.getResources().getString(R.string.product_exchange_trade_message));
            progressDialog.setCancelable(false);
            progressDialog.show();
        });

        String cpf = DevAppPreferencesManager.loadString(mainActivity, DevAppPreferencesManager.USER_CPF);

        // Sends tradeItemCode, not selectedItemCode, together with the stored quantity. The answer
        // goes to onTradeSuccess or onTradeError.
        DevAppSingleton.getInstance().getNetworkInterface()
                .makeTrade(MaskEditor.unmask(cpf), tradeItemCode, selectedItemQuantity)
                .subscribe(onTradeSuccess, onTradeError);
    }


    //region [ ProductHolder ]

    public class ProductHolder extends RecyclerView.ViewHolder {

        protected View itemView;
        @Bind(R.id.tvProductTitle)
        TextView tvProductName;
        @Bind(R.id.tvProductCode)
        TextView tvProductCode;
        @Bind(R.id.tvProductDescription)
        TextView tvProductDescription;
        @Bind(R.id.tvProductResume)
        TextView tvProductResume;
        @Bind(R.id.ivProductPicture)
        ImageView ivProductPicture;
        @Bind(R.id.rlProductDetails)
        RelativeLayout rlProductDetails;
        @Bind(R.id.cardView)
        CardView cardView;
        /**
         * The same activity the adapter holds, passed in by onCreateViewHolder. showTradeAlert
         * builds its dialog with it.
         */
        private DevAppActivity activity;

        public ProductHolder(View itemView, DevAppActivity activity) {
            super(itemView);

            this.activity = activity;
            // ButterKnife.bind fills the @Bind fields and hooks the @OnClick methods to their
            // views.
            ButterKnife.bind(this, itemView);
        }

        /**
         * Shows an info dialog whose only button, labelled Ok, opens the quantity dialog. No
         * request is sent from here.
         */
        @OnClick(R.id.productButton)
        protected void onClickProductButton() {

            AlertDialog.Builder tradeDialogBuilder = new AlertDialog.Builder(mainActivity);
            tradeDialogBuilder.setTitle(mainActivity.getResources().getString(R.string.product_list_message_change_description_title));
            tradeDialogBuilder.setMessage(mainActivity.getResources().getString(R.string.product_list_message_change_description));
            tradeDialogBuilder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    showTradeAlert();
                    dialog.dismiss();
                }
            }).show();
        }

        private void showTradeAlert() {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

            alertDialog.setTitle(activity.getResources().getString(R.string.product_list_title_change));
            alertDialog.setMessage(activity.getResources().getString(R.string.product_list_message_change));

            // The inflated layout holds the inputQuantity field, which is read when the positive
            // button is pressed.
            FitWindowsLinearLayout linearLayout = (FitWindowsLinearLayout) LayoutInflater.from(alertDialog.getContext()).inflate(R.layout.input_exchange_textview, null, false);
            AppCompatEditText editText = (AppCompatEditText) linearLayout.findViewById(R.id.inputQuantity);

            alertDialog.setPositiveButton(activity.getResources().getString(R.string.general_make_exchange), (dialog, which) -> {

                String stringValue = editText.getText().toString();
                // quantity stays 0 when parsing fails, for example on "abc", which sends such
                // input into the rejection branch.
                int quantity = 0;
                try {
                    quantity = Integer.valueOf(stringValue);
                } catch (NumberFormatException e) { }

                // Empty input, 0 or more than an int holds is rejected with a toast, and no request
                // is sent.
                if (stringValue == null || stringValue.isEmpty() || quantity == 0) {

                    String text = mainActivity.getString(R.string.product_exchange_quantity_error);
                    Toast toast = Toast.makeText(mainActivity, text, Toast.LENGTH_SHORT);
                    toast.show();

                } else {

                    // A valid entry such as "3" is stored as 3, and the trade check starts with
                    // it.
                    selectedItemQuantity = quantity;
                    dialog.dismiss();
                    startTradeRequest();
                }
            });

            alertDialog.setNegativeButton(activity.getResources().getString(R.string.general_make_cancel), (dialog, which) -> dialog.dismiss());

            alertDialog.setView(linearLayout);
            alertDialog.show();
        }

        /**
         * Toggles the open card by product code. With selectedItemCode 42, tapping product 42 sets
         * it back to -1, while tapping product 7 opens 7 instead.
         */
        @OnClick(R.id.cardView)
        protected void onClickCardView() {

            ProductModel item = (ProductModel) items.get(getAdapterPosition());
            int itemCode = item.getCode();

            if (selectedItemCode == itemCode) {

                selectedItemCode = -1;

            } else {
                selectedItemCode = itemCode;
            }

            // Every row is rebound because both the previously open row and the newly opened row
            // change.
            notifyDataSetChanged();
        }
    }

    //endregion
}
