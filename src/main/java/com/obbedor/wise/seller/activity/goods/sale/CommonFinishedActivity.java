/*
 * Shows the screen that follows a successful save of a bill, customer, supplier or product, and
 * offers follow-up actions such as adding another, sharing, printing, auditing or moving stock in
 * or out. onCreate reads the BusiType extra and picks one setup path. For bills, that path sends
 * an asynchronous query by id. The result comes back through handle(), which copies the bill's
 * fields into shared fields such as billData, ioId and ioState, binds the four buttons and then
 * requests the print settings. The settings reply may offer to print at once for bills, or lead to
 * a label count dialog for products. The label count dialog ends in a Bluetooth chooser, a direct
 * LPAPI print or a PrinterInstance connection thread. Stock in and stock out screens are started
 * for a result, and on return the bill is queried again with hasReturnedFromIo set, so several
 * result branches only refresh fields.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dothantech.lpapi.LPAPI;
import com.dothantech.printer.IDzPrinter;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.PreferenceUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.service.LabelPrintService;
import com.obbedor.app.core.views.ConfirmLabelPrintDialog;
import com.obbedor.app.core.views.NumberAddMinusInputView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.contacts.CustomSupplierAddActivity;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedAddActivity;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedDetailActivity;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedReturnAddActivity;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedReturnDetailActivity;
import com.obbedor.wise.seller.activity.goods.buy.order.PurchasedOrderAdd;
import com.obbedor.wise.seller.activity.goods.buy.order.PurchasedOrderDetail;
import com.obbedor.wise.seller.activity.goods.io.in.IOInListActivity;
import com.obbedor.wise.seller.activity.goods.io.in.IONotInDetailActivity;
import com.obbedor.wise.seller.activity.goods.io.out.IONotOutDetailActivity;
import com.obbedor.wise.seller.activity.goods.io.out.IOOutListActivity;
import com.obbedor.wise.seller.activity.goods.sale.order.SaleOrderAdd;
import com.obbedor.wise.seller.activity.goods.sale.order.SaleOrderDetail;
import com.obbedor.wise.seller.activity.goods.select.event.ShowSelectedProductEvent;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.print.BluetoothActivity;
import com.obbedor.wise.seller.activity.print.LabelPrintSettingActivity;
import com.obbedor.wise.seller.activity.print.PrintPreviewAFActivity;
import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;
import com.obbedor.wise.seller.activity.share.SendBillActivity;
import com.obbedor.wise.seller.adapter.MerchandiseListAdapter;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.obbedor.wise.seller.adapter.ReturnedSaleListDataAdapter;
import com.obbedor.wise.seller.adapter.SaleListDataAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.BuyOrderBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SaleOrderBusiness;
import com.obbedor.wise.seller.labelprint.LabelPrintModel;
import com.printer.sdk.PrinterInstance;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonFinishedActivity extends BaseActivity{
    private TitleBarView titleBar;
    /**
     * Paper width code copied from the WidthType print setting by handleSettingResult. Every print
     * path checks it the same way: "4" opens PrintPreviewAFActivity with header and footer extras,
     * and any other value, including the initial empty string, opens PrintPreviewActivity.
     */
    private String widthType = "";
    /**
     * Print header text from the TopTitle setting. Each "%&&*" is replaced by a newline when it is
     * read, so the stored text can hold several lines.
     */
    private String headerText = "";
    /**
     * Print footer text from the BottomTitle setting, with "%&&*" turned into newlines in the same
     * way as the header.
     */
    private String footerText = "";
    /**
     * IsEnlargeFont print setting. Only the sale and sale order print buttons pass it on, as the
     * FontSizeEnlarge extra.
     */
    private String enlargeFontFlag = "";
    private int accountType = 0;
    /**
     * The three business objects are built with this activity. Their server replies come back
     * through handle(), matched by action name.
     */
    private SaleAndStorageBusiness saleAndStorageBusiness = new SaleAndStorageBusiness(this);
    private SaleOrderBusiness saleOrderBusiness = new SaleOrderBusiness(this);
    private BuyOrderBusiness buyOrderBusiness = new BuyOrderBusiness(this);
    /**
     * PayOrderStatus of a sale, parsed in the sale query branch. It stays -1 until that reply
     * arrives. The sale share button sends at once for any value other than -1, 0 and 2, and
     * otherwise first runs a share check.
     */
    private int payOrderStatus = -1;
    /**
     * Becomes true only when the sale query reply has been handled. It is tested before
     * writeBackState in the share condition, so the && stops the equals call on a writeBackState
     * that has not been set yet.
     */
    private boolean flagW = false;
    /**
     * Stock record id from the bill's IOId. When it is empty, the stock buttons open the list
     * screen filtered by bill number. Otherwise they open the detail screen for this id.
     */
    private String ioId = "";
    /**
     * IOState of the bill. The stock in and stock out buttons go on only when it is 1 or 2. Any
     * other value, including the initial -1, shows a toast instead.
     */
    private int ioState = -1;
    private String clientName = "";
    /**
     * One flag is shared by every check-box handler on this screen. It always starts false,
     * whatever value is stored, so the first tap always writes true to that screen's preference
     * key.
     */
    private boolean savedCheckState = false;
    /**
     * Id of the saved bill for every bill type. The buy paths also store their BuyId extra here,
     * so auditing, sharing and re-querying all read this one field.
     */
    private String saleId;
    private String billNo;
    private TextView tipText;
    /**
     * The whole bill as returned by the query. It is null until the first successful reply, and
     * the print buttons return early while it is null.
     */
    private JSONObject billData;
    /**
     * BusiType from the launching intent. 1 to 3 are sale bills, 4 to 6 are buy bills, 7 is
     * customer, 8 is supplier and 9 is product, matching the switch in onCreate.
     */
    private int busiType = 0;
    private boolean isMultiWarehouse = false;
    /**
     * Audit state to send on the next audit tap. It starts at "1" and flips between "1" and "0"
     * each time an audit reply succeeds, and the button label flips with it.
     */
    private String auditState = "1";
    /**
     * Network printer address from the default print device query. An empty value makes quick
     * print fall back to the Bluetooth action and leaves the preview screens without PrintIP and
     * DeviceName extras.
     */
    private String printIp;
    private String printDeviceName;
    private Button firstButton;
    private Button secondButton;
    private Button thirdButton;
    private Button fourthButton;
    /**
     * Set just before the bill is queried again after a stock screen returns. The sale, sale
     * return and buy return reply branches then only refresh fields and skip rebinding the buttons
     * and re-requesting print settings.
     */
    private boolean hasReturnedFromIo = false;
    private String clientId;
    private String writeBackState;
    /**
     * Product count handed to the label dialog from the remind dialog and the label settings
     * result. When it is empty, parsing fails and the count falls back to 1, unless a positive
     * LABEL_COUNT_SETTING preference takes over.
     */
    private String productCountText = "";
    /**
     * Upper bound for label copies. The confirm callback rejects larger counts with a toast, and
     * the input view gets it as its maximum when a count preference is set.
     */
    private final int maxLabelCount = 1000;
    /**
     * List handed to the label printer. printLabels clears it and adds one model. The connection
     * thread clears it again after handing it to the print service.
     */
    private ArrayList<LabelPrintModel> labelModels = new ArrayList<LabelPrintModel>();
    /**
     * Label field switches returned by the label settings screen. They are applied only when the
     * list has exactly four entries, in this order: name, form, attribute and sale price.
     */
    private ArrayList<Boolean> labelFields;
    private ArrayList<BluetoothDevice> bluetoothDevices = new ArrayList<BluetoothDevice>();
    private int labelPrintCount;

    /**
     * Printer handle created on first use by connectPrinter and shared with PrinterConnectThread.
     * showConnectFailed closes it and sets it to null, so the next attempt builds a new one.
     */
    private PrinterInstance printerInstance;
    /**
     * Static, so the value outlives this activity instance. It is set by the connection thread and
     * by printStatusHandler, and reset by showConnectFailed and onDestroy. When it is already
     * true, the thread skips openConnection.
     */
    public static boolean isConnected = false;
    /**
     * Label print options with their defaults. readLabelSettings overwrites all three from the
     * label settings reply. A successful return from the label settings screen then replaces
     * colorId and sizeId with the stored preferences.
     */
    private int printSize = 2;
    private int colorId = 2;
    private int sizeId = 1;
    /**
     * Created by the label print button before the settings request. printLabels and the status
     * handler call methods on it, so they rely on that button having run first.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Request code for the label settings screen. onActivityResult uses it to tell that result
     * apart from the stock screen results 1 and 2.
     */
    public static final int LABEL_REQUEST_CODE = 1002;
    /**
     * Created while the activity is being built, so it posts to the thread that created the
     * activity. The LPAPI callback uses it so that toasts run there.
     */
    private final Handler uiHandler = new Handler();
    /**
     * Printer chosen for labels. While it is null, printLabels hands the job to the Bluetooth
     * selection screen instead of connecting directly.
     */
    private BluetoothDevice selectedBluetoothDevice;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The layout must be set before the findViewById calls below. Every setup path reads
            // views from R.layout.sale_finished.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.sale_finished);
            /*
            入口类型，9是入口为商品，弹出打印标签提示框，并有保存新增等方式。
            否则都为其他入口，只显示保存新增等方式。
            * */
            busiType = getIntent().getIntExtra("BusiType",0);
            // Both title bar actions end the screen. For product entry they first set result 1001,
            // so the caller can tell a plain close apart from the 1002 and 1003 results of the
            // product buttons.
            titleBar = (TitleBarView) findViewById(R.id.titleBar);
            titleBar.setBtnRightFirst(R.drawable.title_finish_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(9 == busiType)
                        CommonFinishedActivity.this.setResult(1001);
                    finish();
                }
            },"完成");
            titleBar.setBtnLeftOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(9 == busiType)
                        CommonFinishedActivity.this.setResult(1001);
                    finish();
                }
            });
            // Asks for the user's default print device. The reply lands in handle() as
            // ACT_getDefaultPrintDeviceByUserId and fills printIp and printDeviceName. A
            // JSONException is only printed, so both fields then stay null.
            try {
                saleAndStorageBusiness.getDefaultPrintDeviceByUserId();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The same four buttons serve every entry type. Each setup method below relabels,
            // hides or wires them, and the bill types wire them later, in handle(), once the bill
            // arrives.
            firstButton = (Button)findViewById(R.id.btn1);
            secondButton = (Button)findViewById(R.id.btn2);
            thirdButton = (Button)findViewById(R.id.btn3);
            fourthButton = (Button)findViewById(R.id.btn4);
            tipText = (TextView)findViewById(R.id.tv_tip);

            // BusiType 1 to 3 share the sale setup and 4 to 6 share the buy setup, which branch
            // again inside. For a value outside 1 to 9, no case matches and the buttons keep the
            // layout's text with no listeners.
            switch(busiType) {
                case 1:
                    setupSaleDoneView();
                    break;
                case 2:
                    setupSaleDoneView();
                    break;
                case 3:
                    setupSaleDoneView();
                    break;
                case 4:
                    setupBuyDoneView();
                    break;
                case 5:
                    setupBuyDoneView();
                    break;
                case 6:
                    setupBuyDoneView();
                    break;
                case 7:
                    setupCustomerAddedView();
                    break;
                case 8:
                    setupSupplierAddedView();
                    break;
                case 9:
                    setupProductAddedView();
                    break;
            }
        }

        /**
         * Contact-added variant for customers. It wires continue-adding, a new sale for this
         * customer, a new receipt and the check box. All data comes from the CS* extras of the
         * launching intent.
         */
        private void setupCustomerAddedView() {
            titleBar.setTitle("新增客户");
            findViewById(R.id.tv_main_tip).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tv_main_tip)).setText("新增客户成功");
            firstButton.setText("继续新增");
            firstButton.setOnClickListener(this::continueAddCustomer);
            secondButton.setText("新增销售");
            secondButton.setOnClickListener(this::addSaleForCustomer);
            thirdButton.setText("新增收款");
            thirdButton.setOnClickListener(this::addReceiveForCustomer);
            // The check box stores a per-user preference under a key ending in
            // CloseSavedCustomActivity. Other screens can read that key.
            findViewById(R.id.check_btn).setOnClickListener(this::toggleCustomerCheck);
        }

        /**
         * Reopens the contact form in customer mode. It finishes this screen so that Back from the
         * new form does not return here.
         */
        private void continueAddCustomer(View view) {
            Intent intent = new Intent();
            intent.putExtra("is_custom", true);
            intent.setClass(baseContext, CustomSupplierAddActivity.class);
            startActivity(intent);
            finish();
        }

        /**
         * Needs add permission on the sale menu, and shows the no_perm toast otherwise. The
         * customer's details are copied from this intent's CS* and Client* extras. The ShareState
         * extra is read with equals directly, so it must be present. IsShare is true only when it
         * is "1".
         */
        private void addSaleForCustomer(View view) {
            if(BusiUtil.getPermByMenuId(saleMenuId, BusiUtil.PERM_ADD)) {
                Intent intent = new Intent();
                intent.putExtra("CustomId", getIntent().getStringExtra("CSId"));
                intent.putExtra("BranchId", UserLoginInfo.getInstances().getBranchId());
                intent.putExtra("CustomName", getIntent().getStringExtra("CSName"));
                intent.putExtra("ClientLink", getIntent().getStringExtra("ClientLink"));
                intent.putExtra("ClientTel", getIntent().getStringExtra("ClientTel"));
                intent.putExtra("ClientAddress", getIntent().getStringExtra("ClientAddress"));
                intent.putExtra("ClientRank", getIntent().getStringExtra("ClientRank"));
                intent.putExtra("IsShare", getIntent().getStringExtra("ShareState").equals("1"));
                intent.setClass(baseContext, SaleAddActivity.class);
                startActivity(intent);
            }
            else
                AndroidUtil.showToast(getResources().getString(R.string.no_perm));
        }

        /**
         * Needs receive permission on the receive menu. It opens the receive/pay form by action
         * with is_pay false, marked as started from the contact add flow. IsNotShare is true only
         * for ShareState "0", so any value other than "0" or "1" makes both share flags false.
         */
        private void addReceiveForCustomer(View view) {
            if(BusiUtil.getPermByMenuId(receiveMenuId, BusiUtil.PERM_REC)) {
                Intent intent = new Intent();
                intent.setAction(WiseActions.ReceivePayAdd_Action);
                intent.putExtra("is_pay", false);
                intent.putExtra("ContactName", getIntent().getStringExtra("CSName"));
                intent.putExtra("CSId", getIntent().getStringExtra("CSId"));
                intent.putExtra("IsFromAdd", true);
                intent.putExtra("BranchId", UserLoginInfo.getInstances().getBranchId());
                intent.putExtra("IsFromContact", true);
                intent.putExtra("IsNotShare", getIntent().getStringExtra("ShareState").equals("0"));
                startActivity(intent);
            }
            else
                AndroidUtil.showToast(getResources().getString(R.string.no_perm));
        }

        /**
         * Flips the check image and the stored flag together. The key is the lowercased contact id
         * followed by a fixed suffix, so the same user always maps to the same key.
         */
        private void toggleCustomerCheck(View view) {
            if(!savedCheckState)
            {
                ((ImageView)findViewById(R.id.check_btn))
                        .setImageResource(R.drawable.class_check);
                BusiUtil.setSharedPreferencesValue(this,
                        UserLoginInfo.getInstances().getContactId().toLowerCase()+"CloseSavedCustomActivity",
                        true);
                savedCheckState = true;
            }
            else
            {
                ((ImageView)findViewById(R.id.check_btn))
                        .setImageResource(R.drawable.class_uncheck);
                BusiUtil.setSharedPreferencesValue(this,
                        UserLoginInfo.getInstances().getContactId().toLowerCase()+"CloseSavedCustomActivity",
                        false);
                savedCheckState = false;
            }
        }

        /**
         * Product-added variant. The fourth button is shown here for label printing. The purchase
         * shortcut is shown only to admins or system branch users and is hidden for everyone else.
         */
        private void setupProductAddedView() {
            titleBar.setTitle("新增商品");
            firstButton.setText("继续新增");
            findViewById(R.id.btn4).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_main_tip).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tv_main_tip)).setText("新增商品成功");
            findViewById(R.id.tv_wish).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tv_wish)).setText("商品录入太麻烦？\n网页端可支持一键导入更多商品哦~");
            firstButton.setOnClickListener(this::continueAddProduct);
            secondButton.setText("复制新增");
            secondButton.setOnClickListener(this::copyAddProduct);
            if (UserLoginInfo.getInstances().getIsAdmin() || UserLoginInfo.getInstances().getIsSysBranch()) {
                thirdButton.setText("新增进货");
                thirdButton.setOnClickListener(this::addPurchaseForProduct);
            } else
                thirdButton.setVisibility(View.GONE);

            fourthButton.setText("打印标签");
            fourthButton.setOnClickListener(this::printProductLabel);
            findViewById(R.id.check_btn).setOnClickListener(this::toggleProductCheck);

        }

        /**
         * Results 1002 (continue) and 1003 (copy) let the caller decide what to do next. This
         * screen only reports the choice and closes.
         */
        private void continueAddProduct(View view) {
            setResult(1002);
            finish();
        }

        private void copyAddProduct(View view) {
            setResult(1003);
            finish();
        }

        /**
         * Needs add permission on the buy menu. It opens a new purchase with this product
         * preselected through the ProductId extra.
         */
        private void addPurchaseForProduct(View view) {
            if(BusiUtil.getPermByMenuId(buyMenuId, BusiUtil.PERM_ADD)) {
                Intent intent = new Intent();
                intent.setClass(baseContext, PurchasedAddActivity.class);
                intent.putExtra("ProductId", getIntent().getStringExtra("ProductId"));
                startActivity(intent);
            }
            else
                AndroidUtil.showToast(getResources().getString(R.string.no_perm));
        }

        /**
         * The progress dialog has to exist before the settings request, because printLabels and
         * the printer status handler use it later. Setting type "15" is requested here, and its
         * reply is handled in the busiType 9 branch of handle().
         */
        private void printProductLabel(View view) {
            progressDialog = new ProgressDialog(baseContext);
            try {
                saleAndStorageBusiness.getSettingByUserIdAndType("15");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Same toggle pattern as the customer screen, stored under the CloseSavedProductActivity
         * key.
         */
        private void toggleProductCheck(View view) {
            if(!savedCheckState)
            {
                ((ImageView)findViewById(R.id.check_btn))
                        .setImageResource(R.drawable.class_check);
                BusiUtil.setSharedPreferencesValue(this,
                        UserLoginInfo.getInstances().getContactId().toLowerCase()+"CloseSavedProductActivity",
                        true);
                savedCheckState = true;
            }
            else
            {
                ((ImageView)findViewById(R.id.check_btn))
                        .setImageResource(R.drawable.class_uncheck);
                BusiUtil.setSharedPreferencesValue(this,
                        UserLoginInfo.getInstances().getContactId().toLowerCase()+"CloseSavedProductActivity",
                        false);
                savedCheckState = false;
            }
        }

        /**
         * Contact-added variant for suppliers. The purchase shortcut takes the second button and
         * is hidden for users who are neither admin nor system branch. The payment shortcut stays
         * on the third button either way.
         */
        private void setupSupplierAddedView() {
            titleBar.setTitle("新增供应商");
            findViewById(R.id.tv_main_tip).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tv_main_tip)).setText("新增供应商成功");
            firstButton.setText("继续新增");
            firstButton.setOnClickListener(this::continueAddSupplier);
            if (UserLoginInfo.getInstances().getIsAdmin() || UserLoginInfo.getInstances().getIsSysBranch()) {
                secondButton.setText("新增进货");
                secondButton.setOnClickListener(this::addPurchaseForSupplier);
            } else
                secondButton.setVisibility(View.GONE);
            thirdButton.setText("新增付款");
            thirdButton.setOnClickListener(this::addPaymentForSupplier);
            findViewById(R.id.check_btn).setOnClickListener(this::toggleSupplierCheck);
        }

        /**
         * Reopens the contact form in supplier mode (is_custom false) and closes this screen.
         */
        private void continueAddSupplier(View view) {
            Intent intent = new Intent();
            intent.putExtra("is_custom", false);
            intent.setClass(baseContext, CustomSupplierAddActivity.class);
            startActivity(intent);
            finish();
        }

        /**
         * Needs add permission on the buy menu. It passes the supplier's id, name and branch, and
         * sets IsShare from ShareState, which is read with equals directly, so that extra must be
         * present.
         */
        private void addPurchaseForSupplier(View view) {
            if(BusiUtil.getPermByMenuId(buyMenuId, BusiUtil.PERM_ADD)) {
                Intent intent = new Intent();
                intent.putExtra("SupplierId", getIntent().getStringExtra("CSId"));
                intent.putExtra("SupplierName", getIntent().getStringExtra("CSName"));
                intent.putExtra("BranchId", UserLoginInfo.getInstances().getBranchId());
                intent.putExtra("IsShare", getIntent().getStringExtra("ShareState").equals("1"));
                intent.setClass(baseContext, PurchasedAddActivity.class);
                startActivity(intent);
            }
            else
                AndroidUtil.showToast(getResources().getString(R.string.no_perm));
        }

        /**
         * Mirror of the receipt shortcut with is_pay true and the pay permission. IsNotShare is
         * true only for ShareState "0".
         */
        private void addPaymentForSupplier(View view) {
            if(BusiUtil.getPermByMenuId(payMenuId, BusiUtil.PERM_PAY)) {
                Intent intent = new Intent();
                intent.setAction(WiseActions.ReceivePayAdd_Action);
                intent.putExtra("is_pay", true);
                intent.putExtra("ContactName", getIntent().getStringExtra("CSName"));
                intent.putExtra("CSId", getIntent().getStringExtra("CSId"));
                intent.putExtra("BranchId", UserLoginInfo.getInstances().getBranchId());
                intent.putExtra("IsFromContact", true);
                intent.putExtra("IsFromAdd", true);
                intent.putExtra("IsNotShare", getIntent().getStringExtra("ShareState").equals("0"));
                startActivity(intent);
            }
            else
                AndroidUtil.showToast(getResources().getString(R.string.no_perm));
        }

        /**
         * Same toggle pattern, stored under the CloseSavedSupplierActivity key.
         */
        private void toggleSupplierCheck(View view) {
            if(!savedCheckState)
            {
                ((ImageView)findViewById(R.id.check_btn))
                        .setImageResource(R.drawable.class_check);
                BusiUtil.setSharedPreferencesValue(this,
                        UserLoginInfo.getInstances().getContactId().toLowerCase()+"CloseSavedSupplierActivity",
                        true);
                savedCheckState = true;
            }
            else
            {
                ((ImageView)findViewById(R.id.check_btn))
                        .setImageResource(R.drawable.class_uncheck);
                BusiUtil.setSharedPreferencesValue(this,
                        UserLoginInfo.getInstances().getContactId().toLowerCase()+"CloseSavedSupplierActivity",
                        false);
                savedCheckState = false;
            }
        }

        /**
         * Sets up the three sale variants from the SaleId and SaleNo extras and then queries the
         * bill by id. The buttons get no listeners here. They are wired in handle() once the query
         * reply arrives.
         */
        private void setupSaleDoneView() {
            if(busiType == 1) {
                titleBar.setTitle("新增销售单");
                saleId = getIntent().getStringExtra("SaleId");
                billNo = getIntent().getStringExtra("SaleNo");
                tipText.setVisibility(View.VISIBLE);
                tipText.setText("新增销售（" + billNo + ")完成");
                // The fourth button, stock out for a sale, appears only when stock in/out is
                // enabled for the user.
                if(UserLoginInfo.getInstances().getIsOpenIO())
                    fourthButton.setVisibility(View.VISIBLE);

                // A sale created from an order (non-empty OrderId extra) hides the first button.
                if(StringUtil.isStringNotEmpty(BusiUtil.getValueFromIntent(
                        getIntent(), "OrderId")))
                {
                    firstButton.setVisibility(View.GONE);
                }

                JSONObject params = new JSONObject();
                // Online only: asks the server whether this is the user's first sale today. If
                // not, it checks whether this sale is today's largest by comparing MaxSaleAmtId
                // with saleId, ignoring case, so "AB12" and "ab12" count as equal. Either match
                // shows the tip and the two extra text views. The request body is an empty JSON
                // object.
                if(BusiUtil.isOnlinePattern()) {
                    AsyncRequestUtil.getInstance(this).request(inModel -> {
                        boolean isFirstSale = inModel.getJSONObject("Data").getBoolean("IsFirstSale");

                        if(isFirstSale)
                        {
                            tipText.setVisibility(View.VISIBLE);
                            tipText.setText("今日完成第一单交易！（"+billNo+"）");
                            findViewById(R.id.tv_main_tip).setVisibility(View.VISIBLE);
                            findViewById(R.id.tv_wish).setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            String maxSaleId = inModel.getJSONObject("Data").getString("MaxSaleAmtId");
                            if(maxSaleId.toLowerCase().equals(saleId.toLowerCase()))
                            {
                                tipText.setVisibility(View.VISIBLE);
                                tipText.setText("本次交易是您今日最大一单！（"+billNo+"）");
                                findViewById(R.id.tv_main_tip).setVisibility(View.VISIBLE);
                                findViewById(R.id.tv_wish).setVisibility(View.VISIBLE);
                            }
                        }
                    }, params, APPUrl.URL_IsTodayFirstSaleByUser);
                }
            }
            else if(busiType == 2) {
                titleBar.setTitle("新增销售订单");
                saleId = getIntent().getStringExtra("SaleId");
                billNo = getIntent().getStringExtra("SaleNo");
                tipText.setVisibility(View.VISIBLE);
                tipText.setText("新增销售订单（" + billNo + ")完成");
                // For a sale order there is no stock button, and the second button becomes the
                // audit toggle wired in bindSaleOrderButtons. Its label starts as audit, to match
                // auditState "1".
                fourthButton.setVisibility(View.GONE);
                secondButton.setText("审核");

                // SaleType defaults to 1 when the extra is missing. Only SaleType 2 hides the
                // first button.
                if(getIntent().getIntExtra("SaleType",1) == 2)
                    firstButton.setVisibility(View.GONE);
            }
            else if(busiType == 3) {
                titleBar.setTitle("新增销售退货单");
                saleId = getIntent().getStringExtra("SaleId");
                billNo = getIntent().getStringExtra("SaleNo");
                tipText.setVisibility(View.VISIBLE);
                tipText.setText("新增销售退货（" + billNo + ")完成");
                if(UserLoginInfo.getInstances().getIsOpenIO()) {
                    fourthButton.setVisibility(View.VISIBLE);
                    // A sale return takes stock in, so when stock in/out is enabled the fourth
                    // button is shown and relabelled.
                    fourthButton.setText("入库");
                }
            }

            // Exactly one query runs, chosen by busiType. Each reply comes back to handle() under
            // its own action name. A JSONException is only printed, which leaves the buttons
            // without listeners.
            try {
                if(busiType == 1)
                    saleAndStorageBusiness.querySaleById(saleId, "", "");
                else if(busiType == 2)
                    saleOrderBusiness.querySaleOrderById(saleId, "", "");
                else if(busiType == 3)
                    saleAndStorageBusiness.querySaleReturnById(saleId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Sets up the three buy variants from the BuyId and BuyNo extras, storing them in saleId
         * and billNo so that the shared handlers can use them. It then queries the bill.
         */
        private void setupBuyDoneView() {
            if(busiType == 4) {
                titleBar.setTitle("新增进货单");
                saleId = getIntent().getStringExtra("BuyId");
                billNo = getIntent().getStringExtra("BuyNo");
                tipText.setVisibility(View.VISIBLE);
                tipText.setText("新增进货（" + billNo + ")完成");
                // The fourth button, stock in for a purchase, appears only when stock in/out is
                // enabled.
                if(UserLoginInfo.getInstances().getIsOpenIO()) {
                    fourthButton.setVisibility(View.VISIBLE);
                    fourthButton.setText("入库");
                }

                if(StringUtil.isStringNotEmpty(BusiUtil.getValueFromIntent(
                        getIntent(), "OrderId")))
                {
                    firstButton.setVisibility(View.GONE);
                }
            }
            else if(busiType == 5) {
                titleBar.setTitle("新增进货订单");
                saleId = getIntent().getStringExtra("BuyId");
                billNo = getIntent().getStringExtra("BuyNo");
                tipText.setVisibility(View.VISIBLE);
                tipText.setText("新增进货订单（" + billNo + ")完成");
                // A buy order has no stock button, and the second button becomes the audit toggle,
                // as for sale orders.
                fourthButton.setVisibility(View.GONE);
                secondButton.setText("审核");
            }
            else if(busiType == 6) {
                titleBar.setTitle("新增进货退货单");
                saleId = getIntent().getStringExtra("BuyId");
                billNo = getIntent().getStringExtra("BuyNo");
                tipText.setVisibility(View.VISIBLE);
                tipText.setText("新增进货退货（" + billNo + ")完成");
                if(UserLoginInfo.getInstances().getIsOpenIO())
                    fourthButton.setVisibility(View.VISIBLE);
            }

            try {
                // The reply action names here (queryBuyById, ACT_BuyOrder_QueryBuyOrderById and
                // ACT_BuyReturn_QueryBuyReturnById) select the matching branch in handle().
                if(busiType == 4)
                    saleAndStorageBusiness.queryBuyById(saleId, "");
                else if(busiType == 5)
                    new BuyOrderBusiness(this).queryBuyOrderById(saleId, "");
                else if(busiType == 6)
                    saleAndStorageBusiness.queryBuyReturnById(saleId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Wires the buttons for a saved sale. handle() calls it after the sale query reply, but
         * not on a refresh after returning from a stock screen.
         */
        private void bindSaleButtons() {
            // Opens a fresh sale form and closes this screen.
            firstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    i.setClass(CommonFinishedActivity.this,SaleAddActivity.class);
                    startActivity(i);
                    CommonFinishedActivity.this.finish();
                }
            });

            // Share flow. It returns early when BusiUtil.getBusiCanExcu() is false, and shows
            // no_perm without send-bill permission. With a payOrderStatus other than -1, 0 or 2 it
            // sends at once, so 1 goes straight to SendBillActivity. Otherwise it asks the server
            // with checkSaleCanShare, which needs the sale reply to have arrived, write-back state
            // "0", add permission and canChangeStore(). The reply is handled in the
            // ACT_CheckSaleCanShare branch of handle().
            secondButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(BusiUtil.getBusiCanExcu() == false)
                        return;
                    if(!BusiUtil.getPermByMenuId(BaseActivity.saleMenuId, BusiUtil.PERM_SEND_BILL)) {
                        AndroidUtil.showToast(getString(R.string.no_perm));
                        return;
                    }

                    // When LoginActivity.login_flag is set, sharing is refused with a long toast
                    // before any sending.
                    if(LoginActivity.login_flag)
                    {
                        AndroidUtil.showToastMessage(CommonFinishedActivity.this,getString(R.string.can_not_share_tip),
                                Toast.LENGTH_LONG);
                        return;
                    }

                    if(-1 != payOrderStatus && 2 != payOrderStatus && payOrderStatus != 0)
                        sendBillToClient();
                    else {
                        if(flagW && writeBackState.equals("0") &&
                                BusiUtil.getPermByMenuId(BaseActivity.saleMenuId, BusiUtil.PERM_ADD)&&
                                canChangeStore()) {
                            try {
                                saleAndStorageBusiness.checkSaleCanShare(saleId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });

            // Print. With quick print on, it goes straight to the network printer when printIp is
            // set, and to the Bluetooth action otherwise. With quick print off, it opens one of
            // the preview screens chosen by widthType. Type "1" and SaleDetailActivity as
            // classType tell the print screen how to lay out PrintData.
            thirdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(BusiUtil.getBusiCanExcu() == false)
                        return;
                    if(!BusiUtil.getPermByMenuId(BaseActivity.saleMenuId, BusiUtil.PERM_PRINT)) {
                        AndroidUtil.showToast(getString(R.string.no_perm));
                        return;
                    }

                    if(billData==null)
                        return;
                    String IsMultiWarehouse = BusiUtil.getValue(billData, "IsMultiWarehouse");
                    Intent intent;
                    if(UserLoginInfo.getInstances().getIsOpenQuickPrint())
                    {
                        if(StringUtil.isStringNotEmpty(printIp)) {
                            intent = new Intent("com.obbedor.wise.seller.free.action.PrintImmediatelyActivity");
                            intent.putExtra("PrintIP",printIp);
                            intent.putExtra("DeviceName",printDeviceName);
                        }
                        else
                        {
                            intent = new Intent(WiseActions.Bluetooth_Action);
                        }
                    }
                    else
                    {
                        if (widthType.equals("4")) {
                            intent = new Intent(CommonFinishedActivity.this.baseContext,
                                   PrintPreviewAFActivity.class);
                            intent.putExtra("header", headerText);
                            intent.putExtra("footer", footerText);
                        } else
                            intent = new Intent(CommonFinishedActivity.this.baseContext,
                                    PrintPreviewActivity.class);

                        if(StringUtil.isStringNotEmpty(printIp)) {
                            intent.putExtra("PrintIP",printIp);
                            intent.putExtra("DeviceName",printDeviceName);
                        }
                    }
                    String warehouseName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_WarehouseName);
                    intent.putExtra("classType",SaleDetailActivity.class.getName());
                    intent.putExtra("PrintData", billData.toString());
                    intent.putExtra("IsMultiWarehouse", IsMultiWarehouse);
                    intent.putExtra("WarehouseName", warehouseName);
                    intent.putExtra("FontSizeEnlarge", enlargeFontFlag);
                    intent.putExtra("Type", "1");
                    startActivity(intent);
                }
            });

            // Stock out for the sale. It needs stock-out permission and an ioState of 1 or 2. It
            // opens the list screen filtered by bill number when ioId is empty, and the detail
            // screen with BusiType "3" otherwise. Request code 1 brings the result back to
            // onActivityResult.
            fourthButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //出库
                    if(!BusiUtil.getPermByMenuId(outMenuId, BusiUtil.PERM_WAREHOUSE_OUT)) {
                        AndroidUtil.showToast(getString(R.string.no_perm));
                        return;
                    }

                    if(1 != ioState && 2!=ioState)
                    {
                        AndroidUtil.showToast(getResources().getString(R.string.no_product_can_io_tip));
                        return;
                    }

                    if(StringUtil.isStringEmpty(ioId))
                    {
                        Intent intent = new Intent(CommonFinishedActivity.this, IOOutListActivity.class);
                        intent.putExtra("OrderSaleNo",billNo);
                        intent.putExtra("isFromBillAdd",true);
                        startActivityForResult(intent, 1);
                    }
                    else
                    {
                        Intent intent = new Intent(CommonFinishedActivity.this, IONotOutDetailActivity.class);
                        intent.putExtra("IOId", ioId);
                        intent.putExtra("isFromBillAdd",true);
                        intent.putExtra("BusiType", "3");
                        startActivityForResult(intent, 1);
                    }
                }
            });

            // Same toggle pattern under the CloseSavedSaleActivity key. Here the contact id is
            // used as is, without lowercasing.
            findViewById(R.id.check_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!savedCheckState)
                    {
                        ((ImageView)findViewById(R.id.check_btn))
                                .setImageResource(R.drawable.class_check);
                        BusiUtil.setSharedPreferencesValue(CommonFinishedActivity.this,
                                UserLoginInfo.getInstances().getContactId()+"CloseSavedSaleActivity",
                                true);
                        savedCheckState = true;
                    }
                    else
                    {
                        ((ImageView)findViewById(R.id.check_btn))
                                .setImageResource(R.drawable.class_uncheck);
                        BusiUtil.setSharedPreferencesValue(CommonFinishedActivity.this,
                                UserLoginInfo.getInstances().getContactId()+"CloseSavedSaleActivity",
                                false);
                        savedCheckState = false;
                    }
                }
            });
        }

        /**
         * Wires the buttons for a saved sale order, after its query reply. There is no
         * fourth-button handler here because setup hides that button.
         */
        private void bindSaleOrderButtons() {
            firstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    i.setClass(CommonFinishedActivity.this,SaleOrderAdd.class);
                    startActivity(i);
                    CommonFinishedActivity.this.finish();
                }
            });

            // The audit checks run in order, and the first failure shows its own toast. Editing
            // must be allowed. A bill marked multi-warehouse is refused when the feature is off
            // for the user. With the feature on, an offline state is refused. Only then does
            // auditSale send the current auditState.
            secondButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean server_can_connection = JoyinWiseApplication.isServer_can_connection();
                    if (!LoginActivity.IsCanEditData) {
                        AndroidUtil.showToastMessage(CommonFinishedActivity.this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
                    } else if (isMultiWarehouse && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                        AndroidUtil.showToastMessage(CommonFinishedActivity.this, getString(R.string.close_mul_warehouse_tip1), Toast.LENGTH_LONG);
                    } else if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && !server_can_connection) {
                        AndroidUtil.showToastMessage(CommonFinishedActivity.this, "开启多仓功能后，离线状态下不能审核销售订单", Toast.LENGTH_SHORT);
                    } else {
                        auditSale(auditState);
                    }
                }
            });

            // Print with Type "9" and SaleOrderDetail as the class type. The routing is the same
            // as for sales: quick print with or without printIp, otherwise a preview chosen by
            // widthType.
            thirdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(BusiUtil.getBusiCanExcu() == false)
                        return;
                    if(!BusiUtil.getPermByMenuId(BaseActivity.saleOrderMenuId, BusiUtil.PERM_PRINT)) {
                        AndroidUtil.showToast(getString(R.string.no_perm));
                        return;
                    }

                    if(billData==null)
                        return;
                    String IsMultiWarehouse = BusiUtil.getValue(billData, "IsMultiWarehouse");
                    Intent intent;
                    if(UserLoginInfo.getInstances().getIsOpenQuickPrint())
                    {
                        if(StringUtil.isStringNotEmpty(printIp)) {
                            intent = new Intent("com.obbedor.wise.seller.free.action.PrintImmediatelyActivity");
                            intent.putExtra("PrintIP",printIp);
                            intent.putExtra("DeviceName",printDeviceName);
                        }
                        else
                        {
                            intent = new Intent(WiseActions.Bluetooth_Action);
                        }
                    }
                    else
                    {
                        if (widthType.equals("4")) {
                            intent = new Intent(CommonFinishedActivity.this.baseContext,
                                    PrintPreviewAFActivity.class);
                            intent.putExtra("header", headerText);
                            intent.putExtra("footer", footerText);
                        } else
                            intent = new Intent(CommonFinishedActivity.this.baseContext,
                                    PrintPreviewActivity.class);

                        if(StringUtil.isStringNotEmpty(printIp)) {
                            intent.putExtra("PrintIP",printIp);
                            intent.putExtra("DeviceName",printDeviceName);
                        }
                    }

                    String warehouseName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_WarehouseName);
                    intent.putExtra("classType", SaleOrderDetail.class.getName());
                    intent.putExtra("PrintData", billData.toString());
                    intent.putExtra("IsMultiWarehouse", IsMultiWarehouse);
                    intent.putExtra("WarehouseName", warehouseName);
                    intent.putExtra("FontSizeEnlarge", enlargeFontFlag);
                    intent.putExtra("Type", "9");
                    startActivity(intent);
                }
            });

            // Same toggle pattern under the CloseSavedSaleOrderActivity key.
            findViewById(R.id.check_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!savedCheckState)
                    {
                        ((ImageView)findViewById(R.id.check_btn))
                                .setImageResource(R.drawable.class_check);
                        BusiUtil.setSharedPreferencesValue(CommonFinishedActivity.this,
                                UserLoginInfo.getInstances().getContactId()+"CloseSavedSaleOrderActivity",
                                true);
                        savedCheckState = true;
                    }
                    else
                    {
                        ((ImageView)findViewById(R.id.check_btn))
                                .setImageResource(R.drawable.class_uncheck);
                        BusiUtil.setSharedPreferencesValue(CommonFinishedActivity.this,
                                UserLoginInfo.getInstances().getContactId()+"CloseSavedSaleOrderActivity",
                                false);
                        savedCheckState = false;
                    }
                }
            });
        }

        /**
         * Wires the buttons for a saved sale return.
         */
        private void bindSaleReturnButtons() {
            firstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    i.setClass(CommonFinishedActivity.this,SaleReturnAddActivity.class);
                    startActivity(i);
                    CommonFinishedActivity.this.finish();
                }
            });

            // Sends the return through SendBillActivity with ReturnNo and SaleReturnDetailActivity
            // as the class type. The same execute, permission and login_flag checks as for sales
            // come first.
            secondButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(BusiUtil.getBusiCanExcu() == false)
                        return;
                    if(!BusiUtil.getPermByMenuId(BaseActivity.saleReturnMenuId, BusiUtil.PERM_SEND_BILL)) {
                        AndroidUtil.showToast(getString(R.string.no_perm));
                        return;
                    }

                    if(LoginActivity.login_flag)
                    {
                        AndroidUtil.showToastMessage(CommonFinishedActivity.this,getString(R.string.can_not_share_tip),
                                Toast.LENGTH_LONG);
                        return;
                    }

                    Intent intent =new Intent(baseAct, SendBillActivity.class);
                    intent.putExtra("BusiId", saleId);
                    intent.putExtra("ClientName", clientName);
                    intent.putExtra("ClientId", clientId);
                    intent.putExtra("ReturnNo", billNo);
                    intent.putExtra("classType", SaleReturnDetailActivity.class.getName());
                    startActivity(intent);
                }
            });

            // Print with Type "2". Unlike the sale button, there is no quick print route, so it
            // always opens a preview screen, chosen by widthType.
            thirdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(BusiUtil.getBusiCanExcu() == false)
                        return;
                    if(!BusiUtil.getPermByMenuId(BaseActivity.saleReturnMenuId, BusiUtil.PERM_PRINT)) {
                        AndroidUtil.showToast(getString(R.string.no_perm));
                        return;
                    }

                    if(billData == null || billData==null)
                        return;

                    Intent intent = new Intent();
                    if (widthType.equals("4")) {
                        intent = new Intent(CommonFinishedActivity.this.baseContext,
                                PrintPreviewAFActivity.class);
                        intent.putExtra("header", headerText);
                        intent.putExtra("footer", footerText);
                    } else
                        intent = new Intent(CommonFinishedActivity.this.baseContext,
                                PrintPreviewActivity.class);

                    if(StringUtil.isStringNotEmpty(printIp)) {
                        intent.putExtra("PrintIP",printIp);
                        intent.putExtra("DeviceName",printDeviceName);
                    }
                    String IsMultiWarehouse = BusiUtil.getValue(billData, "IsMultiWarehouse");
                    intent.putExtra("classType",SaleReturnDetailActivity.class.getName());
                    intent.putExtra("PrintData", billData.toString());
                    intent.putExtra("Type", "2");
                    intent.putExtra("IsMultiWarehouse", IsMultiWarehouse);
                    startActivity(intent);
                }
            });

            // Stock in for the return. It needs stock-in permission and an ioState of 1 or 2. It
            // opens IOInListActivity by SaleNo when ioId is empty, and the detail screen with
            // BusiType "4" otherwise. Request code 2 brings the result to onActivityResult.
            fourthButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //入库
                    if(!BusiUtil.getPermByMenuId(inMenuId, BusiUtil.PERM_WAREHOUSE_IN)) {
                        AndroidUtil.showToast(getString(R.string.no_perm));
                        return;
                    }

                    if(1 != ioState && 2!=ioState)
                    {
                        AndroidUtil.showToast(getResources().getString(R.string.no_product_can_io_in_tip));
                        return;
                    }

                    if(StringUtil.isStringEmpty(ioId))
                    {
                        Intent intent = new Intent(CommonFinishedActivity.this, IOInListActivity.class);
                        intent.putExtra("SaleNo", billNo);
                        intent.putExtra("isFromBillAdd", true);
                        startActivityForResult(intent, 2);
                    }
                    else
                    {
                        Intent intent = new Intent(CommonFinishedActivity.this, IONotInDetailActivity.class);
                        intent.putExtra("IOId", ioId);
                        intent.putExtra("isFromBillAdd", true);
                        intent.putExtra("BusiType", "4");
                        startActivityForResult(intent, 2);
                    }
                }
            });

            // Same toggle pattern under the CloseSavedSaleReturnActivity key.
            findViewById(R.id.check_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!savedCheckState)
                    {
                        ((ImageView)findViewById(R.id.check_btn))
                                .setImageResource(R.drawable.class_check);
                        BusiUtil.setSharedPreferencesValue(CommonFinishedActivity.this,
                                UserLoginInfo.getInstances().getContactId()+"CloseSavedSaleReturnActivity",
                                true);
                        savedCheckState = true;
                    }
                    else
                    {
                        ((ImageView)findViewById(R.id.check_btn))
                                .setImageResource(R.drawable.class_uncheck);
                        BusiUtil.setSharedPreferencesValue(CommonFinishedActivity.this,
                                UserLoginInfo.getInstances().getContactId()+"CloseSavedSaleReturnActivity",
                                false);
                        savedCheckState = false;
                    }
                }
            });
        }

        /**
         * Wires the buttons for a saved buy order, after its query reply.
         */
        private void bindBuyOrderButtons() {

            firstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    i.setClass(CommonFinishedActivity.this,PurchasedOrderAdd.class);
                    startActivity(i);
                    CommonFinishedActivity.this.finish();
                }
            });

            // Audit checks: editing must be allowed, and a bill whose SupplierIsStop value is "1"
            // is refused with supplier_stop_tip. Otherwise auditSale sends the current auditState
            // through the buy order business object.
            secondButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JoyinWiseApplication.isServer_can_connection();
                    if (!LoginActivity.IsCanEditData) {
                        AndroidUtil.showToastMessage(CommonFinishedActivity.this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
                    } else if (BusiUtil.getValue(billData, "SupplierIsStop").equals("1")) {
                        AndroidUtil.showToastMessage(CommonFinishedActivity.this, getString(R.string.supplier_stop_tip), Toast.LENGTH_SHORT);
                    } else {
                        auditSale(auditState);
                    }
                }
            });

            // Print with Type "10". It always opens PrintPreviewActivity, without the width,
            // printer or font extras.
            thirdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(BusiUtil.getBusiCanExcu() == false)
                        return;
                    if(!BusiUtil.getPermByMenuId(BaseActivity.buyOrderMenuId, BusiUtil.PERM_PRINT)) {
                        AndroidUtil.showToast(getString(R.string.no_perm));
                        return;
                    }

                    if(billData == null)
                        return;

                    Intent intent = new Intent(CommonFinishedActivity.this,PrintPreviewActivity.class);
                    intent.putExtra("classType",PurchasedOrderDetail.class.getName());
                    intent.putExtra("PrintData", billData.toString());
                    intent.putExtra("Type", "10");
                    startActivity(intent);
                }
            });

            // Same toggle pattern under the CloseSavedBuyOrderActivity key.
            findViewById(R.id.check_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!savedCheckState) {
                        ((ImageView) findViewById(R.id.check_btn))
                                .setImageResource(R.drawable.class_check);
                        BusiUtil.setSharedPreferencesValue(CommonFinishedActivity.this,
                                UserLoginInfo.getInstances().getContactId() + "CloseSavedBuyOrderActivity",
                                true);
                        savedCheckState = true;
                    } else {
                        ((ImageView) findViewById(R.id.check_btn))
                                .setImageResource(R.drawable.class_uncheck);
                        BusiUtil.setSharedPreferencesValue(CommonFinishedActivity.this,
                                UserLoginInfo.getInstances().getContactId() + "CloseSavedBuyOrderActivity",
                                false);
                        savedCheckState = false;
                    }
                }
            });
        }

        /**
         * Wires the buttons for a saved purchase.
         */
        private void bindBuyButtons() {
            firstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    i.setClass(CommonFinishedActivity.this,PurchasedAddActivity.class);
                    startActivity(i);
                    CommonFinishedActivity.this.finish();
                }
            });

            // Sends the purchase with BuyNo and PurchasedDetailActivity as the class type.
            // clientName and clientId hold the supplier here, filled by the buy reply branch.
            secondButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(BusiUtil.getBusiCanExcu() == false)
                        return;
                    if(!BusiUtil.getPermByMenuId(BaseActivity.buyMenuId, BusiUtil.PERM_SEND_BILL)) {
                        AndroidUtil.showToast(getString(R.string.no_perm));
                        return;
                    }

                    if(LoginActivity.login_flag)
                    {
                        AndroidUtil.showToastMessage(CommonFinishedActivity.this,getString(R.string.can_not_share_tip),
                                Toast.LENGTH_LONG);
                        return;
                    }

                    Intent intent =new Intent(baseAct, SendBillActivity.class);
                    intent.putExtra("BusiId", saleId);
                    intent.putExtra("ClientName", clientName);
                    intent.putExtra("ClientId", clientId);
                    intent.putExtra("BuyNo", billNo);
                    intent.putExtra("classType", PurchasedDetailActivity.class.getName());
                    startActivity(intent);
                }
            });

            // Print with Type "3" through PrintPreviewActivity.
            thirdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(BusiUtil.getBusiCanExcu() == false)
                        return;
                    if(!BusiUtil.getPermByMenuId(BaseActivity.buyMenuId, BusiUtil.PERM_PRINT)) {
                        AndroidUtil.showToast(getString(R.string.no_perm));
                        return;
                    }

                    if(billData == null)
                        return;

                    Intent intent = new Intent(CommonFinishedActivity.this,PrintPreviewActivity.class);
                    intent.putExtra("classType",PurchasedDetailActivity.class.getName());
                    intent.putExtra("PrintData", billData.toString());
                    intent.putExtra("Type", "3");
                    startActivity(intent);
                }
            });

            // Stock in for the purchase, with the same checks as the sale return. The detail
            // screen gets BusiType "1", and request code 2 triggers a re-query on return.
            fourthButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //入库
                    if(!BusiUtil.getPermByMenuId(inMenuId, BusiUtil.PERM_WAREHOUSE_IN)) {
                        AndroidUtil.showToast(getString(R.string.no_perm));
                        return;
                    }

                    if(1 != ioState && 2!=ioState)
                    {
                        AndroidUtil.showToast(getResources().getString(R.string.no_product_can_io_in_tip));
                        return;
                    }

                    if(StringUtil.isStringEmpty(ioId))
                    {
                        Intent intent = new Intent(CommonFinishedActivity.this, IOInListActivity.class);
                        intent.putExtra("SaleNo", billNo);
                        intent.putExtra("isFromBillAdd", true);
                        startActivityForResult(intent, 2);
                    }
                    else
                    {
                        Intent intent = new Intent(CommonFinishedActivity.this, IONotInDetailActivity.class);
                        intent.putExtra("IOId", ioId);
                        intent.putExtra("BusiType", "1");
                        intent.putExtra("isFromBillAdd", true);
                        startActivityForResult(intent, 2);
                    }
                }
            });

            // Same toggle pattern under the CloseSavedBuyActivity key.
            findViewById(R.id.check_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!savedCheckState)
                    {
                        ((ImageView)findViewById(R.id.check_btn))
                                .setImageResource(R.drawable.class_check);
                        BusiUtil.setSharedPreferencesValue(CommonFinishedActivity.this,
                                UserLoginInfo.getInstances().getContactId()+"CloseSavedBuyActivity",
                                true);
                        savedCheckState = true;
                    }
                    else
                    {
                        ((ImageView)findViewById(R.id.check_btn))
                                .setImageResource(R.drawable.class_uncheck);
                        BusiUtil.setSharedPreferencesValue(CommonFinishedActivity.this,
                                UserLoginInfo.getInstances().getContactId()+"CloseSavedBuyActivity",
                                false);
                        savedCheckState = false;
                    }
                }
            });
        }

    /**
     * Wires the buttons for a saved purchase return.
     */
    private void bindBuyReturnButtons() {
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(CommonFinishedActivity.this, PurchasedReturnAddActivity.class);
                startActivity(i);
                CommonFinishedActivity.this.finish();
            }
        });

        // Sends the return with ReturnNo and PurchasedReturnDetailActivity as the class type,
        // after the usual execute, permission and login_flag checks.
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(BusiUtil.getBusiCanExcu() == false)
                    return;
                if(!BusiUtil.getPermByMenuId(BaseActivity.buyReturnMenuId, BusiUtil.PERM_SEND_BILL)) {
                    AndroidUtil.showToast(getString(R.string.no_perm));
                    return;
                }

                if(LoginActivity.login_flag)
                {
                    AndroidUtil.showToastMessage(CommonFinishedActivity.this,getString(R.string.can_not_share_tip),
                            Toast.LENGTH_LONG);
                    return;
                }

                Intent intent =new Intent(baseAct,SendBillActivity.class);
                intent.putExtra("BusiId", saleId);
                intent.putExtra("ClientName", clientName);
                intent.putExtra("ClientId", clientId);
                intent.putExtra("ReturnNo", billNo);
                intent.putExtra("classType", PurchasedReturnDetailActivity.class.getName());
                startActivity(intent);
            }
        });

        // Print with Type "4" through PrintPreviewActivity.
        thirdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(BusiUtil.getBusiCanExcu() == false)
                    return;
                if(!BusiUtil.getPermByMenuId(BaseActivity.buyReturnMenuId, BusiUtil.PERM_PRINT)) {
                    AndroidUtil.showToast(getString(R.string.no_perm));
                    return;
                }

                if(billData == null || billData == null)
                    return;

                Intent intent = new Intent(CommonFinishedActivity.this,PrintPreviewActivity.class);
                intent.putExtra("classType",PurchasedReturnDetailActivity.class.getName());
                intent.putExtra("PrintData", billData.toString());
                intent.putExtra("Type", "4");
                startActivity(intent);
            }
        });

        // Stock out for the purchase return, with the same checks. The detail screen gets BusiType
        // "2", and request code 1 triggers a re-query on return.
        fourthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //出库
                if(!BusiUtil.getPermByMenuId(outMenuId, BusiUtil.PERM_WAREHOUSE_OUT)) {
                    AndroidUtil.showToast(getString(R.string.no_perm));
                    return;
                }

                if(1 != ioState && 2!=ioState)
                {
                    AndroidUtil.showToast(getResources().getString(R.string.no_product_can_io_tip));
                    return;
                }

                if(StringUtil.isStringEmpty(ioId))
                {
                    Intent intent = new Intent(CommonFinishedActivity.this, IOOutListActivity.class);
                    intent.putExtra("OrderSaleNo",billNo);
                    intent.putExtra("isFromBillAdd",true);
                    startActivityForResult(intent, 1);
                }
                else
                {
                    Intent intent = new Intent(CommonFinishedActivity.this, IONotOutDetailActivity.class);
                    intent.putExtra("IOId", ioId);
                    intent.putExtra("isFromBillAdd",true);
                    intent.putExtra("BusiType", "2");
                    startActivityForResult(intent, 1);
                }
            }
        });

        // Same toggle pattern under the CloseSavedBuyReturnActivity key.
        findViewById(R.id.check_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!savedCheckState)
                {
                    ((ImageView)findViewById(R.id.check_btn))
                            .setImageResource(R.drawable.class_check);
                    BusiUtil.setSharedPreferencesValue(CommonFinishedActivity.this,
                            UserLoginInfo.getInstances().getContactId()+"CloseSavedBuyReturnActivity",
                            true);
                    savedCheckState = true;
                }
                else
                {
                    ((ImageView)findViewById(R.id.check_btn))
                            .setImageResource(R.drawable.class_uncheck);
                    BusiUtil.setSharedPreferencesValue(CommonFinishedActivity.this,
                            UserLoginInfo.getInstances().getContactId()+"CloseSavedBuyReturnActivity",
                            false);
                    savedCheckState = false;
                }
            }
        });
    }

        /**
         * Receives every business reply and dispatches on the action name. Only replies with
         * RP_IsSuccess true are handled, so failures get no reaction here. Any exception, such as
         * a missing JSON key, is caught and dropped, which stops handling of that reply at the
         * point of failure.
         */
        @Override
        public void handle(Object m, MessageType type) {
            try {
                if (m instanceof BusinessData) { //更新UI
                    BusinessData dm = (BusinessData) m;
                    if (dm.getData().getBoolean(BusinessData.RP_IsSuccess)) { // 当业务逻辑返回为真时
                        // Sale reply: stores the bill and the fields read by the sale buttons.
                        // flagW marks that writeBackState and payOrderStatus are now set.
                        // StringToInt turns the status strings into ints for the comparisons in
                        // the share handler.
                        if ("SaleAndStorageBusiness.ACT_Sale_QuerySaleById".equals(dm.getActionName())) {
                            billData = dm.getData().getJSONObject(BusinessData.PARAM_DATA);

                            accountType = StringUtil.StringToInt(billData.getString("AccountType"));
                            writeBackState = BusiUtil.getValue(billData,
                                    SaleModifyDataAdapter.PARAM_WriteBack);
                            payOrderStatus = StringUtil.StringToInt(
                                    billData.getString(SaleListDataAdapter.PARAM_PayOrderStatus));
                            flagW = true;
                            clientId = BusiUtil.getValue(billData,
                                    SaleModifyDataAdapter.PARAM_ClientId);
                            billNo = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleNo);
                            ioId = BusiUtil.getValue(billData, "IOId");
                            ioState = StringUtil.StringToInt(BusiUtil.getValue(billData, "IOState"));
                            clientName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_ClientName);

                            // Skipped on the refresh after returning from stock out, so listeners
                            // are not bound again and the immediate-print prompt from settings
                            // type "1" is not shown again.
                            if(!hasReturnedFromIo) {
                                bindSaleButtons();
                                saleAndStorageBusiness.getSettingByUserIdAndType("1");
                            }
                        }
                        else if ("ACT_SaleOrder_QuerySaleOrderById".equals(dm.getActionName())) {
                            billData = dm.getData().getJSONObject(BusinessData.PARAM_DATA);
                            writeBackState = BusiUtil.getValue(billData,SaleModifyDataAdapter.PARAM_WriteBack);
                            clientId = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_ClientId);
                            billNo = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleNo);
                            clientName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_ClientName);
                            // IsMultiWarehouse defaults to 0 when the key is missing. Only the
                            // value 1 counts as multi-warehouse in the audit check.
                            int multi = BusiUtil.getValue(billData, "IsMultiWarehouse", 0);
                            isMultiWarehouse = 1 == multi;
                            // Sale order replies bind and request settings type "9" on every
                            // reply, because no stock screen returns to this type.
                            bindSaleOrderButtons();
                            saleAndStorageBusiness.getSettingByUserIdAndType("9");
                        }
                        else if ("ACT_SaleReturn_QuerySaleReturnById".equals(dm.getActionName())) {
                            billData = dm.getData().getJSONObject(BusinessData.PARAM_DATA);
                            writeBackState = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_WriteBack);
                            clientId = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_ClientId);
                            // A sale return's number comes from the ReturnNo field, not SaleNo.
                            // The share and stock-in handlers send it as the bill number.
                            billNo = BusiUtil.getValue(billData, ReturnedSaleListDataAdapter.PARAM_ReturnNo);
                            ioId = BusiUtil.getValue(billData, "IOId");
                            ioState = StringUtil.StringToInt(BusiUtil.getValue(billData, "IOState"));
                            clientName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_ClientName);

                            if(!hasReturnedFromIo) {
                                bindSaleReturnButtons();
                                saleAndStorageBusiness.getSettingByUserIdAndType("2");
                            }
                        }
                        else if ("SaleAndStorageBusiness.queryBuyById".equals(dm.getActionName())) {
                            billData = dm.getData().getJSONObject(BusinessData.PARAM_DATA);
                            writeBackState = BusiUtil.getValue(billData,
                                    SaleModifyDataAdapter.PARAM_WriteBack);
                            clientId = BusiUtil.getValue(
                                    billData, PurchasedModifyDataAdapter.PARAM_SupplierId);
                            billNo = BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_BuyNo);
                            clientName = BusiUtil.getValue(
                                    billData, PurchasedModifyDataAdapter.PARAM_SupplierName);
                            ioId = BusiUtil.getValue(billData, "IOId");
                            ioState = StringUtil.StringToInt(BusiUtil.getValue(billData, "IOState"));
                            bindBuyButtons();
                            saleAndStorageBusiness.getSettingByUserIdAndType("3");
                        }
                        else if ("ACT_BuyReturn_QueryBuyReturnById".equals(dm.getActionName())) {
                            billData = dm.getData().getJSONObject(BusinessData.PARAM_DATA);
                            writeBackState = BusiUtil.getValue(billData,
                                    SaleModifyDataAdapter.PARAM_WriteBack);
                            clientId = BusiUtil.getValue(
                                    billData, PurchasedModifyDataAdapter.PARAM_SupplierId);
                            billNo = BusiUtil.getValue(
                                    billData, PurchasedModifyDataAdapter.PARAM_ReturnNo);
                            clientName = BusiUtil.getValue(
                                    billData, PurchasedModifyDataAdapter.PARAM_SupplierName);
                            ioId = BusiUtil.getValue(billData, "IOId");
                            ioState = StringUtil.StringToInt(BusiUtil.getValue(billData, "IOState"));
                            if(!hasReturnedFromIo) {
                                bindBuyReturnButtons();
                                saleAndStorageBusiness.getSettingByUserIdAndType("4");
                            }
                        }
                        else if ("ACT_BuyOrder_QueryBuyOrderById".equals(dm.getActionName())) {
                            billData = dm.getData().getJSONObject(BusinessData.PARAM_DATA);
                            writeBackState = BusiUtil.getValue(
                                    billData,SaleModifyDataAdapter.PARAM_WriteBack);
                            clientId = BusiUtil.getValue(
                                    billData, PurchasedModifyDataAdapter.PARAM_SupplierId);
                            billNo = BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_BuyNo);
                            clientName = BusiUtil.getValue(
                                    billData, PurchasedModifyDataAdapter.PARAM_SupplierName);
                            ioId = BusiUtil.getValue(billData, "IOId");
                            bindBuyOrderButtons();
                            saleAndStorageBusiness.getSettingByUserIdAndType("10");
                        }
                        else if ("ACT_CheckSaleCanShare".equals(dm.getActionName())) {
                            String msg = dm.getData().getString(BusinessData.RP_Message);
                            if(msg.contains("不能继续支付")) {
                                this.confirm(msg,  "继续分享", "取消",
                                        this::onConfirmSend, CommonFinishedActivity::ignoreDialogClick);
                            }
                            else
                            {
                                String msg2 = dm.getData().getString(BusinessData.RP_Message);
                                if("ACT_Sale_WriteBackSale".equals(dm.getActionName()) &&
                                        msg2.contains("锁")) {
                                    AndroidUtil.showToastMessage(this, msg2,Toast.LENGTH_LONG);
                                }
                                else
                                {
                                    sendMessageToActivity(
                                            dm.getData().getString(BusinessData.RP_Message),
                                            MessageType.SHOW_DIALOG);
                                }
                            }
                        }
                        else if("ACT_getDefaultPrintDeviceByUserId".equals(dm.getActionName())) {
                            JSONObject modelData = dm.getData().getJSONObject("Data");
                            if(modelData.getBoolean("HasData")) {
                                printIp = modelData.getString("PrintIP");
                                printDeviceName = modelData.getString("PrintName");
                            }
                            else
                            {
                                printIp = "";
                                printDeviceName = "";
                            }
                        }
                        else if("ACT_getSettingByUserIdAndType".equals(dm.getActionName()))
                        {
                            if(9 == busiType)
                            {
                                JSONObject settingData = dm.getData().getJSONObject("Data")
                                        .getJSONObject("SettingData");
                                readLabelSettings(settingData);
                                if(UserLoginInfo.getInstances()
                                        .checkUserIsSettingLabelPrint())
                                {
                                    // The count shown in the dialog starts from the product's
                                    // current stock, as passed in the CurStoreCount extra.
                                    showLabelPrintDialog(getIntent().getStringExtra(MerchandiseListAdapter.PARAM_CurStoreCount));
                                }
                                else
                                    showLabelRemindDialog();
                            }
                            else
                            {
                                handleSettingResult(dm);
                            }
                        }
                        else if ("ACT__SaleOrder_SetSaleAuditState".equals(dm.getActionName()) ||
                                "ACT_BuyOrder_UpdateBuyOrderAuditState".equals(dm.getActionName())) {
                            if(auditState ==  "1") {
                                auditState = "0";
                                secondButton.setText("反审核");
                            }
                            else
                            {
                                auditState = "1";
                                secondButton.setText("审核");
                            }
                        }
                        else
                        {
                            sendMessageToActivity(dm.getData().getString(BusinessData.RP_Message),
                                    MessageType.SHOW_DIALOG);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        /**
         * Becomes true once the user accepts the share warning. It is passed on as
         * PayHasStopOrDelProduct, so the send screen knows the user already confirmed.
         */
        private boolean hasConfirmedSend = false;

    /**
     * Reads the print options for the bill type and maps busiType to the detail class, print Type
     * code and permission menu. These are the same codes the print buttons use: 1 sale, 9 sale
     * order, 2 sale return, 3 purchase, 10 buy order and 4 purchase return. When NowPrint is "1"
     * and the user may print, it asks whether to print now. With HasData false, nowPrint stays "0"
     * and nothing is offered.
     */
    private void handleSettingResult(BusinessData dm) throws JSONException {
        JSONObject modelData = dm.getData().getJSONObject(BusinessData.PARAM_DATA);
        boolean hasData = modelData.getBoolean("HasData");
        Log.i("jdoe", "checkIfPrintImmediatelly: "+ modelData);
        String nowPrint = "0";
        if (hasData) {
            JSONObject setting = modelData.getJSONObject("SettingData");
            widthType = BusiUtil.getValue(setting, "WidthType");
            headerText = BusiUtil.getValue(setting, "TopTitle");
            // The setting stores line breaks as "%&&*". Replacing them gives multi-line text for
            // the receipt preview.
            headerText = headerText.replace("%&&*", "\n");
            footerText = BusiUtil.getValue(setting, "BottomTitle");
            footerText = footerText.replace("%&&*", "\n");
            nowPrint = setting.getString("NowPrint");

            enlargeFontFlag = setting.getString("IsEnlargeFont");
            BusiUtil.getValue(setting, "IsEnlargeFont");
        }

        String className = "";
        String type = "";
        String power = "";
        if(busiType==1)
        {
            className = SaleDetailActivity.class.getName();
            type = "1";
            power = saleMenuId;
        }
        else if(busiType==2)
        {
            className = SaleOrderDetail.class.getName();
            type = "9";
            power = saleOrderMenuId;
        }
        else if(busiType==3)
        {
            className = SaleReturnDetailActivity.class.getName();
            type = "2";
            power = saleReturnMenuId;
        }
        else if(busiType==4)
        {
            className = PurchasedDetailActivity.class.getName();
            type = "3";
            power = buyMenuId;
        }
        else if(busiType==5)
        {
            className = PurchasedOrderDetail.class.getName();
            type = "10";
            power = buyOrderMenuId;
        }
        else if(busiType==6)
        {
            className = PurchasedReturnDetailActivity.class.getName();
            type = "4";
            power = buyReturnMenuId;
        }

        // The PrintListener captures this type's class name and Type code, so the confirm button
        // prints with the same parameters as that bill type's print button.
        if ("1".equals(nowPrint)) {//立即打印
            if(BusiUtil.getPermByMenuId(power, BusiUtil.PERM_PRINT)) {
                confirm("立即打印该单据吗？", "确定", "取消", new PrintListener(className, type),
                        CommonFinishedActivity::dismissDialog);
            }
        }
    }

    /**
     * Dialog callback for confirming the share warning. The flag is set before sending so that the
     * intent carries it.
     */
    final void onConfirmSend(DialogInterface dialog, int which) {
        hasConfirmedSend = true;
        sendBillToClient();
    }

    /**
     * Always opens SendBillActivity as a sale, with SaleNo and SaleDetailActivity as the class
     * type. The sale share button is its only caller, directly or through the warning dialog.
     */
    private void sendBillToClient() {
        Intent intent = new Intent(baseAct, SendBillActivity.class);
        intent.putExtra("BusiId", saleId);
        intent.putExtra("ClientName", clientName);
        intent.putExtra("PayHasStopOrDelProduct", hasConfirmedSend);
        intent.putExtra("ClientId", clientId);
        intent.putExtra("SaleNo", billNo);
        intent.putExtra("classType", SaleDetailActivity.class.getName());
        startActivity(intent);
    }

    /**
     * Runs when the user accepts the immediate-print prompt. The dialog and which arguments are
     * not used. Under quick print, only sales and sale orders may go straight to a printer. Every
     * other type falls back to a preview screen chosen by widthType. It relies on billData being
     * set, which holds here because settings are requested only after a query reply has stored it.
     */
    final void printWithType(String className, String type, DialogInterface dialog, int which) {
        Intent intent;
        if (UserLoginInfo.getInstances().getIsOpenQuickPrint()) {
            if (busiType == 1
                    || busiType == 2) {
                if (StringUtil.isStringNotEmpty(printIp)) {
                    intent = new Intent("com.obbedor.wise.seller.free.action.PrintImmediatelyActivity");
                    intent.putExtra("PrintIP", printIp);
                    intent.putExtra("DeviceName", printDeviceName);
                }
                else
                    intent = new Intent(WiseActions.Bluetooth_Action);
            } else {
                if (widthType.equals("4")) {
                    intent = new Intent(CommonFinishedActivity.this.baseContext,
                            PrintPreviewAFActivity.class);
                    intent.putExtra("header", headerText);
                    intent.putExtra("footer", footerText);
                } else
                    intent = new Intent(CommonFinishedActivity.this.baseContext,
                            PrintPreviewActivity.class);

                if (StringUtil.isStringNotEmpty(printIp)) {
                    intent.putExtra("PrintIP", printIp);
                    intent.putExtra("DeviceName", printDeviceName);
                }
            }
        } else {
            if (widthType.equals("4")) {
                intent = new Intent(CommonFinishedActivity.this.baseContext,
                        PrintPreviewAFActivity.class);
                intent.putExtra("header", headerText);
                intent.putExtra("footer", footerText);
            } else
                intent = new Intent(CommonFinishedActivity.this.baseContext,
                        PrintPreviewActivity.class);

            if (StringUtil.isStringNotEmpty(printIp)) {
                intent.putExtra("PrintIP", printIp);
                intent.putExtra("DeviceName", printDeviceName);
            }
        }
        String isMultiWarehouse = BusiUtil.getValue(billData, "IsMultiWarehouse");
        intent.putExtra("PrintData", billData.toString());
        intent.putExtra("classType", className);
        intent.putExtra("Type", type);
        intent.putExtra("IsMultiWarehouse", isMultiWarehouse);
        startActivity(intent);
    }

    /**
     * Holds the class name and Type code chosen in handleSettingResult until the dialog's confirm
     * button is pressed.
     */
    private class PrintListener implements DialogInterface.OnClickListener {
        private String className = "";
        private String type = "";

        public PrintListener(String className, String type) {
            this.className = className;
            this.type = type;
        }

        @Override
        @Instrumented
        public void onClick(DialogInterface dialog, int which) {
            printWithType(className, type, dialog, which);
        }
    }

    /**
     * No-op click handler for the cancel choice of the share warning, so that cancelling only
     * closes the dialog.
     */
    static final void ignoreDialogClick(DialogInterface dialog, int which) {
    }

    /**
     * Checks audit permission on the sale order or buy order menu, and shows no_perm otherwise. It
     * then sends the audit state with the bill id and number. Other busiType values do nothing.
     * The reply comes back to handle() under one of the two audit action names.
     */
    private void auditSale(String state) {
        if(busiType == 2)
        {
            if(!BusiUtil.getPermByMenuId(saleOrderMenuId, BusiUtil.PERM_AUDIT)) {
                AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm),Toast.LENGTH_LONG);
                return;
            }
        }
        else if(busiType == 5)
        {
            if (!BusiUtil.getPermByMenuId(
                    BaseActivity.buyOrderMenuId, BusiUtil.PERM_AUDIT)) {
                AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm),Toast.LENGTH_LONG);
                return;
            }
        }

        if(busiType == 2) {
            saleOrderBusiness.setSaleAuditState(saleId, state, billNo);
        }
        else if(busiType == 5) {
            buyOrderBusiness.setBuyAuditState(saleId, state, billNo);
        }
    }


    /**
     * Cancel handler for the immediate-print prompt.
     */
    static final void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Hardware Back on the product screen sets result 1001 and finishes, like the title bar
     * buttons. super.onKeyDown still runs afterwards, and other types get only the default Back
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            if(9 == busiType)
            {
                CommonFinishedActivity.this.setResult(1001);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyProduct(ShowSelectedProductEvent event)
    {
    }

    /**
     * Picks the starting label count. A positive LABEL_COUNT_SETTING preference wins. Otherwise
     * the stock count is parsed and truncated, so "3.7" gives 3. A negative value gives 1, and
     * unparsable or empty text gives 1, while "0" stays 0. The 1000 maximum and the out-of-range
     * toast are set only when the preference is positive.
     */
    private void showLabelPrintDialog(String productCurrentCount) {
        final ConfirmLabelPrintDialog confirmLabelPrintDialog = new ConfirmLabelPrintDialog(baseContext);
        //显示出打印份数
        LogUtil.w(TAG, "productCurrentCount:"+productCurrentCount);
        int labelCountSetting = PreferenceUtils.getInt(suffix
                + "LABEL_COUNT_SETTING",0);
        if(labelCountSetting > 0)
        {
            labelPrintCount = labelCountSetting;
        }
        else
        {
            try{
                double count = Double.parseDouble(productCurrentCount);
                labelPrintCount = (int)count;
                if(labelPrintCount < 0)
                    labelPrintCount = 1;
                LogUtil.i(TAG,"count="+count);
            }catch(Exception ex)
            {
                LogUtil.e(TAG, "强转异常:"+ex.toString());
                labelPrintCount = 1;
            }
        }
        confirmLabelPrintDialog.setPrintCount(labelPrintCount);

        if(PreferenceUtils.getInt(suffix
                + "LABEL_COUNT_SETTING",0) > 0)
        {
            confirmLabelPrintDialog.setMaxPrintSize(maxLabelCount);
            confirmLabelPrintDialog.setOutRangeListener(new NumberAddMinusInputView.OnDataOutRangeListener() {
                @Override
                public void onDataOutRange() {
                    AndroidUtil.showToast(getResources().getString(R.string.outOfRange));
                }
            });
        }

        // Confirm parses the entered count, and shows a toast and keeps the dialog open when it is
        // not a number. Counts above maxLabelCount are refused with a toast. Otherwise it prints
        // and closes the dialog.
        confirmLabelPrintDialog.setConfirmLabelPrintListener(new ConfirmLabelPrintDialog.ConfirmLabelPrintCallBack() {
            @Override
            public void doConfirm(ConfirmLabelPrintDialog dialog, NumberAddMinusInputView numberInputView) {
                try{
                    labelPrintCount = Integer.parseInt(numberInputView.getCount());
                }catch (Exception ex)
                {
                    AndroidUtil.showToast("请输入打印份数");
                    return;
                }

                if(labelPrintCount > maxLabelCount) {
                    AndroidUtil.showToast(getResources().getString(R.string.outOfRange));
                } else {
                    printLabels();
                    dialog.dismiss();
                }
            }

            @Override
            public void doCancel(ConfirmLabelPrintDialog dialog) {
                dialog.dismiss();
            }

        });
        confirmLabelPrintDialog.setCanceledOnTouchOutside(true);
        confirmLabelPrintDialog.setIsShowMiddleContent(false);
        confirmLabelPrintDialog.show();
    }

    /**
     * Label size and color come from Field8 and Field9 plus one, so a stored 0 gives id 1. If a
     * key is missing, the fields assigned before the failure keep their new values and the rest
     * keep their old ones.
     */
    private void readLabelSettings(JSONObject settingData) {
        try {
            printSize = settingData.getInt("WidthType");
            sizeId = settingData.getInt("Field8") + 1;
            colorId = settingData.getInt("Field9") + 1;
        } catch (Exception ex) {
            LogUtil.e(TAG, ex.toString());
        }
    }

    /**
     * Builds one label model from the product extras and the current count, and sends it to a
     * printer. With no chosen device, the Bluetooth screen gets the list, printType 1 and the
     * color, size and width options. A device whose name contains "B11" prints through
     * BluetoothActivity.conectPrintDevice with the LPAPI callback. Any other device goes through
     * connectPrinter.
     */
    private void printLabels() {
        labelModels.clear();
        LabelPrintModel labelPrintModel = new LabelPrintModel();
        if(null != labelFields && labelFields.size() == 4) {
            labelPrintModel.setIsPrintName(labelFields.get(0));
            labelPrintModel.setIsPrintForm(labelFields.get(1));
            labelPrintModel.setIsPrintAttr(labelFields.get(2));
            labelPrintModel.setIsPrintSalePrice(labelFields.get(3));
        }
        labelPrintModel.setProductName(getIntent().getStringExtra(MerchandiseListAdapter.PARAM_ProductName));
        labelPrintModel.setProductCode(getIntent().getStringExtra(MerchandiseListAdapter.PARAM_ProductCode));
        labelPrintModel.setBarCodeStr(getIntent().getStringExtra(MerchandiseListAdapter.PARAM_BarCode));
        labelPrintModel.setProductForm(getIntent().getStringExtra(MerchandiseListAdapter.PARAM_ProductForm));
        labelPrintModel.setProductProperty1(getIntent().getStringExtra(MerchandiseListAdapter.PARAM_PropertyText1));
        labelPrintModel.setProductProperty2(getIntent().getStringExtra(MerchandiseListAdapter.PARAM_PropertyText2));
        labelPrintModel.setProductProperty3(getIntent().getStringExtra(MerchandiseListAdapter.PARAM_PropertyText3));
        labelPrintModel.setProductProperty4(getIntent().getStringExtra(MerchandiseListAdapter.PARAM_PropertyText4));
        labelPrintModel.setProductProperty5(getIntent().getStringExtra(MerchandiseListAdapter.PARAM_PropertyText5));
        labelPrintModel.setProductAttr(BusiUtil.formatPropertyList(
                getIntent().getStringExtra(MerchandiseListAdapter.PARAM_PropertyList), ","));
        // LABEL_PRINT_FIRST defaults to 1, and 1 means the barcode is printed first. Any other
        // stored value turns that off.
        if(PreferenceUtils.getInt(suffix
                + "LABEL_PRINT_FIRST", 1) == 1)
        {
            labelPrintModel.setPrintBarCodeFirst(true);
        }
        else
            labelPrintModel.setPrintBarCodeFirst(false);
        labelPrintModel.setSalePrice(StringUtil.parseMoneyView(
                getIntent().getStringExtra(MerchandiseListAdapter.PARAM_ProductSalePrice),
                BaseActivity.MoneyDecimalDigits
        ));
        try {
            labelPrintModel.setProductCount(getIntent().getStringExtra(MerchandiseListAdapter.PARAM_CurStoreCount));
        } catch (Exception e) {
            LogUtil.e(TAG, "setProductCount()异常");
        }
        labelPrintModel.setProductUnitName(getIntent().getStringExtra(MerchandiseListAdapter.PARAM_ProductUnitName));
        labelPrintModel.setPrintCount(labelPrintCount);

        if(PreferenceUtils.getInt(suffix +
                "LABEL_PRINT_FIRST", 1) == 1)
        {
            labelPrintModel.setPrintBarCodeFirst(true);
        }
        else
            labelPrintModel.setPrintBarCodeFirst(false);
        labelModels.add(labelPrintModel);

        if(null == selectedBluetoothDevice) {
            Intent intent = new Intent();
            intent.setAction(WiseActions.Bluetooth_Action);
            Bundle bundle = new Bundle();
            intent.putExtra("printType", 1);
            bundle.putSerializable("printModelArrayList", labelModels);
            intent.putExtra("BUNDLE_LABEL_PRINT", bundle);
            intent.putExtra("ColorId", colorId);
            intent.putExtra("SizeId", sizeId);
            intent.putExtra("printSize", printSize);
            startActivity(intent);
        } else {
            progressDialog.setMessage("正在连接打印机...");
            progressDialog.show();
            if(selectedBluetoothDevice.getName().contains("B11")) {
                BluetoothActivity.conectPrintDevice(this, selectedBluetoothDevice, printSize,
                        colorId, sizeId, labelModels, labelPrintCallback);
                progressDialog.dismiss();
            } else {
                connectPrinter(selectedBluetoothDevice);
            }
        }
    }

    /**
     * Reuses the existing printer instance if there is one, and otherwise creates it with mHandler
     * as its message handler. The connection itself is opened on PrinterConnectThread.
     */
    private void connectPrinter(BluetoothDevice deviceinfo) {
        if (printerInstance == null)
            printerInstance = PrinterInstance.getPrinterInstance(deviceinfo,mHandler);
        // 10 is BluetoothDevice.BOND_NONE, so a connection is attempted only for a device that is
        // bonding or bonded. For an unbonded device nothing starts, and the progress dialog is
        // closed.
        if (deviceinfo.getBondState() != 10) {
            new PrinterConnectThread().start();
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * Runs the connection off the main thread. If the printer is already connected, it reports the
     * status and starts the print service at once. Otherwise it opens the connection, treating an
     * exception as not connected, and starts printing only when the status is 0. Status values go
     * to printStatusHandler, which updates the UI and the connection flag.
     */
    private class PrinterConnectThread extends Thread{
        @Override
        public void run() {
            if (printerInstance != null) {
                if(isConnected)
                {
                    int status = printerInstance.getCurrentStatus();
                    printStatusHandler.sendEmptyMessage(status);
                    LogUtil.d(TAG,"打印机连接状态：" + status+"isConnected = "+isConnected);
                    startLabelService(labelModels);
                    labelModels.clear();
                    return;
                }
                    try {
                        isConnected = printerInstance.openConnection();
                    }catch (Exception e)
                    {
                        isConnected = false;
                        LogUtil.e(TAG,"openConnection异常："+e.toString());
                    }
                    int status = -1;
                    if(printerInstance != null) {
                        status = printerInstance.getCurrentStatus();
                        printStatusHandler.sendEmptyMessage(status);
                        LogUtil.w(TAG,"打印机连接状态："+status);
                    }
                    else
                        LogUtil.e(TAG,"mLabelPrinterInstance为null");

                    if(status == 0)
                    {
                        // 到这里说明已连接上打印机
                        AndroidUtil.showToast("执行打印服务");
                        startLabelService(labelModels);
                        labelModels.clear();
                    }

                }
            else
            {
                AndroidUtil.showToast("");
            }
        }

    }



    /**
     * Created while the activity is being built, so messages from the connection thread are
     * handled on the activity's thread. -3, -2 and -1 close the progress dialog after a toast or a
     * failure alert. For -1 the alert shows only without an instance or connection. 0 and 101 mark
     * the printer connected. Other values are ignored.
     */
    private   Handler printStatusHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -3 :
                    AndroidUtil.showToast("打印机开盖!");
                    progressDialog.dismiss();
                    break ;
                case -2 :
                    showConnectFailed();
                    progressDialog.dismiss();
                    break ;
                case -1:
                     if(printerInstance == null)
                         showConnectFailed();
                     else if(!isConnected)
                         showConnectFailed();
                     progressDialog.dismiss();
                     break;
                case 0:
                    isConnected = true;
                    progressDialog.dismiss();
                    break;
                case 101 :
                    isConnected = true;
                    progressDialog.dismiss();
                    break ;
                default:
                    break;
            }
        }

    };

    /**
     * Shows the failure alert. When a printer instance exists, it also closes it, clears the
     * connection flag and sets both the instance and the chosen device to null, so the next label
     * print starts again from the Bluetooth selection screen.
     */
    private void showConnectFailed() {
        alert("设备连接失败！\n1.若打印设备被占用，请稍候再试\n2.若打印设备未占用，请重启打印设备");
        if(printerInstance != null)
        {
            printerInstance.closeConnection();
            isConnected = false;
            printerInstance = null;
            selectedBluetoothDevice = null;
            LogUtil.w(TAG, "closeConnection已执行");
        }
    }

    /**
     * Device whose bond state mHandler watches. mHandler reads it without a null check, so any
     * failure is caught there.
     */
    BluetoothDevice pendingDevice = null;

    /**
     * Given to PrinterInstance. On message 1 it reads pendingDevice's bond state and sends itself
     * message 1 again after 50 ms while bonding is in progress. It stops once the device is bonded
     * or not bonded.
     */
    public Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {

            try {
                if (1 == msg.what) {

                    // 在绑定状态发生变化时
                    LogUtil.w(TAG, "bondingDevice.getBondState()"
                            + pendingDevice.getBondState());

                    switch (pendingDevice.getBondState()) {

                        case BluetoothDevice.BOND_BONDED:
                            break;
                        case BluetoothDevice.BOND_BONDING:
                            this.sendEmptyMessageDelayed(1, 50);
                            break;
                        case BluetoothDevice.BOND_NONE:
                            break;
                        default:
                            break;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };

    /**
     * Starts LabelPrintService by explicit class, with the label models in a bundle under the keys
     * the service reads.
     */
    private void startLabelService(ArrayList<LabelPrintModel> labelPrintModels) {
        Intent intent = new Intent();
        intent.setAction("com.obbedor.wise.seller.free.action.Bluetooth_LabelPrint");
        intent.setClass(baseContext, LabelPrintService.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("printModelArrayList", labelPrintModels);
        intent.putExtra("BUNDLE_LABEL_PRINT", bundle);
        this.startService(intent);
    }

    private void onPrinterConnected(IDzPrinter.PrinterAddress address) {
        AndroidUtil.showToastMessage(this,"连接成功",Toast.LENGTH_SHORT);
    }

    private void onPrinterDisconnected() {
        AndroidUtil.showToastMessage(this,"连接失败",Toast.LENGTH_SHORT);
    }

    /**
     * The static print status toasts use the baseAct activity from the base class, because they
     * have no instance of their own.
     */
    public static void onPrintStart() {
        AndroidUtil.showToastMessage(baseAct,"正在打印......",Toast.LENGTH_SHORT);
    }

    public static void onPrintFailed() {
        AndroidUtil.showToastMessage(baseAct,"打印失败",Toast.LENGTH_SHORT);
    }

    public static void onPrintSuccess() {
        AndroidUtil.showToastMessage(baseAct,"打印成功",Toast.LENGTH_SHORT);
    }

    /**
     * Callback for LPAPI printers. Connection changes and print success or failure are posted to
     * uiHandler so that the toasts run on the activity's thread. Discovery and progress info are
     * ignored.
     */
    private final LPAPI.Callback labelPrintCallback = new LPAPI.Callback() {

        @Override
        public void onStateChange(IDzPrinter.PrinterAddress address,
                                  IDzPrinter.PrinterState state) {
            switch (state) {
                case Connected:
                case Connected2:
                    // 打印机已连接。
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPrinterConnected(address);
                        }
                    });
                    break;
                case Disconnected:
                    // 打印机连接已断开。
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPrinterDisconnected();
                        }
                    });
                    break;
            }
        }

        @Override
        public void onProgressInfo(IDzPrinter.ProgressInfo info, Object data) {
        }

        @Override
        public void onPrintProgress(IDzPrinter.PrinterAddress address, Object bitmap,
                                    IDzPrinter.PrintProgress progress, Object data) {
            switch (progress) {
                case Success:
                    // 打印完成。
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPrintSuccess();
                        }
                    });
                    break;
                case Failed:
                    // 打印失败。
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPrintFailed();
                        }
                    });
                    break;
            }
        }

        @Override
        public void onPrinterDiscovery(IDzPrinter.PrinterAddress address,
                                       IDzPrinter.PrinterInfo printerInfo) {
        }

    };

    /**
     * Closes any open printer connection before the activity goes away and clears the static flag,
     * so a later instance does not assume a live connection.
     */
    @Override
    public void onDestroy() {
        if(printerInstance != null) {
            printerInstance.closeConnection();
            isConnected = false;
        }
        super.onDestroy();
    }

    /**
     * Shown when label printing has not been set up. One choice opens the label settings screen
     * and the other goes straight to the count dialog.
     */
    private void showLabelRemindDialog() {
        Dialog confirmDialog = AndroidUtil.initDialog(this, getResources()
                .getString(R.string.labelPrintRemind), getResources()
                .getString(R.string.labelPrintRemind_tig), "友情提示", "去设置", "直接打印",
                new OpenLabelSettingClickListener(), new ReprintLabelClickListener(), false,1);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.show();
    }

    /**
     * Opens label settings with LABEL_REQUEST_CODE, so that the result reopens the count dialog
     * with the new fields.
     */
    private class OpenLabelSettingClickListener implements DialogInterface.OnClickListener {
        @Override
        @Instrumented
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(baseContext, LabelPrintSettingActivity.class);
            startActivityForResult(intent, LABEL_REQUEST_CODE);
            dialog.dismiss();
        }
    }

    /**
     * Skips setup and opens the count dialog with productCountText as the starting count.
     */
    private class ReprintLabelClickListener implements DialogInterface.OnClickListener {
        @Override
        @Instrumented
        public void onClick(DialogInterface dialog,int which) {
            showLabelPrintDialog(productCountText);
            dialog.dismiss();
        }
    }

    /**
     * Three results are handled. With RESULT_OK, label settings give the field list and the color
     * and size from preferences (defaults 2 and 1), then the count dialog opens. Result 12 from
     * stock out (request 1) re-queries sales and purchase returns. Result 12 from stock in
     * (request 2) re-queries purchases and sale returns. Any other result does nothing.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == LABEL_REQUEST_CODE) {
            LogUtil.i(TAG, "收到打印设置页面回调");
            if(resultCode == Activity.RESULT_OK) {
                labelFields = (ArrayList<Boolean>) data
                        .getBundleExtra("BUNDLE_LABEL_SETTING")
                        .getSerializable("labelPrintField");
                colorId = PreferenceUtils.getInt(suffix + "colorId", 2);
                sizeId = PreferenceUtils.getInt(suffix + "sizeId", 1);
                showLabelPrintDialog(productCountText);
            }
        } else if(requestCode == 1) { // 出库页面返回
            if(resultCode == 12) {
                try {
                    // Set before the re-query, so the reply branch knows this is a refresh and,
                    // for sales and returns, skips binding and the print prompt.
                    hasReturnedFromIo = true;
                    if(busiType == 1)
                        saleAndStorageBusiness.querySaleById(saleId, "", "");
                    else if(busiType == 6)
                        saleAndStorageBusiness.queryBuyReturnById(saleId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if(requestCode == 2) { // 入库页面返回
            if(resultCode == 12) {
                try {
                    hasReturnedFromIo = true;
                    if(busiType == 4)
                        saleAndStorageBusiness.queryBuyById(saleId, "");
                    else if(busiType == 3)
                        saleAndStorageBusiness.querySaleReturnById(saleId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
