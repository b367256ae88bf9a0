/*
 * Shows a paged list of products, fetching one page at a time from the network interface and
 * adding each page to the adapter as the user scrolls to the end. onCreateView binds the views and
 * starts the first request through loadRecyclerView, using the activity and progress dialog that
 * onCreate set up. Scrolling, applying a filter and clearing it all call doRequest with the number
 * of products already loaded as the start index. Answers come back through onSuccess or onError,
 * which set or keep isLoading to decide whether the next page may be asked for. The search menu
 * action fetches categories first, then opens a filter dialog whose values stay in fields and go
 * with every later request.
 */
package br.com.talrivel.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.talrivel.R;
import br.com.talrivel.activities.MainActivity;
import br.com.talrivel.adapters.GenericSpinnerAdapter;
import br.com.talrivel.adapters.ProductsAdapter;
import br.com.talrivel.manager.DevAppSingleton;
import br.com.talrivel.models.CategoriesAnswerModel;
import br.com.talrivel.models.CategoryModel;
import br.com.talrivel.models.LoginModel;
import br.com.talrivel.models.ProductAnswerModel;
import br.com.talrivel.util.DialogMaker;
import br.com.talrivel.util.MaskEditor;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Page state lives in instance fields shared by the scroll listener, the request callbacks and the
 * filter dialog.
 */
public class ProductsFragment extends Fragment {

    /**
     * ARQUITETURA
     */

    /*
     * Variaveis determinando o limite de paginacao
     */
    public static int THRESHOLD = 10;

    /*
     * Controle se o produto esta realizando a requisicao
     */
    private boolean isLoading = true;

    /*
     * Quantidade de produtos ja carregados (indice inicial da proxima pagina)
     */
    private int mSizeLoaded = 0;

    /*
     * Number of the newest products request: only its answer is taken, so a page asked for
     * before the filter changed doesn't land in the filtered list.
     */
    private int lastRequest = 0;

    /*
     * Mensagem retornada quando nao ha produtos a carregar
     */
    private String loadedMessage = "";

    /*
     * Variaveis de modificacao de GUI que sera realizada
     */
    private View mRootView;
    /**
     * Made once in onCreate and reused by every categories request.
     */
    private ProgressDialog mProgressDialog;

    /*
     * Atributos para configuracao do recycler view
     */
    @Bind(R.id.productsRecyclerView)
    RecyclerView productsRecyclerView;
    /**
     * Kept in a field so the scroll listener can compare the last visible position with the item
     * count.
     */
    private LinearLayoutManager mLayoutManager;
    /**
     * Gets each page through addItems, loses its loader row when loading stops, and is emptied
     * when a filter is applied or cleared.
     */
    private ProductsAdapter mAdapter;

    /*
     * Controle de requisicao. Nao sera permitida mais que uma requisicao encomendada
     */
    private static boolean shouldSkipCalls = false;

    /*
     * Atributos da classe
     */
    private MainActivity mainActivity;


