/*
 * Shows one product's candidate prices and returns the one the user taps to the calling screen. On
 * creation it reads the calling intent's extras into fields, picks a hint text and asks
 * SaleAndStorageBusiness for the product's prices. The reply comes back through handle, which
 * reads the customer level from it and then fills the list with one of three builders: an order
 * variant, a simple variant or a general one. Each builder adds one row per entry whose type,
 * price mode and permissions allow it, marks the row that matches the incoming price, and wires it
 * to a select method. That select method records a selection code and the price, then hands both
 * back as the activity result. priceType, busiType, selectedId, intentPrice and clientRank are all
 * set before any row is built and decide which rows appear, while priceViewCount counts the rows
 * added so a no-permission hint can replace the normal one.
 */
package com.welsavel.qsm.wise.seller.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.PriceSelectTextView;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceSelectActivity extends BaseActivity {

    /**
     * Built with this activity as its argument; queryNearPrice sends the request through it, and
     * handle reacts only to successful replies whose action name is ACT_queryProductNearPrice.
     */
    private SaleAndStorageBusiness business = new SaleAndStorageBusiness(this);

    // 选中的价格类型
    private String selectedId = "1";

    // 选择的商品价格
    private String chosenPrice = "";

    // 选择的价格类型：1 销售 3 进货
    private String priceType = "1";

    // 查询的门店ID
    private String branchId = "";

    // 业务类型
    private String busiType = "";

    //客户等级
    private int clientRank = 0;

    // 用于判断是否要显示无权限提示信息
    private int priceViewCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initViews runs, because initViews and every builder
        // later look up the title bar, tips, tip_noperm and list_view by id inside it.
        setContentView(R.layout.price_select);
        initViews();
    }

    // 传递过来的价格
    private double intentPrice;

    /**
     * Copies the caller's extras into fields, chooses the hint text and then starts the query.
     * SelectedId and Type are read without a hasExtra check and overwrite the field defaults, so
     * callers must pass both: later code calls equals on selectedId and compares priceType against
     * "1" and "3".
     */
    private void initViews() {
        selectedId = getIntent().getStringExtra("SelectedId");

        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("选择价格");

        priceType = getIntent().getStringExtra("Type");
        if (getIntent().hasExtra("BusiType")) {
            busiType = getIntent().getStringExtra("BusiType");
        }

        // Price is the value the caller is currently using; it only serves to pre-mark a row. When
        // absent, intentPrice stays 0.0, so a row is pre-marked only if StringUtil.strToDouble
        // turns its price into 0.
        if (getIntent().hasExtra("Price")) {
            intentPrice = StringUtil.strToDouble(getIntent().getStringExtra("Price"));
        }

        TextView tips = (TextView) findViewById(R.id.tips);
        // The branches are checked in order. Product type 51 without customer levels turned on
        // always gets the "turn it on" hint, even if busiType is set. Otherwise any non-empty
        // busiType clears the hint. Failing both, priceType "1" explains recent sale prices and
        // "3" explains recent purchase prices; any other value leaves the layout's own text.
        if (!UserLoginInfo.getInstances().getIsOpenCustomLevel() && BusiUtil.getProductType() == 51) {
            tips.setText("未开启客户等级价，可去网页端客户等级价设置中开启");
        } else if (StringUtil.isStringNotEmpty(busiType)) {
            tips.setText("");
        } else {
            if ("1".equals(priceType)) {
                tips.setText("最近售价记录了该客户最近的销售价格");
            } else if ("3".equals(priceType)) {
                tips.setText("最近进货价记录了该供应商最近的进货价格");
            }
        }

        // Runs last because the reply is handled using priceType and busiType, which must already
        // be filled in by the lines above.
        queryNearPrice();
    }

    /**
     * Sends the near-price request for the product, unit and contact named in the extras, using
     * priceType to choose between sale and purchase prices.
     */
    private void queryNearPrice() {
        String contactName = getIntent().getStringExtra("ContactName");
        String returnUnit = getIntent().getStringExtra("ProductUnit");
        String productId = getIntent().getStringExtra("ProductId");

        // A BranchId extra takes precedence; the check below then falls back to the logged-in
        // user's branch both when the extra is missing and when it is present but empty.
        if (getIntent().hasExtra("BranchId")) {
            branchId = getIntent().getStringExtra("BranchId");
        }
        if (StringUtil.isStringEmpty(branchId)) {
            branchId = UserLoginInfo.getInstances().getBranchId();
        }

        // If building the request throws, the exception is only printed, so no reply arrives and
        // the list stays empty.
        try {
            business.queryProductNearPrice(priceType, returnUnit, productId, contactName, branchId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * General builder, used when neither the order variant nor busiType "2" applies. Entries of
     * type 1, 2, 4 and 99 are sale prices and show only when priceType is "1". Types 3 and 5 are
     * purchase prices and show only when priceType is "3". Any other type is ignored.
     */
    private void addPriceViews(BusinessData booData) {
        LinearLayout listView = (LinearLayout) findViewById(R.id.list_view);

        PriceSelectTextView priceView;
        try {
            // getJSONArray throws when the data key is missing, which lands in the catch below and
            // leaves the list empty.
            JSONArray jsonArray = booData.getData().getJSONArray(BusinessData.PARAM_DATA);

            // 将类型为4的报价移到最后
            jsonArray = reorderByType(jsonArray, "4");

            // reorderByType always returns a new array, so an empty reply skips the loop and also
            // skips the no-permission check, leaving the hint from initViews in place.
            if (jsonArray != null && jsonArray.length() > 0) {
                int count = jsonArray.length();
                String price;
                for (int i = 0; i < count; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    price = BusiUtil.getValue(jsonObject, "Price");

                    // Type arrives as a string, for example "4", and is parsed so the switch can
                    // choose the label, the permission test and the click handler.
                    int type = Integer.parseInt(jsonObject.getString("Type"));
                    switch (type) {
                        case 1: // 零售价
                            if ("1".equals(priceType)) {
                                if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
                                    priceView = new PriceSelectTextView(this);
                                    priceView.setLabel("零售价");
                                    priceView.setText(price);
                                    // A row is pre-marked only when both the selection code and
                                    // the numeric price agree. For example, selectedId "1" with
                                    // intentPrice 12.5 marks a retail row whose price string
                                    // parses to 12.5. A wholesale row with the same price stays
                                    // unmarked because its code is "2". The comparison is exact
                                    // double equality.
                                    if (selectedId.equals("1")) {
                                        if (intentPrice == StringUtil.strToDouble(price)) {
                                            priceView.setPriceSelected(true);
                                        }
                                    }

                                    // price is reassigned on every loop pass, so the lambda
                                    // captures this effectively final copy, and each row returns
                                    // its own value.
                                    final String finalPrice = price;
                                    priceView.setOnClickListener(view -> selectRetailPriceFromList(finalPrice, view));

                                    listView.addView(priceView);
                                    priceViewCount++;
                                }
                            }
                            break;
                        case 2: // 批发价
                            if ("1".equals(priceType)) {
                                if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
                                    priceView = new PriceSelectTextView(this);
                                    priceView.setLabel("批发价");
                                    priceView.setText(price);
                                    if (selectedId.equals("2")) {
                                        if (intentPrice == StringUtil.strToDouble(price)) {
                                            priceView.setPriceSelected(true);
                                        }
                                    }

                                    final String finalPrice = price;
                                    priceView.setOnClickListener(view -> selectWholesalePriceFromList(finalPrice, view));

                                    listView.addView(priceView);
                                    priceViewCount++;
                                }
                            }
                            break;
                        case 3: // 参考进货价
                            if ("3".equals(priceType)) {
                                // Reference purchase price reuses selection code "1", the same
                                // code as retail. The two never appear together, because retail
                                // needs priceType "1" and this case needs "3".
                                if (BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)) {
                                    priceView = new PriceSelectTextView(this);
                                    priceView.setLabel("参考进货价");
                                    priceView.setText(price);
                                    if (selectedId.equals("1")) {
                                        if (intentPrice == StringUtil.strToDouble(price)) {
                                            priceView.setPriceSelected(true);
                                        }
                                    }

                                    final String finalPrice = price;
                                    priceView.setOnClickListener(view -> selectReferencePurchasePrice(finalPrice, view));

                                    listView.addView(priceView);
                                    priceViewCount++;
                                }
                            }
                            break;
                        case 4: // 最近售价
                            if ("1".equals(priceType)) {
                                // Recent sale price is shown if the user holds any one of the
                                // client-rank, wholesale or retail price permissions, not all
                                // three.
                                if (BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)
                                        || BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)
                                        || BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
                                    priceView = new PriceSelectTextView(this);
                                    priceView.setLabel("最近售价");
                                    priceView.setText(price);
                                    // Code "3" marks a recent price. The purchase-side recent
                                    // price in case 5 uses the same code, and only one of the two
                                    // can appear for a given priceType.
                                    if (selectedId.equals("3")) {
                                        if (intentPrice == StringUtil.strToDouble(price)) {
                                            priceView.setPriceSelected(true);
                                        }
                                    }

                                    final String finalPrice = price;
                                    priceView.setOnClickListener(view -> selectRecentSalePrice(finalPrice, view));

                                    listView.addView(priceView);
                                    priceViewCount++;
                                }
                            }
                            break;
                        case 5: // 最近进货价
                            if ("3".equals(priceType)) {
                                // Recent purchase price is gated by view permission on menu 100201
                                // rather than by a base price permission.
                                if (BusiUtil.getPermByMenuId("100201", BusiUtil.PERM_VIEW)) {
                                    priceView = new PriceSelectTextView(this);
                                    priceView.setLabel("最近进货价");
                                    priceView.setText(price);
                                    if (selectedId.equals("3")) {
                                        if (intentPrice == StringUtil.strToDouble(price)) {
                                            priceView.setPriceSelected(true);
                                        }
                                    }

                                    final String finalPrice = price;
                                    priceView.setOnClickListener(view -> selectRecentPurchasePrice(finalPrice, view));

                                    listView.addView(priceView);
                                    priceViewCount++;
                                }
                            }
                            break;
                        case 99: // 客户等级价
                            if ("1".equals(priceType)) {
                                // All three conditions must hold. The user needs the client-rank
                                // permission, the login info must have client rank prices turned
                                // on, and parseClientRank must have found a non-zero rank in this
                                // reply.
                                if (BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)
                                        && UserLoginInfo.getInstances().isOpenClientRankPrice()
                                        && clientRank != 0) {
                                    priceView = new PriceSelectTextView(this);
                                    // Ranks 1 to 3 get their own label; any other non-zero rank
                                    // still adds a row, but with no label set.
                                    if (clientRank == 1) {
                                        priceView.setLabel("等级价一");
                                    } else if (clientRank == 2) {
                                        priceView.setLabel("等级价二");
                                    } else if (clientRank == 3) {
                                        priceView.setLabel("等级价三");
                                    }
                                    // An empty price is displayed as "0", but the click handler
                                    // still receives the raw empty string captured below.
                                    priceView.setText(StringUtil.isStringEmpty(price) ? "0" : price);
                                    if (selectedId.equals("99")) {
                                        if (intentPrice == StringUtil.strToDouble(price)) {
                                            priceView.setPriceSelected(true);
                                        }
                                    }
                                    final String finalPrice = price;
                                    priceView.setOnClickListener(view -> selectClientRankPriceFromList(finalPrice, view));

                                    listView.addView(priceView);
                                    priceViewCount++;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }

                // Zero rows means type or permission filtering removed every entry, so the
                // no-permission hint takes the place of the normal hint.
                if (priceViewCount == 0) {
                    findViewById(R.id.tip_noperm).setVisibility(View.VISIBLE);
                    findViewById(R.id.tips).setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each select method stores its code and price in fields before calling returnSelectedPrice,
     * which reads selectedId when it builds the result. Retail returns code "1".
     */
    private void selectRetailPriceFromList(String price, View view) {
        selectedId = "1";
        chosenPrice = price;
        returnSelectedPrice(chosenPrice);
    }

    /**
     * Wholesale returns selection code "2".
     */
    private void selectWholesalePriceFromList(String price, View view) {
        selectedId = "2";
        chosenPrice = price;
        returnSelectedPrice(chosenPrice);
    }

    /**
     * Reference purchase price returns code "1", matching the pre-mark check in the general
     * builder.
     */
    private void selectReferencePurchasePrice(String price, View view) {
        selectedId = "1";
        chosenPrice = price;
        returnSelectedPrice(chosenPrice);
    }

    /**
     * Client rank price returns code "99", whatever the customer's actual rank is.
     */
    private void selectClientRankPriceFromList(String price, View view) {
        selectedId = "99";
        chosenPrice = price;
        returnSelectedPrice(chosenPrice);
    }

    /**
     * The general builder adds recent-price rows even when the price is empty. Tapping such a row
     * shows a toast and keeps the screen open, with no result set.
     */
    private void selectRecentSalePrice(String price, View view) {
        if (StringUtil.isStringEmpty(price)) {
            AndroidUtil.showToastMessage(this, "您最近没有销售过该商品", 1);
        } else {
            selectedId = "3";
            chosenPrice = price;
            returnSelectedPrice(chosenPrice);
        }
    }

    /**
     * Same empty-price guard as the sale side; a non-empty recent purchase price returns code "3".
     */
    private void selectRecentPurchasePrice(String price, View view) {
        if (StringUtil.isStringEmpty(price)) {
            AndroidUtil.showToastMessage(this, "您最近没有进货过该商品", 1);
        } else {
            selectedId = "3";
            chosenPrice = price;
            returnSelectedPrice(chosenPrice);
        }
    }

    /**
     * Builds the result intent and closes the screen. priceType "1" or "4" chooses the sale
     * action, and every other value, including "3", chooses the buy action. Every caller passes
     * chosenPrice, so RefPrice and Price carry the same value. Both are formatted with
     * MoneyDecimalDigits, which this class uses but does not declare.
     */
    private void returnSelectedPrice(String price) {
        Intent intent = new Intent();
        if (priceType.equals("1") || priceType.equals("4")) {
            intent.setAction(WiseActions.SaleSelectProduct_Action);
        } else {
            intent.setAction(WiseActions.BuySelectProduct_Action);
        }
        intent.putExtra("SelectedId", selectedId);
        intent.putExtra("RefPrice", StringUtil.parseMoneyEdit(price, MoneyDecimalDigits));
        intent.putExtra("Price", StringUtil.parseMoneyEdit(chosenPrice, MoneyDecimalDigits));
        // Result code 3 together with the action lets the caller tell what this result is; finish
        // then returns control to it.
        setResult(3, intent);
        finish();
    }

    /**
     * Receives replies for this screen. Only BusinessData messages are looked at. A failed reply
     * has its message shown as a dialog. A successful one builds rows only if its action name is
     * the near-price query.
     */
    @Override
    public void handle(Object message, MessageType messageType) {
        try {
            if (message instanceof BusinessData) {
                BusinessData booData = (BusinessData) message;
                // A reply without the success flag makes getBoolean throw; that is caught at the
                // bottom and nothing is shown.
                if (booData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("ACT_queryProductNearPrice".equals(booData.getActionName())) {
                        //解析客户等级
                        parseClientRank(booData.getData().getJSONArray("Data"));

                        // The order variant wins whenever product type is 51 and an IsOrder extra
                        // is present, whatever its value. busiType "2" is checked only after that,
                        // and everything else uses the general builder. parseClientRank must run
                        // first, because every builder's case 99 reads clientRank.
                        if (BusiUtil.getProductType() == 51 && getIntent().hasExtra("IsOrder")) {
                            addOrderPriceViews(booData);
                        } else if (busiType.equals("2")) {
                            addSimplePriceViews(booData);
                        } else {
                            addPriceViews(booData);
                        }
                    }
                } else {
                    sendMessageToActivity(booData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //解析客户等级
    private void parseClientRank(JSONArray jsonArray) throws JSONException {
        // Scans entries in order and keeps the first non-empty ClientRank, then stops. For
        // example, [{Type:"1"},{Type:"99",ClientRank:2}] gives 2. If no entry carries one,
        // clientRank keeps its earlier value, which starts at 0. A value getInt cannot read throws
        // out to handle, and then no rows are built.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);

            if (jsonObject.has("ClientRank")) {
                if (StringUtil.isStringNotEmpty(jsonObject.get("ClientRank").toString())) {
                    clientRank = jsonObject.getInt("ClientRank");
                    break;
                }
            }
        }
    }

    /**
     * Order variant. Unlike the general builder it does not reorder entries. It merges recent sale
     * and recent purchase into type 6 and adds special price as type 7. Types 6, 7 and 99 appear
     * only when busiType is empty and the entry has a price.
     */
    private void addOrderPriceViews(BusinessData businessData) {
        LinearLayout listView = (LinearLayout) findViewById(R.id.list_view);
        PriceSelectTextView priceView;
        try {
            JSONArray jsonArray = businessData.getData().getJSONArray(BusinessData.PARAM_DATA);
            if (jsonArray != null && jsonArray.length() > 0) {
                int count = jsonArray.length();
                String price;
                for (int i = 0; i < count; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    price = BusiUtil.getValue(jsonObject, "Price");

                    int type = Integer.parseInt(jsonObject.getString("Type"));
                    switch (type) {
                        case 1: // 零售价
                            if ("1".equals(priceType)) {
                                if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
                                    priceView = new PriceSelectTextView(this);
                                    priceView.setLabel("零售价");
                                    priceView.setText(price);
                                    if (selectedId.equals("1")) {
                                        if (intentPrice == StringUtil.strToDouble(price)) {
                                            priceView.setPriceSelected(true);
                                        }
                                    }

                                    final String finalPrice = price;
                                    priceView.setOnClickListener(view -> selectRetailPriceForOrder(finalPrice, view));

                                    listView.addView(priceView);
                                    priceViewCount++;
                                }
                            }
                            break;
                        case 2: // 批发价
                            if ("1".equals(priceType)) {
                                if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
                                    priceView = new PriceSelectTextView(this);
                                    priceView.setLabel("批发价");
                                    priceView.setText(price);
                                    if (selectedId.equals("2")) {
                                        if (intentPrice == StringUtil.strToDouble(price)) {
                                            priceView.setPriceSelected(true);
                                        }
                                    }

                                    final String finalPrice = price;
                                    priceView.setOnClickListener(view -> selectWholesalePriceForOrder(finalPrice, view));

                                    listView.addView(priceView);
                                    priceViewCount++;
                                }
                            }
                            break;
                        case 6: // 最近成交价（最近售价和最近进货价）
                            // One entry type serves both modes. The label and the permission test
                            // depend on priceType: sale uses the same three-permission rule as the
                            // general builder, and purchase uses menu 100201.
                            if ("1".equals(priceType) || "3".equals(priceType)) {
                                if (StringUtil.isStringEmpty(busiType)) {
                                    if (StringUtil.isStringNotEmpty(price)) {
                                        priceView = new PriceSelectTextView(this);
                                        if ("1".equals(priceType)) {
                                            if (BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)
                                                    || BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)
                                                    || BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
                                                priceView.setLabel("最近售价");
                                            } else {
                                                // This skips only this entry. Later entries are
                                                // still added, and the no-permission check still
                                                // runs.
                                                break;
                                            }
                                        } else if (priceType.equals("3")) {
                                            if (BusiUtil.getPermByMenuId("100201", BusiUtil.PERM_VIEW)) {
                                                priceView.setLabel("最近进价");
                                            } else {
                                                break;
                                            }
                                        }
                                        priceView.setText(price);
                                        if (selectedId.equals("3")) {
                                            if (intentPrice == StringUtil.strToDouble(price)) {
                                                priceView.setPriceSelected(true);
                                            }
                                        }

                                        final String finalPrice = price;
                                        // Both modes use the same handler, which returns code "3"
                                        // without an empty-price check. None is needed because
                                        // empty prices never get a row in this branch.
                                        priceView.setOnClickListener(view -> selectRecentPurchasePriceForOrder(finalPrice, view));

                                        listView.addView(priceView);
                                        priceViewCount++;
                                    } else {
                                        // An empty recent price adds no row, and it hides the hint
                                        // only when customer levels are turned on.
                                        if (UserLoginInfo.getInstances().getIsOpenCustomLevel()) {
                                            findViewById(R.id.tips).setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                            break;
                        case 7: // 特价
                            // Special price is sale-only and returns selection code "7".
                            if ("1".equals(priceType)) {
                                if (StringUtil.isStringEmpty(busiType)) {
                                    if (StringUtil.isStringNotEmpty(price)) {
                                        priceView = new PriceSelectTextView(this);
                                        priceView.setLabel("特价");
                                        priceView.setText(price);
                                        if (selectedId.equals("7")) {
                                            if (intentPrice == StringUtil.strToDouble(price)) {
                                                priceView.setPriceSelected(true);
                                            }
                                        }

                                        final String finalPrice = price;
                                        priceView.setOnClickListener(view -> selectSpecialPrice(finalPrice, view));

                                        listView.addView(priceView);
                                        priceViewCount++;
                                    }
                                }
                            }
                            break;
                        case 99: // 客户等级价
                            if ("1".equals(priceType)) {
                                if (StringUtil.isStringEmpty(busiType)) {
                                    // Besides the same conditions as the general builder, the
                                    // price must be non-empty, so an empty level price adds no row
                                    // here.
                                    if (BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)
                                            && UserLoginInfo.getInstances().isOpenClientRankPrice()
                                            && clientRank != 0
                                            && StringUtil.isStringNotEmpty(price)) {
                                        priceView = new PriceSelectTextView(this);
                                        if (clientRank == 1) {
                                            priceView.setLabel("等级价一");
                                        } else if (clientRank == 2) {
                                            priceView.setLabel("等级价二");
                                        } else if (clientRank == 3) {
                                            priceView.setLabel("等级价三");
                                        }
                                        priceView.setText(StringUtil.isStringEmpty(price) ? "0" : price);
                                        if (selectedId.equals("99")) {
                                            if (intentPrice == StringUtil.strToDouble(price)) {
                                                priceView.setPriceSelected(true);
                                            }
                                        }

                                        final String finalPrice = price;
                                        priceView.setOnClickListener(view -> selectClientRankPriceForOrder(finalPrice, view));

                                        listView.addView(priceView);
                                        priceViewCount++;
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }

                // Same fallback as the other builders: when every entry is filtered out, the
                // no-permission hint replaces the normal hint.
                if (priceViewCount == 0) {
                    findViewById(R.id.tip_noperm).setVisibility(View.VISIBLE);
                    findViewById(R.id.tips).setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The order handlers return the same codes as their general counterparts: retail "1",
     * wholesale "2", client rank "99", recent "3" and special "7".
     */
    private void selectRetailPriceForOrder(String price, View view) {
        selectedId = "1";
        chosenPrice = price;
        returnSelectedPrice(chosenPrice);
    }

    private void selectWholesalePriceForOrder(String price, View view) {
        selectedId = "2";
        chosenPrice = price;
        returnSelectedPrice(chosenPrice);
    }

    private void selectClientRankPriceForOrder(String price, View view) {
        selectedId = "99";
        chosenPrice = price;
        returnSelectedPrice(chosenPrice);
    }

    private void selectRecentPurchasePriceForOrder(String price, View view) {
        selectedId = "3";
        chosenPrice = price;
        returnSelectedPrice(chosenPrice);
    }

    private void selectSpecialPrice(String price, View view) {
        selectedId = "7";
        chosenPrice = price;
        returnSelectedPrice(chosenPrice);
    }

    /**
     * Returns a new array with every entry not of the given type, in the original order, followed
     * by the matched entry. For example, types [4,1,2] become [1,2,4]. When several entries match,
     * only the last one is kept. Entries that are not objects or lack Type are logged and dropped.
     * Null or empty input gives an empty array.
     */
    private JSONArray reorderByType(JSONArray array, String type) {
        JSONObject specAttr = null;
        JSONArray jsonArray = new JSONArray();

        if (array != null && array.length() > 0) {
            int count = array.length();
            for (int i = 0; i < count; i++) {
                try {
                    JSONObject jsonObject = array.getJSONObject(i);
                    if (type.equals(jsonObject.getString("Type"))) {
                        specAttr = jsonObject;
                    } else {
                        jsonArray.put(jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (specAttr != null) {
                jsonArray.put(specAttr);
            }
        }

        return jsonArray;
    }

    /**
     * Builder for busiType "2". Types 1 and 2 are retail and wholesale. Types 3, 4 and 5 are the
     * three level prices, shown only when customer levels are turned on, and type 3 also needs the
     * purchase price permission. Purchase mode adds no rows here.
     */
    private void addSimplePriceViews(BusinessData booData) {
        LinearLayout listView = (LinearLayout) findViewById(R.id.list_view);

        PriceSelectTextView priceView;
        try {
            JSONArray jsonArray = booData.getData().getJSONArray(BusinessData.PARAM_DATA);
            if (jsonArray != null && jsonArray.length() > 0) {
                int count = jsonArray.length();
                String price;
                for (int i = 0; i < count; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    price = "";
                    // Price is read directly instead of through BusiUtil.getValue; a missing key
                    // gives an empty string, which is shown and returned as is.
                    if (jsonObject.has("Price")) {
                        price = jsonObject.getString("Price");
                    }

                    int type = Integer.parseInt(jsonObject.getString("Type"));
                    switch (type) {
                        case 1: // 零售价
                            if ("1".equals(priceType)) {
                                if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
                                    priceView = new PriceSelectTextView(this);
                                    priceView.setLabel("零售价");
                                    priceView.setText(price);
                                    if (selectedId.equals("1")) {
                                        if (intentPrice == StringUtil.strToDouble(price)) {
                                            priceView.setPriceSelected(true);
                                        }
                                    }

                                    final String finalPrice = price;
                                    priceView.setOnClickListener(view -> selectRetailPriceSimple(finalPrice, view));

                                    listView.addView(priceView);
                                    priceViewCount++;
                                }
                            }
                            break;
                        case 2: // 批发价
                            if ("1".equals(priceType)) {
                                if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
                                    priceView = new PriceSelectTextView(this);
                                    priceView.setLabel("批发价");
                                    priceView.setText(price);
                                    if (selectedId.equals("2")) {
                                        if (intentPrice == StringUtil.strToDouble(price)) {
                                            priceView.setPriceSelected(true);
                                        }
                                    }

                                    final String finalPrice = price;
                                    priceView.setOnClickListener(view -> selectWholesalePriceSimple(finalPrice, view));

                                    listView.addView(priceView);
                                    priceViewCount++;
                                }
                            }
                            break;
                        // The type numbers here mean level prices, unlike the general builder,
                        // where 3, 4 and 5 mean purchase and recent prices.
                        case 3: // 等级价一
                            if ("1".equals(priceType)) {
                                if (UserLoginInfo.getInstances().getIsOpenCustomLevel()) {
                                    if (BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)) {
                                        priceView = new PriceSelectTextView(this);
                                        priceView.setLabel("等级价一");
                                        priceView.setText(price);
                                        if (selectedId.equals("3")) {
                                            if (intentPrice == StringUtil.strToDouble(price)) {
                                                priceView.setPriceSelected(true);
                                            }
                                        }

                                        final String finalPrice = price;
                                        priceView.setOnClickListener(view -> selectLevelOnePrice(finalPrice, view));

                                        listView.addView(priceView);
                                        priceViewCount++;
                                    }
                                }
                            }
                            break;
                        case 4: // 等级价二
                            if ("1".equals(priceType)) {
                                if (UserLoginInfo.getInstances().getIsOpenCustomLevel()) {
                                    priceView = new PriceSelectTextView(this);
                                    priceView.setLabel("等级价二");
                                    priceView.setText(price);
                                    if (selectedId.equals("4")) {
                                        if (intentPrice == StringUtil.strToDouble(price)) {
                                            priceView.setPriceSelected(true);
                                        }
                                    }

                                    final String finalPrice = price;
                                    priceView.setOnClickListener(view -> selectLevelTwoPrice(finalPrice, view));

                                    listView.addView(priceView);
                                    priceViewCount++;
                                }
                            }
                            break;
                        case 5: // 等级价三
                            if ("1".equals(priceType)) {
                                if (UserLoginInfo.getInstances().getIsOpenCustomLevel()) {
                                    priceView = new PriceSelectTextView(this);
                                    priceView.setLabel("等级价三");
                                    priceView.setText(price);
                                    if (selectedId.equals("5")) {
                                        if (intentPrice == StringUtil.strToDouble(price)) {
                                            priceView.setPriceSelected(true);
                                        }
                                    }

                                    final String finalPrice = price;
                                    priceView.setOnClickListener(view -> selectLevelThreePrice(finalPrice, view));

                                    listView.addView(priceView);
                                    priceViewCount++;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }

                if (priceViewCount == 0) {
                    findViewById(R.id.tip_noperm).setVisibility(View.VISIBLE);
                    findViewById(R.id.tips).setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The simple builder's select codes match the entry types: retail "1", wholesale "2", level
     * prices "3", "4" and "5".
     */
    private void selectRetailPriceSimple(String price, View view) {
        selectedId = "1";
        chosenPrice = price;
        returnSelectedPrice(chosenPrice);
    }

    private void selectWholesalePriceSimple(String price, View view) {
        selectedId = "2";
        chosenPrice = price;
        returnSelectedPrice(chosenPrice);
    }

    /**
     * Level one returns code "3", the code the builder checks before pre-marking this row.
     */
    private void selectLevelOnePrice(String price, View view) {
        selectedId = "3";
        chosenPrice = price;
        returnSelectedPrice(chosenPrice);
    }

    /**
     * Level two returns code "4".
     */
    private void selectLevelTwoPrice(String price, View view) {
        selectedId = "4";
        chosenPrice = price;
        returnSelectedPrice(chosenPrice);
    }

    /**
     * Level three returns code "5".
     */
    private void selectLevelThreePrice(String price, View view) {
        selectedId = "5";
        chosenPrice = price;
        returnSelectedPrice(chosenPrice);
    }
}
