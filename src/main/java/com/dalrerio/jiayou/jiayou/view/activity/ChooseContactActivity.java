/*
 * Lets the user pick a traveller from the stored passenger list and hand it back to the calling
 * screen, or add, edit and delete entries. `initView` reads the caller's `passenger` and
 * `position` extras, gives the passenger to the presenter and asks it for the list. The presenter
 * answers through `showAllPassengers`, which stores the list and rebuilds the adapter. The
 * adapter's callbacks index into that same stored list: a checked row finishes with the chosen
 * passenger, while add, edit or delete go through other screens or the presenter. Any successful
 * result from the add or edit screens triggers a fresh load.
 */
package com.dalrerio.jiayou.jiayou.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.adapter.CurrentPassengerAdapter;
import com.dalrerio.jiayou.jiayou.contract.PassengerContract;
import com.dalrerio.jiayou.jiayou.model.Passenger;
import com.dalrerio.jiayou.jiayou.presenters.PassengerPresenter;
import com.dalrerio.jiayou.jiayou.view.widgets.DividerDecoration;

import java.util.List;

public class ChooseContactActivity extends BaseActivity<PassengerContract.PassengerPresenterInterface>
    implements PassengerContract.PassengerView {

  private static final String TAG = "ChooseContactActivity";
  @BindView(R.id.rv_passenger)
  RecyclerView passengerRecyclerView;
  @BindView(R.id.tv_common_title)
  TextView titleText;

  @BindView(R.id.iv_common_left)
  ImageView titleLeft;

  @BindView(R.id.iv_common_right)
  ImageView titleRight;

  @BindView(R.id.et_search)
  EditText editSearch;

  @BindView(R.id.tv_current_passenger)
  TextView listHeader;
  private Context mContext;
  private CurrentPassengerAdapter<Passenger> mPassengerAdapter;
  /**
   * Passenger sent by the caller; its `getMinor()` picks the header label and the child flag for
   * new contacts, so the extra must be present.
   */
  private Passenger passenger;
  /**
   * Latest list from the presenter; adapter callbacks use row indexes into it, so it must be the
   * same list the current adapter was built with.
   */
  private List<Passenger> passengers;
  /**
   * Caller's slot index, -1 when the extra is absent; it is only echoed back unchanged in the
   * result so the caller knows which slot to fill.
   */
  private int position;
  /**
   * `onActivityResult` does not tell this code apart from `ADD_NEW_CONTACT`; any `RESULT_OK` just
   * reloads the list.
   */
  private static final int REQUEST_EDIT_CONTACT = 41;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_choose_contact);
    // Binding must come before `initView`, which uses the bound views straight away.
    ButterKnife.bind(this);
    initView();
  }

  private static final int ADD_NEW_CONTACT = 1;

  @Override protected PassengerContract.PassengerPresenterInterface createPresenter() {
    return new PassengerPresenter();
  }

  void initView() {
    titleText.setText("已有出行人信息");
    titleRight.setImageResource(R.drawable.add);
    mContext = this;
    // A missing extra leaves this null, and the header text below then throws when it calls
    // `getMinor()`.
    passenger = (Passenger) getIntent().getSerializableExtra("passenger");
    getmPresenter().initWithPassenger(passenger);
    position = getIntent().getIntExtra("position", -1);
    listHeader.setText(String.format("当前游客（%s）", passenger.getMinor() ? "儿童" : "成人"));

    editSearch.setOnKeyListener(new View.OnKeyListener() {
      @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of Enter starts a search, so one press searches once; returning true
        // consumes it.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
          if (keyCode == KeyEvent.KEYCODE_ENTER) {
            String searchKey = editSearch.getText().toString();
            // The typed text is the only thing that differs from the initial load, which passes
            // null as the key.
            getmPresenter().getAllPassengers(searchKey, 0, 500);
            return true;
          }
        }
        return false;
      }
    });

    // Results come back asynchronously through `showAllPassengers`, not as a return value.
    getmPresenter().getAllPassengers(null, 0, 500);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_choose_contact, menu);
    return true;
  }

  @OnClick(R.id.iv_common_left) public void onTitleLeftClicked() {
    finish();
  }

  @OnClick(R.id.iv_common_right) public void onTitleRightClicked() {
    Intent intent = new Intent(this, AddNewContactActivity.class);
    Passenger newPassenger = new Passenger();
    // The new contact inherits the current passenger's child flag as "1" or "0", so the add screen
    // opens in the same category.
    newPassenger.setIsChildren(passenger.getMinor() ? "1" : "0");
    intent.putExtra(AddNewContactActivity.KEY_PASSENGER, newPassenger);
    startActivityForResult(intent, ADD_NEW_CONTACT);
  }

  /**
   * Required by the view contract; this screen only reacts to list results.
   */
  @Override public void showPassenger(final Passenger passenger) {

  }

  @OnClick(R.id.search_bar) public void onSearchAreaClicked() {
    // The keyboard is forced visible only when the field actually took focus.
    if (editSearch.requestFocus()) {
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
  }

  /**
   * Runs on every list result, so each load replaces the adapter with a new one over the new list.
   */
  private void initPassengerAdapter() {

    LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
    passengerRecyclerView.setLayoutManager(mLayoutManager);

    passengerRecyclerView.setHasFixedSize(true);

    DividerDecoration decoration = new DividerDecoration(mContext, LinearLayoutManager.VERTICAL);
    decoration.setStartOffSet(getResources().getDimensionPixelOffset(R.dimen.item_padding));
    decoration.setEndOffSet(getResources().getDimensionPixelOffset(R.dimen.item_padding));

    // `addItemDecoration` stacks decorations, so it is added only on the first build, while no
    // adapter exists yet; later rebuilds reuse it.
    if (mPassengerAdapter == null) passengerRecyclerView.addItemDecoration(decoration);

    mPassengerAdapter = new CurrentPassengerAdapter<>(passengers, new CurrentPassengerAdapter.RecyclerViewClickListener() {
      @Override public void onItemChecked(View v, int position) {
        Log.d(TAG, "onItemChecked() called with: v = [" + v + "], position = [" + position + "]");

        // Unchecks the previously selected row's radio button before finishing, if that row still
        // has a bound holder.
        CurrentPassengerAdapter.PassengerViewHolder viewHolder;
        // The previously selected row may be scrolled off screen and have no view holder.
        if (mPassengerAdapter.getSelectedPosition() != -1 &&
            (viewHolder = (CurrentPassengerAdapter.PassengerViewHolder) passengerRecyclerView.findViewHolderForAdapterPosition(mPassengerAdapter.getSelectedPosition()))
                != null
            && viewHolder.radioButton != null) {
          ((CurrentPassengerAdapter.PassengerViewHolder) passengerRecyclerView.findViewHolderForAdapterPosition(mPassengerAdapter.getSelectedPosition())).radioButton.setChecked(
              false);
          ((CurrentPassengerAdapter.PassengerViewHolder) passengerRecyclerView.findViewHolderForAdapterPosition(mPassengerAdapter.getSelectedPosition())).setSelected(
              false);
        }
        Intent intent = new Intent();

        Log.d(TAG, "onItemChecked() called with: v = [" + v + "], SelectedPosition = [" + mPassengerAdapter.getSelectedPosition() + "]");
        // The listener's `position` parameter shadows the field: the row index picks the
        // passenger, and `ChooseContactActivity.this.position` returns the caller's slot.
        intent.putExtra("passenger", passengers.get(position));
        intent.putExtra("position", ChooseContactActivity.this.position);
        ChooseContactActivity.this.setResult(RESULT_OK, intent);
        ChooseContactActivity.this.finish();
      }

      @Override public void onLayoutClicked(final View v, final int position) {
        // NO_POSITION means the row has no adapter position, so there is nothing to edit.
        if (position != RecyclerView.NO_POSITION) {
          Intent intent = new Intent(ChooseContactActivity.this, AddNewContactActivity.class);
          intent.putExtra(AddNewContactActivity.KEY_PASSENGER, passengers.get(position));
          startActivityForResult(intent, REQUEST_EDIT_CONTACT);
        }
      }

      @Override public void onLayoutLongClicked(final View v, final int position) {
        if (position != -1) {
          new AlertDialog.Builder(ChooseContactActivity.this).setMessage("确定删除该联系人？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              // Deletion happens only on confirm; the negative button has no listener and just
              // dismisses the dialog.
              mPresenter.deletePassenger(passengers.get(position));
            }
          }).setNegativeButton("取消", null)
              .show();
        }
      }
    });

    passengerRecyclerView.setAdapter(mPassengerAdapter);
  }

  @Override public void submitAddPassenger(final Passenger passenger) {

  }

  /**
   * An empty list still rebuilds the adapter, so old rows are cleared. A null list only shows the
   * message and leaves the previous adapter in place, together with the list it was built with.
   */
  @Override public void showAllPassengers(final List<Passenger> passengers) {
    if (passengers != null) {
      this.passengers = passengers;
      if (passengers.size() == 0) {
        showErrorMessage("没有乘客信息");
      }
      initPassengerAdapter();
    } else {
      showErrorMessage("没有乘客信息");
    }
  }

  /**
   * Both request codes are handled alike, and `data` is ignored. The reload uses a null key, so
   * any search filter is dropped.
   */
  @Override protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    Log.d(TAG, "onActivityResult: ");
    if (resultCode == RESULT_OK) {
      Log.d(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
      getmPresenter().getAllPassengers(null, 0, 500);
    }
  }
}