    /*
     * Action to success on products request
     */
    protected Action1<ProductAnswerModel> onSuccess =  answerModel -> {
        Log.d(ProductsFragment.class.getSimpleName(), "" + answerModel);
        // Any exception while reading the answer, such as a null product list, is caught below and
        // stops paging like onError, with no message shown.
        try {
            if (answerModel.getSuccess() && answerModel.getProducts().size() > 0) {
                // A page shorter than THRESHOLD is taken as the last one. isLoading stays true, so
                // the scroll listener never asks for more. The second addItems argument is true
                // only when another page may follow.
                if (answerModel.getProducts().size() < THRESHOLD) {
                    isLoading = true;
                    // Example: with 20 loaded and a page of 7, mSizeLoaded becomes 27 and no
                    // further request is made.
                    mSizeLoaded += answerModel.getProducts().size();
                    mainActivity.runOnUiThread(() -> mAdapter.addItems(answerModel.getProducts(), false));
                } else {
                    // Example: a full page of 10 moves the start index from 20 to 30 for the next
                    // doRequest.
                    mSizeLoaded += answerModel.getProducts().size();
                    mainActivity.runOnUiThread(() -> {
                        mAdapter.addItems(answerModel.getProducts(), true);
                        // isLoading is cleared only after the items are added, inside the
                        // UI-thread runnable, so the scroll listener, which also runs on the UI
                        // thread, sees the new item count before it may ask for more.
                        isLoading = false;
                    });
                }
            } else {
                // Reached on an unsuccessful answer or an empty page; the message is kept so
                // setUserVisibleHint can show it again as a toast.
                loadedMessage = answerModel.getMessage();
                isLoading = true;
                // Dialog and adapter changes are posted with runOnUiThread, as in every branch
                // here, since they touch views.
                mainActivity.runOnUiThread(() -> {
                    AlertDialog.Builder messageDialogBuilder = new AlertDialog.Builder(mainActivity);
                    messageDialogBuilder.setTitle(answerModel.getMessage());
                    messageDialogBuilder.setPositiveButton("OK", null);
                    AlertDialog messageDialog = messageDialogBuilder.create();
                    messageDialog.show();
                    // Removing the loader row leaves only the loaded products in the list.
                    mAdapter.removeLoader();
                });
            }
        } catch (Exception e){
            Log.d(ProductsFragment.class.getSimpleName(), "Exception on loading products: " + e.getMessage());
            isLoading = true;
            mainActivity.runOnUiThread(() -> {
                mAdapter.removeLoader();
            });
        }
    };

    /*
     * Action to error on products request
     */
    protected Action1<Throwable> onError = (erro) -> {
        Log.d(ProductsFragment.class.getSimpleName(), "Throwable error: " + erro.getMessage());
        // With isLoading left true the scroll listener asks for nothing more; only a filter, a
        // clear or a new view sends another request.
        isLoading = true;
        mainActivity.runOnUiThread(() -> {
            mAdapter.removeLoader();
        });
    };



    /**
     * ARQUITETURA - FILTER PRODUCTS
     */

    protected Action1<CategoriesAnswerModel> onCategoriesSuccess =  answerModel -> {

        Log.d(ProductsFragment.class.getSimpleName(), "" + answerModel);
        // The progress dialog from doCategoriesRequest is dismissed before the answer is checked,
        // so it closes on success, failure and exception alike.
        mainActivity.runOnUiThread(()->mProgressDialog.dismiss());

        try {
            if (answerModel.getSuccess()) {
                // The filter dialog is built only from a successful categories answer.
                mainActivity.runOnUiThread(()->showFilterProductsDialog(answerModel.getCategories()));
            } else {
                // An unsuccessful answer gets the same no-connection dialog as a thrown exception
                // or an error.
                mainActivity.runOnUiThread(() -> DialogMaker.dialogOK(mainActivity, "", mainActivity.getResources().getString(R.string.alert_dialog_msg_no_connection), false));
            }
        } catch (Exception e) {
            Log.d(ProductsFragment.class.getSimpleName(), "Exception on loading categories: " + e.getMessage());
            mainActivity.runOnUiThread(() -> DialogMaker.dialogOK(mainActivity, "", mainActivity.getResources().getString(R.string.alert_dialog_msg_no_connection), false));
        }

    };

    /*
     * Action to error on categories request
     */
    protected Action1<Throwable> onCategoriesError = (erro) -> {

        Log.d(ProductsFragment.class.getSimpleName(), "Throwable error: " + erro.getMessage());
        // Dismissal and the alert share one runnable, so the alert comes up after the progress
        // dialog is gone.
        mainActivity.runOnUiThread(() -> {
            mProgressDialog.dismiss();
            DialogMaker.dialogOK(mainActivity, "", mainActivity.getResources().getString(R.string.alert_dialog_msg_no_connection), false);
        });

    };

