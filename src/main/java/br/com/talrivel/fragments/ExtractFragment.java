/*
 * Lets the user pick optional start and end dates, validates them, and loads the points statement
 * into a RecyclerView page by page. A filter click, the erase menu item and the page becoming
 * visible all go through dateValidation, which on valid input calls startRequest to clear the list
 * and fetch from offset zero. Scrolling to the last item fetches the next page while isFilterClick
 * is set and isLoading is clear. The onSuccess and onError callbacks update those flags, the item
 * count and the three point totals, and post UI work to the main thread.
 */
package br.com.talrivel.fragments;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import br.com.talrivel.R;
import br.com.talrivel.activities.TradesActivity;
import br.com.talrivel.adapters.ExtractAdapter;
import br.com.talrivel.manager.DevAppActivity;
import br.com.talrivel.manager.DevAppSingleton;
import br.com.talrivel.models.ExtractModel;
import br.com.talrivel.util.DialogMaker;
import br.com.talrivel.util.DividerItemDecoration;
import br.com.talrivel.util.GeneralUtilities;
import br.com.talrivel.util.MaskEditor;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import rx.functions.Action1;

/**
 * Shows the points statement as a list loaded in pages of THRESHOLD items, optionally filtered by
 * a start and end date in dd/MM/yyyy.
 */
public class ExtractFragment extends Fragment {

  @Bind(R.id.recyclerView)
  protected RecyclerView recyclerView;
  @Bind(R.id.extractStartTime)
  protected AppCompatEditText extractStartTime;
  @Bind(R.id.extractEndTime)
  protected AppCompatEditText extractEndTime;
  @Bind(R.id.filterButton)
  protected AppCompatButton filterButton;

  @Bind(R.id.totalPointsToUse)
  protected AppCompatTextView totalPointsToUse;
  @Bind(R.id.extractPoints)
  protected AppCompatTextView extractPoints;
  @Bind(R.id.expiredPoints)
  protected AppCompatTextView expiredPoints;

  /**
   * Each request asks for THRESHOLD items, and a reply with fewer items is treated as the last
   * page.
   */
  private static final int THRESHOLD = 20;
  /**
   * While true, the scroll listener requests nothing: set during a request and once no more pages
   * should be fetched.
   */
  private boolean isLoading = false;
  /**
   * Paging needs this true; a valid filter sets it, while a short last page, a failure or an
   * invalid filter clears it.
   */
  private boolean isFilterClick = false;
  /**
   * The date callback sends the picked date to the end field for 1 and to the start field for any
   * other value.
   */
  private int mSelectedElement = 0;
  /**
   * Copied from the two fields by dateValidation and sent with every page request.
   */
  private String requestLeft = "";
  private String requestRight = "";
  /**
   * Items received so far, used as the start offset of the next page.
   */
  private int quantityElements = 0;
  // Datepicker
  private Calendar mCalendar;
  DatePickerDialog mDateChoosePicker;
  // Main Stuff
  private DevAppActivity mainActivity;
  private View mRootView;

  ExtractAdapter mAdapter;
  LinearLayoutManager linearLayoutManager;

  @OnClick(R.id.extractStartTime)
  protected void onLeftClick() {
    mSelectedElement = 0;
    showDateDialog();
  }

  @OnClick(R.id.extractEndTime)
  protected void onRightClick() {
    mSelectedElement = 1;
    showDateDialog();
  }

  @OnClick(R.id.filterButton)
  protected void onClickFilter() {
    dateValidation();
  }

  /**
   * One dialog serves both fields, so mSelectedElement must be set before this call.
   */
  protected void showDateDialog() {
    mDateChoosePicker.show();
  }

  /********************************************************************************************
   * Overrides
   ********************************************************************************************/
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    mRootView = inflater.inflate(R.layout.fragment_extract, container, false);
    // Binding has to come before initWidgets, which reads the bound views.
    ButterKnife.bind(this, mRootView);
    setHasOptionsMenu(true);

