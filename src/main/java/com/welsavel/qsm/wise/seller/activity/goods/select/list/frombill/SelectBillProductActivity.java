/*
 * Screen for picking products to return from an existing bill. onResume builds the fragment and
 * presenter from the intent extras, either for a new bill id or for a return trip marked "isBack".
 * EventBus events from other screens replace the repository and keep the bottom count and the
 * finish button in sync. Confirming posts the presenter's finish event and closes the screen. The
 * activity registers on EventBus in onCreate and unregisters in onDestroy. onNewIntent swaps in
 * the new intent so that the next onResume reads its extras.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.list.frombill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.ActivityUtils;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.goods.select.ProductSelectRepository;
import com.welsavel.qsm.wise.seller.activity.goods.select.event.NotifyProductSelectRepositoryEvent;
import com.welsavel.qsm.wise.seller.activity.goods.select.event.ShowSelectedProductEvent;
import com.welsavel.qsm.wise.seller.activity.goods.select.selected.ProductSelectedListActivity;
import com.welsavel.qsm.wise.seller.activity.goods.select.util.ProductSelectLaunchUtil;
import com.welsavel.qsm.wise.seller.activity.goods.select.view.AutoVerticalScrollTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectBillProductActivity extends BaseActivity {
    private SelectBillProductContract.BillProductPresenter presenter;

    private Button finishButton;
    private LinearLayout selectedLayout;
    private AutoVerticalScrollTextView selectedTextView;
    /**
     * The count currently displayed. showSelectedCount compares new values against it to decide
     * whether to play the scroll animation.
     */
    private double selectedCount;

    private String billId;

    /**
     * Compared by reference against getIntent(), so only a newly delivered intent object triggers
     * a rebuild.
     */
    private Intent appliedBackIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_select_bill_product);

        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title);
        titleBarView.setTitle("选择退货商品");
        titleBarView.setBtnLeftOnClickListener(v -> onBackClick(v));

        selectedLayout = (LinearLayout) findViewById(R.id.ll_selected);
        selectedLayout.setOnClickListener(v -> onSelectedClick(v));

        selectedTextView = (AutoVerticalScrollTextView) findViewById(R.id.tv_selected);
        // Setting selectedCount to 0 here means the showSelectedCount(0) call below sees no change
        // and skips the scroll animation.
        updateSelectedText(0);

        finishButton = (Button) findViewById(R.id.btn_finish);
        finishButton.setOnClickListener(v -> onFinishClick(v));

        // Must run after finishButton is assigned, because it toggles the button's clickability
        // and colour.
        showSelectedCount(0);
    }

    private void onBackClick(View v) {
        returnToBill();
    }

    private void onSelectedClick(View v) {
        openSelectedList();
    }

    private void onFinishClick(View v) {
        confirmSelection();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning with "isBack" rebuilds the repository once for each delivered intent, reusing
        // the presenter when one exists.
        if (getIntent().getBooleanExtra("isBack", false)) {
            if (getIntent() == appliedBackIntent) {
                return;
            }
            appliedBackIntent = getIntent();
            ProductSelectRepository productRepository = ProductSelectLaunchUtil.putIntentDataToProductSelectBean(getIntent());
            if (presenter == null) {
                // Reuses a fragment already attached under R.id.fragment so that a second copy is
                // not added.
                SelectBillProductFragment fragment = (SelectBillProductFragment)
                        getSupportFragmentManager().findFragmentById(R.id.fragment);
                if (fragment == null) {
                    fragment = SelectBillProductFragment.newInstance();
                    ActivityUtils.addFragmentToActivity(
                            getSupportFragmentManager(), fragment, R.id.fragment);
                }
                presenter = new SelectBillProductPresenter(
                        fragment, productRepository);
            } else {
                presenter.setData(productRepository);
            }
            // updateSelectedText stores the new count first, so showSelectedCount then sees no
            // change. This path updates the button and text without the scroll animation.
            updateSelectedText(productRepository.getSelectedCount());
            showSelectedCount(productRepository.getSelectedCount());
        } else {
            // Without "isBack", the screen is rebuilt only when the intent's bill id differs from
            // the last one handled. Reopening the same bill keeps the current presenter.
            if (getIntent().hasExtra("billId") && !getIntent().getStringExtra("billId").equals(billId)) {
                billId = getIntent().getStringExtra("billId");
                SelectBillProductFragment fragment = (SelectBillProductFragment)
                        getSupportFragmentManager().findFragmentById(R.id.fragment);
                if (fragment == null) {
                    fragment = SelectBillProductFragment.newInstance();
                    ActivityUtils.addFragmentToActivity(
                            getSupportFragmentManager(), fragment, R.id.fragment);
                }

                ProductSelectRepository productRepository = ProductSelectLaunchUtil.putIntentDataToProductSelectBean(getIntent());
                LogUtil.show("repository", productRepository.toJson());

                // A new presenter is made for each new bill, binding the fragment to that bill's
                // repository.
                presenter = new SelectBillProductPresenter(fragment, productRepository);
            }
        }

    }

    private void returnToBill() {
        // When opened from the selected list, the screen just closes. Otherwise it goes back to a
        // bill list chosen by bill type: type 2 opens the sales list with
        // "returnedSale_selectBuy", and any other type opens the buy list. This step needs a
        // presenter to exist.
        if (getIntent().getBooleanExtra("isFromSelected", false)) {
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("isFromSelect", true);
            if (presenter.getData().getBillType() == 2) {
                intent.putExtra("classType", "returnedSale_selectBuy");
                intent.setAction(WiseActions.SaleList_Action);
            } else {
                intent.putExtra("classType", WiseActions.BuyReturnAdd_Action);
                intent.setAction(WiseActions.BuyList_Action);
            }
            startActivityForResult(intent, 11);
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            // The screen finishes right after starting the list, so it never receives the
            // request-code-11 result itself.
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent() would keep returning the old intent and onResume would ignore
        // the new extras.
        setIntent(intent);
    }

    private void openSelectedList() {
        Intent intent = new Intent(this, ProductSelectedListActivity.class);
        // The repository travels to the selected list as a JSON string, not as a shared object.
        intent.putExtra("productSelectRepository", presenter.getData().toJson());
        LogUtil.show("productSelectRepository", presenter.getData().toJson());
        startActivity(intent);
    }

    private void confirmSelection() {
        // Posted before finish so that subscribers receive the selection while this screen closes.
        EventBus.getDefault().post(presenter.getFinishEvent());
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void showSelectedCount(double selectCount) {
        // A count of 0 disables the finish button and greys its text. Any other count enables it.
        // When the count differs from the shown one, for example going from 2 to 3, the text
        // scrolls via next() and then shows "3".
        if (selectCount == 0) {
            finishButton.setClickable(false);
            finishButton.setTextColor(getResources().getColor(R.color.list_item_bottom));
        } else {
            finishButton.setClickable(true);
            finishButton.setTextColor(getResources().getColor(R.color.text_color_six));
        }
        if (selectedCount != selectCount) {
            selectedTextView.next();
            updateSelectedText(selectCount);
        }
    }

    private void updateSelectedText(double selectCount) {
        selectedCount = selectCount;
        // Formatted with the user's count decimal digits; any count above 99, such as 120, shows
        // "99+".
        String splitSelectCount = StringUtil.formatCount(selectCount, UserLoginInfo.getInstances().getCountDecimalDigits());
        String selectCountStr = selectCount > 99 ? "99+" : splitSelectCount;
        selectedTextView.setText(selectCountStr);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateRepository(NotifyProductSelectRepositoryEvent event) {
        // Another screen has changed the selection, so the repository is replaced and the count
        // refreshed on the main thread. This needs the presenter to have been built in onResume.
        presenter.setData(event.getProductSelectRepository());
        showSelectedCount(presenter.getData().getSelectedCount());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptFinish(ShowSelectedProductEvent event) {
        // Only a settle event closes this screen; other ShowSelectedProductEvent posts are ignored
        // here.
        if (event.isSettle()) {
            finish();
        }
    }

}