    /*
     * Parâmetros de busca
     */
    private String externalCode;
    /**
     * keyword and externalCode are null when their fields are left empty.
     */
    private String keyword;
    /**
     * Zero in category, minPoints or maxPoints means no filter; doRequest sends null for any value
     * that is not positive.
     */
    private int category;
    private int minPoints;
    private int maxPoints;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && !TextUtils.isEmpty(loadedMessage)) {
            // The last stored message is shown every time the fragment becomes visible to the
            // user. A fragment the pager shows before it is attached has none yet.
            Toast.makeText(getContext(), loadedMessage, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // ON CREATE
        super.onCreate(savedInstanceState);

        // The cast requires the host activity to be a MainActivity.
        mainActivity = (MainActivity) getActivity();

        mProgressDialog = new ProgressDialog(mainActivity);
        // Not cancelable, so it stays up until a categories callback dismisses it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_products, container, false); // init root view

        // Binding must come before loadRecyclerView, which uses productsRecyclerView as set by the
        // view binder.
        ButterKnife.bind(this, mRootView); // IOC

        setHasOptionsMenu(true); // anexando menu_productsfragment.xml na toolbar

        // loadRecyclerView also sends the first page request, so each new view starts again from
        // index 0.
        loadRecyclerView(); // inicializando recycler view

        return mRootView;
    }

    /*
     * ============================================================================================
     * METODOS LOCAIS
     * ============================================================================================
     */

    private void loadRecyclerView() {

        /*
         * Inicializando o Layoutmanager do recyclerview
         * Inicializando o Scroll Listener (responsavel por auxiliar a paginação de itens (recycler view))
         * Inicializando o Adapter da recycler view
         * Atribuindo adapter, layoutManager da recycler view
         */
        mLayoutManager = new LinearLayoutManager(mainActivity);
        productsRecyclerView.setLayoutManager(mLayoutManager);

        // Asks for the next page when the last item is visible and no request is in flight.
        productsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Example: with 10 items, a last visible position of 9 gives 9 + 1 >= 10 and
                // triggers a request.
                if (!isLoading && ((mLayoutManager.findLastVisibleItemPosition() + 1) >= mLayoutManager.getItemCount())) {
                    // Set before the request so later scroll events don't send it again; the
                    // callbacks decide when it is cleared.
                    isLoading = true;
                    doRequest(mSizeLoaded);
                }
            }

        });

        /*
         * Iniciando adapter
         */
        mAdapter = new ProductsAdapter(mainActivity);
        mSizeLoaded = 0;
        // isLoading stays true until the first page arrives, so scrolling can't trigger a second
        // request meanwhile.
        isLoading = true;

        productsRecyclerView.setAdapter(mAdapter);

        /*
         * Evento inicial o array esta vazio
         */
        doRequest(mSizeLoaded);

    }

    /**
     * The parameter shadows the field of the same name; every caller passes the field's current
     * value as the start index.
     */
    public void doRequest(int mSizeLoaded) {

        // A call within 300 ms of the last accepted one is dropped, not queued; the flag is
        // static, so it is shared by every instance.
        if(!shouldSkipCalls) {

            // Desabilitar outras requisicoes
            shouldSkipCalls = true;
            // Each accepted call takes a new number, and the filter below drops its answer if a
            // newer call has been made since.
            final int request = ++lastRequest;

            // Requests are allowed again after 300 ms whether or not the answer has arrived.
            mRootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    shouldSkipCalls = false;
                }
            }, 300);

            /*
             * Parâmetros de request para os produtos
             * Cpf : CPF do usuario atual
             * Start : indice inicial da lista
             * End : indice final da lista
             * Password : senha
             * Keyword / Outros : Filtros de produto
             */
            LoginModel loginModel = DevAppSingleton.getInstance().getLoginModel();

            // end is always start + THRESHOLD, for example 20 and 30. Category and point filters
            // that are zero or negative are passed as null.
            DevAppSingleton
                    .getInstance()
                    .getNetworkInterface()
                    .requestProducts(MaskEditor.unmask(DevAppSingleton.getInstance().getCpfMasked()), mSizeLoaded, mSizeLoaded + THRESHOLD , loginModel.getPassword(), externalCode, keyword, category > 0 ? String.valueOf(category) : null, minPoints > 0 ? String.valueOf(minPoints) : null, maxPoints > 0 ? String.valueOf(maxPoints) : null)
                    .filter(answer -> request == lastRequest)
                    .subscribe(onSuccess, onError);

        }
    }

    /*
     * ============================================================================================
     * TOOLBAR
     * ============================================================================================
     */

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_productsfragment, menu);

        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The search action starts the filter flow, which begins with a categories request.
            case R.id.action_search:
                doCategoriesRequest();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }

    }

    /*
     * ============================================================================================
     * FILTER PRODUCT
     * ============================================================================================
     */

    public void doCategoriesRequest(){

        // A progress dialog still showing from an earlier call is dismissed first; the dismiss and
        // the following show are posted to the UI thread in that order.
        if(mProgressDialog.isShowing()){
            mainActivity.runOnUiThread(()->mProgressDialog.dismiss());
        }

        mainActivity.runOnUiThread(()-> {
            mProgressDialog.setMessage("" + mainActivity.getResources().getString(R.string.alert_dialog_title_connection));
            mProgressDialog.show();
        });

        // The answer goes to onCategoriesSuccess or onCategoriesError, and both dismiss the
        // progress dialog.
        DevAppSingleton
                .getInstance()
                .getNetworkInterface()
                .requestCategories(0, 100)
                .subscribe(onCategoriesSuccess, onCategoriesError);

    }

    /**
     * Builds the filter dialog, fills it from the filter in use and sets up its buttons.
     */
    private void showFilterProductsDialog(List<CategoryModel> categories) {

        AlertDialog.Builder filterProductsDialog = new AlertDialog.Builder(mainActivity);

        filterProductsDialog.setTitle(mainActivity.getString(R.string.dialog_filter_products_title));

        filterProductsDialog.setView(R.layout.dialog_filter_products);

        // The positive button gets no listener here; its handler is attached after show, so a
        // failed check can keep the dialog open instead of letting the button close it.
        filterProductsDialog.setPositiveButton(R.string.dialog_filter_products_filter_button, null);
        // Clearing resets every filter field to its no-filter value and reloads the list from
        // index 0.
        filterProductsDialog.setNegativeButton(R.string.dialog_filter_products_clear_filter_button, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                externalCode = null;
                keyword = null;
                category = 0;
                minPoints = 0;
                maxPoints = 0;

                mSizeLoaded = 0;
                // Items are cleared before the request so the first page isn't appended to the old
                // list.
                mAdapter.clearItems();
                doRequest(mSizeLoaded);

            }

        });

        final AlertDialog filterDialog = filterProductsDialog.create();
        // The dialog is shown before findViewById and getButton are used, since its views and
        // buttons exist only then.
        filterDialog.show();

        filterDialog.findViewById(R.id.errorField).setVisibility(View.GONE);

        filterDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AppCompatEditText etExternalCode = (AppCompatEditText) filterDialog.findViewById(R.id.etExternalCode);

                AppCompatEditText etKeyword = (AppCompatEditText) filterDialog.findViewById(R.id.etKeyword);

                Spinner spCategory = (Spinner) filterDialog.findViewById(R.id.spCategory);

                AppCompatEditText etMinPoints = (AppCompatEditText) filterDialog.findViewById(R.id.etMinPoints);

                AppCompatEditText etMaxPoints = (AppCompatEditText) filterDialog.findViewById(R.id.etMaxPoints);

                // PRODUCT
                externalCode = null;
                // Empty text leaves the field null, so doRequest sends no value for it.
                if (etExternalCode.getText().length() > 0) {
                    externalCode = etExternalCode.getText().toString();
                }

                keyword = null;
                if (etKeyword.getText().length() > 0) {
                    keyword = etKeyword.getText().toString();
                }

                category = 0;
                if (spCategory.getSelectedItemPosition() < spCategory.getCount()) {
                    // The entry added last in this method has id 0, so choosing it leaves category
                    // at 0, meaning no filter.
                    CategoryModel selectedCategory = (CategoryModel) spCategory.getSelectedItem();
                    category = selectedCategory.getId();
                }

                // POINTS
                minPoints = 0;
                if (etMinPoints.getText().length() > 0) {
                    try {
                        minPoints = Integer.valueOf(etMinPoints.getText().toString());
                    } catch (NumberFormatException e) {
                        // More points than an int holds: no product costs that much.
                        minPoints = Integer.MAX_VALUE;
                    }
                }

                maxPoints = 0;
                if (etMaxPoints.getText().length() > 0) {
                    try {
                        maxPoints = Integer.valueOf(etMaxPoints.getText().toString());
                    } catch (NumberFormatException e) {
                        maxPoints = Integer.MAX_VALUE;
                    }
                }

                // Validating if minPoints less then maxpoints; a maximum of 0 is no maximum
                if (maxPoints == 0 || minPoints <= maxPoints) {

                    // Ocultando mensagem de erro
                    filterDialog.findViewById(R.id.errorField).setVisibility(View.GONE);

                    // Requesting com os novos parâmetros
                    mSizeLoaded = 0;
                    // Resetting mSizeLoaded and clearing the items restart paging from index 0
                    // under the new filter, and the lastRequest check drops any page still coming
                    // for the old one.
                    mAdapter.clearItems();
                    doRequest(mSizeLoaded);

                    // The dialog closes only when the range passes the check.
                    filterDialog.dismiss();

                } else {

                    // Example: a minimum of 500 with a maximum of 200 lands here and the dialog
                    // stays open; a minimum of 500 with an empty maximum passes, since a maxPoints
                    // of 0 counts as no maximum.
                    TextView errorField = ((TextView) filterDialog.findViewById(R.id.errorField));
                    errorField.setText("A pontuação máxima não pode ser inferior a mínima");
                    errorField.setVisibility(View.VISIBLE);

                }

            }

        });

        // The same views are looked up again to fill the form with the filter in use, so reopening
        // the dialog shows the last applied values.
        final AppCompatEditText etExternalCode = (AppCompatEditText) filterDialog.findViewById(R.id.etExternalCode);

        final AppCompatEditText etKeyword = (AppCompatEditText) filterDialog.findViewById(R.id.etKeyword);

        final Spinner spCategory = (Spinner) filterDialog.findViewById(R.id.spCategory);

        final AppCompatEditText etMinPoints = (AppCompatEditText) filterDialog.findViewById(R.id.etMinPoints);

        final AppCompatEditText etMaxPoints = (AppCompatEditText) filterDialog.findViewById(R.id.etMaxPoints);

        // PRODUCT
        if (externalCode != null) {
            etExternalCode.setText(externalCode);
        }

        if (keyword != null) {
            etKeyword.setText(keyword);
        }

        // Zero means unset, so the field stays empty instead of showing 0.
        if (minPoints > 0) {
            etMinPoints.setText(String.valueOf(minPoints));
        }

        if (maxPoints > 0) {
            etMaxPoints.setText(String.valueOf(maxPoints));
        }

        // Categories are copied into a list of Object for the generic adapter, with a no-category
        // entry of id 0 added last.
        List<Object> categoriesList = new ArrayList<>();
        categoriesList.addAll(categories);
        categoriesList.add(new CategoryModel(0, getString(R.string.dialog_filter_products_no_category_selected)));

        GenericSpinnerAdapter categoriesSpinnerAdapter = new GenericSpinnerAdapter(mainActivity, android.R.layout.simple_spinner_item, categoriesList);
        spCategory.setAdapter(categoriesSpinnerAdapter);
        spCategory.setSelection(categoriesSpinnerAdapter.getCount());

        // Moves the selection to the entry whose id equals the current category, if one matches.
        for (int idx = 0; idx < categories.size(); idx++) {
            CategoryModel categoryModel = categories.get(idx);
            // category is boxed here so it can be compared with equals against the id object.
            if(categoryModel.getId().equals(category)) {
                spCategory.setSelection(idx);
            }
        }

    }

}