    initWidgets();
    return mRootView;
  }

  /********************************************************************************************
   * Local Methods and Styling
   ********************************************************************************************/
  private void initWidgets() {

    mainActivity = (DevAppActivity) getActivity();
    mCalendar = Calendar.getInstance();

    // The dialog opens on the date the widgets were built.
    mDateChoosePicker = new DatePickerDialog(mainActivity, (datePicker, year, monthOfYear, dayOfMonth) -> {

      // Pads the day and the month to two digits and turns the zero-based month into 1 to 12, so
      // day 5 with month index 0 gives 05 and 01, matching the dd/MM/yyyy pattern the validators
      // parse.
      final String strDay = dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "";
      final String strMonth = (monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1) + "";
      final String mDate = String.format("%s/%s/%d", strDay, strMonth, year);
      final AppCompatEditText tempText;
      switch (mSelectedElement) {
        case 1:
          tempText = extractEndTime;
          break;
        default:
          tempText = extractStartTime;
          break;
      }
      tempText.setText(mDate);
      tempText.clearFocus();
    }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));

    // Every dismissal clears focus from both fields, so focusing a field again reopens the picker
    // through its focus listener.
    mDateChoosePicker.setOnDismissListener(dialog -> {
      extractStartTime.clearFocus();
      extractEndTime.clearFocus();
    });

    // Gaining focus opens the picker just as a click does.
    extractStartTime.setOnFocusChangeListener((v, hasFocus) -> {
      if (hasFocus) {
        mSelectedElement = 0;
        showDateDialog();
      }
    });

    extractEndTime.setOnFocusChangeListener((v, hasFocus) -> {
      if (hasFocus) {
        mSelectedElement = 1;
        showDateDialog();
      }
    });

    linearLayoutManager = new LinearLayoutManager(mainActivity);
    mAdapter = new ExtractAdapter(mainActivity);

    recyclerView.setLayoutManager(linearLayoutManager);
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (!isLoading) {
          final int pastVisibleItems = linearLayoutManager.findLastVisibleItemPosition();
          final int totalItemCount = linearLayoutManager.getItemCount();

          // With 20 items loaded and position 19 visible, 19 + 1 >= 20, so doRequest(20) asks for
          // the next page; isLoading is raised first so later scroll events don't repeat it.
          if ((pastVisibleItems + 1) >= totalItemCount && isFilterClick) {
            isLoading = true;
            doRequest(quantityElements);
          }
        }
      }
    });

    recyclerView.setHasFixedSize(false);
    recyclerView.addItemDecoration(new DividerItemDecoration(mainActivity, LinearLayoutManager.VERTICAL));
    recyclerView.setAdapter(mAdapter);


    // Goes through dateValidation with the still-empty fields, so the first page loads unfiltered
    // once the view is built.
    filterButton.performClick();
  }

  @Override
  public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
    inflater.inflate(R.menu.menu_extractfragment, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {

    switch (item.getItemId()) {

      // Clears both filters and reloads from the first page through the normal validation path.
      case R.id.action_erase:
        requestLeft = "";
        requestRight = "";
        extractStartTime.setText("");
        extractEndTime.setText("");

        filterButton.performClick();
        break;

      case R.id.action_trade:

        final Intent mTradesIntent = new Intent(mainActivity, TradesActivity.class);
        mainActivity.startActivity(mTradesIntent);
        mainActivity.overridePendingTransition(R.animator.anim_slide_in_left, R.animator.anim_slide_out_left);
        break;

      default:
        return super.onOptionsItemSelected(item);
    }

    return true;
  }

  /**
   * RxJavaSection
   */

  protected Action1<ExtractModel> onSuccess = answerModel -> {
    Log.d(ExtractFragment.class.getSimpleName(), "" + answerModel);
    try {
      // With quantityElements at 20, a full page of 20 keeps paging open and moves the offset to
      // 40, while a page of 7 moves it to 27 and ends paging by raising isLoading and clearing
      // isFilterClick.
      if (answerModel.getSuccess() && answerModel.getItens().size() > 0) {
        if (answerModel.getItens().size() < THRESHOLD) {
          isLoading = true;
          isFilterClick = false;
          quantityElements += answerModel.getItens().size();
          // The callback may run off the main thread, so adapter and label changes are posted;
          // addItems gets false here and true for a full page.
          mainActivity.runOnUiThread(() -> mAdapter.addItems(answerModel.getItens(), false));
        } else {
          isLoading = false;
          quantityElements += answerModel.getItens().size();
          mainActivity.runOnUiThread(() -> mAdapter.addItems(answerModel.getItens(), true));
        }

      } else {
        // An empty or unsuccessful reply removes the loader and blocks further paging but leaves
        // the item count unchanged.
        isLoading = true;
        mainActivity.runOnUiThread(() -> mAdapter.removeLoader());
      }

      // The labels change only when all three totals are present, and a failure here is only
      // logged, so it never reaches the outer catch, which would end paging.
      try {
        if (answerModel.getExpiredPoints() != null && answerModel.getTotalPoints() != null && answerModel.getUsedPoints() != null) {
          mainActivity.runOnUiThread(() -> {
            totalPointsToUse.setText("" + GeneralUtilities.thousandFormat(answerModel.getTotalPoints()));
            extractPoints.setText("" + GeneralUtilities.thousandFormat(answerModel.getUsedPoints()));
            expiredPoints.setText("" + GeneralUtilities.thousandFormat(answerModel.getExpiredPoints()));
          });
        }

      } catch (final Exception e) {
        Log.d(ExtractFragment.class.getSimpleName(), "Exception on bind: " + e.getMessage());
      }

    } catch (final Exception e) {
      Log.d(ExtractFragment.class.getSimpleName(), "Exception on loading products: " + e.getMessage());

      // Any exception while handling the page, such as missing items, ends paging the same way
      // onError does.
      isLoading = true;
      isFilterClick = false;
      mainActivity.runOnUiThread(() -> mAdapter.removeLoader());
    }

  };

  protected Action1<Throwable> onError = erro -> {
    Log.d(ExtractFragment.class.getSimpleName(), "Throwable error: " + erro.getMessage());

    // After a failure, loading resumes only through a new filter click, an erase or the page
    // becoming visible again.
    isLoading = true;
    isFilterClick = false;
    mainActivity.runOnUiThread(() -> mAdapter.removeLoader());
  };


  /**
   * The start offset and end offset passed to makeExtract always differ by THRESHOLD.
   */
  private void doRequest(int mSizeLoaded) {

    // The getCpfMasked value is unmasked before sending, and a request with mSizeLoaded 40 asks
    // for offsets 40 to 60.
    DevAppSingleton
        .getInstance()
        .getNetworkInterface()
        .makeExtract(MaskEditor.unmask(DevAppSingleton.getInstance().getCpfMasked()), mSizeLoaded, mSizeLoaded + THRESHOLD, requestLeft, requestRight)
        .subscribe(onSuccess, onError);

  }

  private void startRequest() {
    // isLoading is raised first so the scroll listener can't start a second request while the
    // first page is in flight.
    isLoading = true;
    quantityElements = 0;
    // Rows from the previous filter are dropped, and the loader row stays until a reply or error
    // arrives.
    mAdapter.clearItems();
    mAdapter.addLoader();
    doRequest(quantityElements);
  }

  private void dateValidation() {
    requestLeft = extractStartTime.getText().toString();
    requestRight = extractEndTime.getText().toString();
    // Both fields empty loads unfiltered, a single filled field is checked on its own, and two
    // filled fields must both parse with start not after end; only a valid case sets isFilterClick
    // and reloads.
    if (requestLeft.length() == 0 && requestRight.length() == 0) {
      isFilterClick = true;
      startRequest();
    } else if (requestLeft.length() > 0 && requestRight.length() == 0) {
      if (validateSingleDate(requestLeft)) {
        isFilterClick = true;
        startRequest();
      } else {
        isFilterClick = false;
        // Only the stored filter is cleared; the field keeps the rejected text and the list
        // already shown stays.
        requestLeft = "";
        showError();
      }
    } else if (requestRight.length() > 0 && requestLeft.length() == 0) {
      if (validateSingleDate(requestRight)) {
        isFilterClick = true;
        startRequest();
      } else {
        isFilterClick = false;
        requestRight = "";
        showError();
      }
    } else {
      if (validateTime()) {
        isFilterClick = true;
        startRequest();
      } else {
        isFilterClick = false;
        showError();
      }
    }
  }


  private void showError() {
    DialogMaker.dialogOK(mainActivity,
        mainActivity.getResources().getString(R.string.alert_dialog_title_error_pattern),
        mainActivity.getResources().getString(R.string.extract_invalid_time), false);
  }

  /**
   * True when the text parses with dd/MM/yyyy; a ParseException is logged and gives false.
   */
  private boolean validateSingleDate(String mTime) {

    boolean result = false;
    try {
      SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
      Date focusDate = format.parse(mTime);
      if (focusDate != null) {
        result = true;
      }
    } catch (ParseException e) {
      Log.d(ExtractFragment.class.getName(), "" + e.getMessage());
    }

    return result;
  }

  /**
   * Reads both fields again and accepts a start on or before the end; if either fails to parse,
   * the result stays false.
   */
  private boolean validateTime() {
    boolean result = false;
    try {
      SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
      Date leftDate = format.parse(extractStartTime.getText().toString());
      Date rightDate = format.parse(extractEndTime.getText().toString());
      if (leftDate.equals(rightDate))
        result = true; // return true if equal
      else if (leftDate.before(rightDate))
        result = true; // return true if start is before end
      else
        result = false;  // return false if start is after end
    } catch (ParseException e) {
      Log.d(ExtractFragment.class.getName(), "" + e.getMessage());
    }

    return result;
  }


  @Override
  public void setUserVisibleHint(final boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Each time the page becomes visible, the filter is reset and the list reloads from the start.
    // A page shown before its view is built loads when the view is built.
    if (isVisibleToUser && mainActivity != null) {
      super.onResume();

      // mainActivity is set only in initWidgets, so the check above keeps this reset away from
      // views that aren't bound yet.
      requestLeft = "";
      requestRight = "";
      extractStartTime.setText("");
      extractEndTime.setText("");

      // With both fields now empty, the click takes the unfiltered branch of dateValidation and
      // restarts from offset 0.
      filterButton.performClick();
    }
  }

}
