/*
 * Shows every unit of one product as a tappable row and returns the tapped unit, with its prices,
 * to the caller as the activity result. The caller passes a JSON array in the "UnitList" extra,
 * the current unit in "UnitId", and optionally "ClientRank" and "IsTransfer". A first pass over
 * the array finds the main unit, whose name and decimal flag label the other rows. A second pass
 * inflates one row per unit, picks the prices that apply, and wires the row's click to
 * returnSelectedUnit, which fills the result intent and closes the screen.
 */
package com.welsavel.qsm.wise.seller.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择商品单位。
 */
public class BillProductUnitSelectActivity extends BaseActivity {

    private String tag = "BillProductUnitSelectActivity";
    private TitleBarView titleBar = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bill_product_unit_select);
        this.initViews();
    }

    private void initViews() {
        this.titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
        this.titleBar.setTitle("选择单位");

        try {
            // If the extra is not a valid JSON array, the exception is only printed and the list
            // stays empty.
            JSONArray jsonArray = new JSONArray(getIntent().getStringExtra("UnitList"));
            fillUnitList(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void fillUnitList(JSONArray jsonArray) {
        try {
            // Lowercased so that the check mark at the row match below ignores case; each row's
            // UnitId is lowercased the same way.
            String curUnitId = getIntent().getStringExtra("UnitId").toLowerCase();
            LinearLayout linearLayout = (LinearLayout) this.findViewById(R.id.unitList);
            String mainUnitName = "";
            String mainUnitIsDecimal = "";

            // Finds the first entry whose IsMainUnit is "1". If none has it, the main name and
            // decimal flag stay empty, so other rows show their ratio with no unit name and use
            // the whole-unit formatting branch.
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String isMainUnit = jsonObject.getString("IsMainUnit");
                if (isMainUnit.equals("1")) {
                    mainUnitName = jsonObject.getString("UnitName");
                    mainUnitIsDecimal = jsonObject.getString("IsDecimal");
                    break;
                }
            }

            len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // Inflated without a parent and then added to the list container at the end of
                // each iteration.
                View itemView = this.getLayoutInflater().inflate(R.layout.bill_product_unit_select_list_item, null);

                final String unitName = jsonObject.getString("UnitName");
                final String unitId = jsonObject.getString("UnitId").toLowerCase();

                String purchasePrice = "";
                String retailPrice = "";
                String wholesalePrice = "";
                String specialPrice = "";
                String clientRank = "";
                String clientPrice = "";
                if (this.getIntent().hasExtra("ClientRank")) {
                    clientRank = this.getIntent().getStringExtra("ClientRank");
                }

                String nearPrice = "";
                String priceType = "";

                String lowerPrice = "";

                // When "IsTransfer" is present, every price stays empty; returnSelectedUnit then
                // returns empty buy, sale, wholesale and lower prices and leaves out the special,
                // near and price-type extras.
                if (!this.getIntent().hasExtra("IsTransfer")) {
                    if (jsonObject.has("BuyPrice")) {
                        purchasePrice = jsonObject.getString("BuyPrice");
                    }
                    if (jsonObject.has("SalePrice")) {
                        retailPrice = jsonObject.getString("SalePrice");
                    }
                    lowerPrice = BusiUtil.getValue(jsonObject, "LowerPrice");

                    if (jsonObject.has("PFPrice")) {
                        wholesalePrice = jsonObject.getString("PFPrice");
                    }

                    // Rank-specific PFPrice1 to PFPrice3 win over ClientPFPrice1 to
                    // ClientPFPrice3. For example, rank "2" with both PFPrice2 and ClientPFPrice2
                    // present takes PFPrice2. A rank other than "1" to "3", or no matching key,
                    // leaves the client price and price type empty; "99" is set only when a client
                    // price was found.
                    if (clientRank.equals("1") && jsonObject.has("PFPrice1")) {
                        clientPrice = jsonObject.getString("PFPrice1");
                        priceType = "99";
                    } else if (clientRank.equals("2") && jsonObject.has("PFPrice2")) {
                        clientPrice = jsonObject.getString("PFPrice2");
                        priceType = "99";
                    } else if (clientRank.equals("3") && jsonObject.has("PFPrice3")) {
                        clientPrice = jsonObject.getString("PFPrice3");
                        priceType = "99";
                    } else if (clientRank.equals("1") && jsonObject.has("ClientPFPrice1")) {
                        clientPrice = jsonObject.getString("ClientPFPrice1");
                        priceType = "99";
                    } else if (clientRank.equals("2") && jsonObject.has("ClientPFPrice2")) {
                        clientPrice = jsonObject.getString("ClientPFPrice2");
                        priceType = "99";
                    } else if (clientRank.equals("3") && jsonObject.has("ClientPFPrice3")) {
                        clientPrice = jsonObject.getString("ClientPFPrice3");
                        priceType = "99";
                    }

                    nearPrice = "";
                    if (jsonObject.has("NearPrice")) {
                        nearPrice = jsonObject.getString("NearPrice");
                    }

                    // SpecialPrice is read after NearSpecialPrice, so it wins when both keys
                    // exist.
                    specialPrice = "";
                    if (jsonObject.has("NearSpecialPrice")) {
                        specialPrice = jsonObject.getString("NearSpecialPrice");
                    }
                    if (jsonObject.has("SpecialPrice")) {
                        specialPrice = jsonObject.getString("SpecialPrice");
                    }
                }

                final String isDecimal = jsonObject.getString("IsDecimal");
                final String isMainUnit = jsonObject.getString("IsMainUnit");
                final String unitRatio = jsonObject.getString("UnitRatio");

                // Final copies are needed because the lambda below cannot capture the locals,
                // which are reassigned above.
                final String theWholesalePrice = wholesalePrice;
                final String theRetailPrice = retailPrice;
                final String thePurchasePrice = purchasePrice;
                final String theClientPrice = clientPrice;
                final String theSpecialPrice = specialPrice;
                final String theNearPrice = nearPrice;
                final String thePriceType = priceType;
                final String theLowerPrice = lowerPrice;

                TextView unitNameTextView = (TextView) itemView.findViewById(R.id.unitName);
                ImageView ivCheck = itemView.findViewById(R.id.iv_check);
                // The main unit shows its bare name. Other units show "name ( = ratio main-name
                // )", with the ratio formatted to the user's count decimal digits. A decimal main
                // unit goes through a string conversion first; a whole main unit passes the double
                // directly.
                if (isMainUnit.equals("1")) {
                    unitNameTextView.setText(unitName);
                } else if ("1".equals(mainUnitIsDecimal)) { // 主单位是小数单位, display the unit ratio as decimal
                    unitNameTextView.setText(unitName + " ( = " + StringUtil.formatCount(StringUtil.doubleToString(StringUtil.strToDouble(unitRatio)), UserLoginInfo.getInstances().getCountDecimalDigits()) + mainUnitName + " )");
                } else { // 主单位是整单位
                    unitNameTextView.setText(unitName + " ( = " + StringUtil.formatCount(StringUtil.strToDouble(unitRatio), UserLoginInfo.getInstances().getCountDecimalDigits()) + mainUnitName + " )");
                }

                // Only the row matching the caller's current unit shows the check mark.
                if (curUnitId.equals(unitId)) {
                    ivCheck.setVisibility(View.VISIBLE);
                } else {
                    ivCheck.setVisibility(View.GONE);
                }

                // Each row's listener holds that row's own final values, so a tap returns exactly
                // what was resolved for that unit.
                itemView.findViewById(R.id.ll_select).setOnClickListener(
                        v -> returnSelectedUnit(theWholesalePrice, theRetailPrice, thePurchasePrice, unitId, unitName, isDecimal, isMainUnit, unitRatio, theLowerPrice, theClientPrice, theSpecialPrice, theNearPrice, thePriceType, v));
                linearLayout.addView(itemView);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the result intent for one unit. Keys mirror the JSON names the prices came from.
     */
    private void returnSelectedUnit(String wholesalePrice, String retailPrice, String
            purchasePrice, String unitId,
                                    String unitName, String isDecimal, String isMainUnit, String unitRatio, String lowerPrice, String clientPrice,
                                    String SpecialPrice, String nearPrice,
                                    String priceType, View v) {
        Intent intent = new Intent();
        intent.putExtra("BuyPrice", purchasePrice);
        intent.putExtra("SalePrice", retailPrice);
        intent.putExtra("PFPrice", wholesalePrice);
        intent.putExtra("UnitId", unitId);
        intent.putExtra("UnitName", unitName);
        intent.putExtra("IsDecimal", isDecimal);
        intent.putExtra("IsMainUnit", isMainUnit);
        intent.putExtra("UnitRatio", unitRatio);
        intent.putExtra("LowerPrice", lowerPrice);
        // The client price is returned only when client rank pricing is switched on and the user
        // holds that permission. In that case it is put even if empty.
        if (UserLoginInfo.getInstances().isOpenClientRankPrice() && BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)) {
            intent.putExtra("ClientPrice", clientPrice);
        }
        // Empty special price, near price and price type are left out entirely, so the caller can
        // test for their presence rather than for an empty value.
        if (StringUtil.isStringNotEmpty(SpecialPrice)) {
            intent.putExtra("SpecialPrice", SpecialPrice);
        }
        if (StringUtil.isStringNotEmpty(nearPrice)) {
            intent.putExtra("NearPrice", nearPrice);
        }

        if (StringUtil.isStringNotEmpty(priceType)) {
            intent.putExtra("PriceType", priceType);
        }
        // Result code 1 is what the caller receives. It is set before finishing so that it is
        // delivered with the intent.
        setResult(1, intent);

        baseAct.finish();
    }
}
