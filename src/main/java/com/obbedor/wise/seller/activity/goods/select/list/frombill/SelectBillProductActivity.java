/*
 * Hosts the screen for picking return products out of an existing bill. onResume sets everything
 * up: it reuses or adds the list fragment, builds the presenter from a repository rebuilt out of
 * the intent, and wires the title bar, the selected-count strip and the finish button. It does
 * this only when the intent's billId differs from the one last loaded. onNewIntent stores the new
 * intent so the next onResume sees the new bill. EventBus keeps the repository and count in sync
 * between onCreate and onDestroy.
 */
package com.obbedor.wise.seller.activity.goods.select.list.frombill;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.ActivityUtils;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedListActivity;
import com.obbedor.wise.seller.activity.goods.select.ProductSelectRepository;
import com.obbedor.wise.seller.activity.goods.select.event.NotifyProductSelectRepositoryEvent;
import com.obbedor.wise.seller.activity.goods.select.event.ShowSelectedProductEvent;
import com.obbedor.wise.seller.activity.goods.select.selected.ProductSelectedListActivity;
import com.obbedor.wise.seller.activity.goods.select.util.ProductSelectLaunchUtil;
import com.obbedor.wise.seller.activity.goods.select.view.AutoVerticalScrollTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 从单据选择商品--主页面
 */
public class SelectBillProductActivity extends BaseActivity {

    /**
     * Rebuilt in onResume for each new bill. The handlers below use it, so they assume a bill has
     * already been loaded.
     */
    private SelectBillProductContract.SelectBillPresenter presenter;

    private String billId;  // 上一次加载的单据ID，用于判断当前单据是否已加载

    private double selectedCount;
    private LinearLayout selectedLayout;
    private AutoVerticalScrollTextView selectedText;
    private Button finishButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_select_bill_product);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Setup is skipped when resuming with the same billId, so coming back from another screen
        // leaves the fragment, presenter and views as they were.
        if( getIntent().hasExtra("billId") && !getIntent().getStringExtra("billId").equals(billId) )
        {
            billId = getIntent().getStringExtra("billId") ;

            // The fragment is looked up first, so loading a new bill reuses the one already in the
            // container instead of adding another.
            SelectBillProductFragment selectFragment = (SelectBillProductFragment) getSupportFragmentManager().findFragmentById(R.id.fragment) ;
            if(selectFragment == null){
                selectFragment = SelectBillProductFragment.newInstance() ;
                ActivityUtils.addFragmentToActivity( getSupportFragmentManager(), selectFragment, R.id.fragment ) ;
            }

            ProductSelectRepository repository = ProductSelectLaunchUtil.putIntentDataToProductSelectBean(getIntent());
            LogUtil.d("repository",repository.toJson());
            // The presenter gets the fragment as its view and the repository as its data.
            presenter = new SelectBillProductPresenter( selectFragment, repository ) ;

            TitleBarView mTitleBarView = (TitleBarView)findViewById(R.id.title);
            mTitleBarView.setTitle( "选择退货商品" );
            mTitleBarView.setBtnLeftOnClickListener(v -> openSourceList());
            selectedLayout = findViewById(R.id.ll_selected);
            selectedLayout.setOnClickListener(v -> openSelectedList());

            selectedText = findViewById(R.id.tv_selected);
            // Resets selectedCount to 0, so the showSelectedCount call below scrolls only when the
            // repository already holds a selection, e.g. when opened from the selected list.
            showSelectedText(0);

            finishButton = findViewById(R.id.btn_finish);
            finishButton.setOnClickListener(v -> confirmSelection());

            showSelectedCount(repository.getSelectedCount());
        }
    }

    /**
     * 显示已选数量
     */
    public void showSelectedCount(double count){
        // A count of zero disables the finish button and greys its text, and any other count
        // enables it.
        if(count == 0){
            finishButton.setClickable(false);
            finishButton.setTextColor(getResources().getColor(R.color.list_item_bottom));
        }else{
            finishButton.setClickable(true);
            finishButton.setTextColor(getResources().getColor(R.color.text_color_six));
        }
        // The counter scrolls only when the value changed, and showSelectedText stores the new
        // count for the next check. For example, 3 then 3 again does nothing, while 3 then 4
        // scrolls once.
        if(selectedCount != count){
            selectedText.next();
            showSelectedText(count);
        }
    }

    private void showSelectedText(double count){
        this.selectedCount = count;
        String s = StringUtil.formatCount(count, UserLoginInfo.getInstances().getCountDecimalDigits());
        // Any count above 99 shows as "99+", so 99.5 prints as 99+ while 99 prints formatted.
        s = count > 99 ? "99+" : s;
        selectedText.setText(s);
    }

    /**
     * 返回单据列表
     */
    private void openSourceList()
    {
        Intent intent = new Intent();
        intent.putExtra("isFromSelect",true);
        // Bill type 2 goes back to the sales list through an action, and any other type opens the
        // purchased list. Both set isFromSelect.
        if (presenter.getData().getBillType() == 2) {
            intent.putExtra("classType",
                    "returnedSale_selectBuy");
            intent.setAction(WiseActions.SaleList_Action);

        } else {
            intent.putExtra("classType", WiseActions.BuyReturnAdd_Action);
            intent.setClass(this, PurchasedListActivity.class);

        }
        startActivityForResult(intent, 11);
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        // This screen finishes right after launching the list, so it does not stay underneath it.
        finish();
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // Replacing the intent lets the next onResume compare the new billId with the one already
        // loaded.
        setIntent(intent);
    }

    /**
     * 进入已选列表
     */
    private void openSelectedList()
    {
        Intent intent = new Intent( this, ProductSelectedListActivity.class );
        intent.putExtra("productSelectRepository",presenter.getData().toJson());
        LogUtil.show("productSelectRepository",presenter.getData().toJson());
        startActivity(intent);
    }

    /**
     * 确定选择
     */
    private void confirmSelection() {
        // Subscribers get the finish event before this screen closes.
        EventBus.getDefault().post(presenter.getFinishEvent());
        finish();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateRepository(NotifyProductSelectRepositoryEvent event){
        // Another screen can post an updated repository. It replaces the presenter's data, then
        // the count and the finish button are refreshed.
        presenter.setData(event.getProductSelectRepository());
        showSelectedCount(presenter.getData().getSelectedCount());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptFinish(ShowSelectedProductEvent event){
        // Closes only when the event is a settle; other events are ignored.
        if (event.isSettle()) finish();
    }

}
