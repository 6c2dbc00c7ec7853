/*
 * Turns a list of sale-order maps into list rows for the SaleOrderList screen, and lets the user
 * pick orders for batch actions. getView returns an uncached header row for items carrying the
 * ShowHead key. Every other item gets a recycled row whose views sit in a ViewHolder. That row's
 * text colours, status icon and status label depend on the host's edit type, the product type, and
 * the item's WriteBack, AuditState, BillState and NoTurnCount values. In edit types "1" and "2"
 * each row gets a click listener that calls toggleSaleOrderSelection. That method updates the
 * selected-order, no-warehouse and branch-id collections, which live on the hosting SaleOrderList
 * and are capped at 50 selections.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.order.SaleOrderList;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Each item is a map of values keyed by the PARAM_ constants below; items are read by position
 * through getItem.
 */
public class SaleOrderListDataAdapter extends ArrayAdapter<Map<String, Object>> {
    /**
     * Keys into each item map. This class reads only some of them: SaleId, client name and link,
     * SaleNo, FAReceAmt, StrProductName, WriteBack, AuditState, BillState, NoTurnCount,
     * StrSaleDate, BusiFilePath, SaleDetails, WarehouseId and BranchId.
     */
    public static String PARAM_SaleId = "SaleId";
    public static String PARAM_ContactId = "ContactId";
    public static String PARAM_SOBId = "SOBId";
    public static String PARAM_SaleNo = "SaleNo";
    public static String PARAM_ClientId = "ClientId";
    public static String PARAM_ClientName = "ClientName";
    public static String PARAM_ClientLink = "ClientLink";
    public static String PARAM_SaleAmt = "SaleAmt";
    public static String PARAM_StrSaleDate = "StrSaleDate";
    public static String PARAM_StrCreateDate = "StrCreateDate";
    public static String PARAM_SaleDate = "SaleDate";
    public static String PARAM_WriteBack = "WriteBack";
    public static String PARAM_StrSaleAmt = "StrSaleAmt";
    public static String PARAM_StrDiscountRate = "StrDiscountRate";
    public static String PARAM_StrDiscountAmt = "StrDiscountAmt";
    public static String PARAM_ReceAmt = "ReceAmt";
    public static String PARAM_StrReceAmt = "StrReceAmt";
    public static String PARAM_SaleUserName = "SaleUserName";
    public static String PARAM_SaleUser = "SaleUser";
    public static String PARAM_StrProductName = "StrProductName";
    public static String PARAM_BillState = "BillState";
    public static String PARAM_UserName = "UserName";
    public static String PARAM_FAReceAmt ="FAReceAmt";
    public static String PARAM_AuditState ="AuditState";
    public static String PARAM_NoTurnCount = "NoTurnCount";
    public static String PARAM_BUSIFILEPATH = "BusiFilePath";//影像信息相关
    public static String PARAM_WAREHOUSEID = "WarehouseId";//零售订单中的仓库id
    public static String PARAM_SALEDETAILS = "SaleDetails";//零售订单中的详情
    public static String PARAM_BRANCHID = "BranchId";//零售订单中的分支机构id

    /**
     * The same object as the adapter's context. The code casts it to SaleOrderList to read the
     * edit type and the selection collections, so it expects that activity as host.
     */
    Activity activity = null;

    /**
     * Passes 0 as the layout resource because getView inflates its own layouts and never uses
     * ArrayAdapter's default row.
     */
    public SaleOrderListDataAdapter(Activity contex, List<Map<String, Object>> list) {
        super(contex, 0, list);
        this.activity = contex;
    }

    /**
     * Binds one row. Header items return early; all other items reuse or inflate a list row and
     * then restyle every view that the branches below touch.
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View convertView1 = convertView;
        try {
            final Map<String, Object> item = getItem(position);

            // Read before the header check because it becomes the header title. If the key is
            // missing, toString throws, the catch below absorbs it, and the incoming convertView
            // is returned unchanged.
            String strDate = item.get(PARAM_StrSaleDate).toString();
            // Only the presence of the key matters, not its value. Header views are inflated fresh
            // and never tagged, so one that later comes back as convertView has a null tag.
            if(item.containsKey(BusinessData.PARAM_ShowHead)){
                View headView = ((Activity) getContext()).getLayoutInflater().inflate(
                        R.layout.common_header, null);
                TextView Head_Name = (TextView)headView.findViewById(R.id.Head_Name);
                Head_Name.setText(strDate);
                return headView;
            }

            ViewHolder holder;

            // Inflating and looking up the child views once per row, then caching them in the tag,
            // avoids repeated findViewById calls when rows scroll back in.
            if (convertView1 == null){
                convertView1 = ((Activity) getContext()).getLayoutInflater().inflate(
                        R.layout.purchased_list_item, null);
                holder = new ViewHolder(convertView1);
                convertView1.setTag(holder);
            }else{
                holder = (ViewHolder)convertView1.getTag();
                // Covers a recycled header view, whose tag is null. It cannot hold a ViewHolder,
                // so a proper row is inflated in its place.
                if(holder == null) {
                    convertView1 = ((Activity) getContext()).getLayoutInflater().inflate(
                            R.layout.purchased_list_item, null);
                    holder = new ViewHolder(convertView1);
                    convertView1.setTag(holder);
                }
            }

            TextView tvcContent = holder.clientName;

            // The lookup helper is used only to test whether ClientLink is non-empty; the value
            // actually shown is then read straight from the map.
            String suppliName = BusiUtil.getValueFromMap(item,PARAM_ClientLink);

            // SaleType为2且有联系人时显示联系人，否则显示客户名称
            if(StringUtil.isStringNotEmpty(suppliName) && SaleOrderList.SaleType == 2){
                // SaleType is a static field on SaleOrderList, so every row follows the host's
                // current sale type rather than anything stored in the item.
                suppliName = String.valueOf(item.get(PARAM_ClientLink));
            }else{
                suppliName = String.valueOf(item.get(PARAM_ClientName));
            }
            // String.valueOf turns a missing map value into the text "null", which is passed
            // through replaceNullStr before display.
            tvcContent.setText(StringUtil.replaceNullStr(suppliName));

            TextView tvcPurchasedNo = holder.saleNo;
            tvcPurchasedNo.setText(StringUtil.replaceNullStr(String.valueOf(item.get(PARAM_SaleNo))));

            String amt = String.valueOf(item.get(PARAM_FAReceAmt));
            TextView accountMoney = holder.totalAmount;
            // The amount shown is FAReceAmt, formatted with the app-wide money decimal digits.
            accountMoney.setText(StringUtil.parseMoneySplitView(amt, BaseActivity.MoneyDecimalDigits));

            TextView tvcPurchasedProduct = holder.saleProduct;
            String productInfo = String.valueOf(item.get(PARAM_StrProductName));
            // Shown as is. A missing product name becomes the literal text "null" because
            // String.valueOf is applied without replaceNullStr.
            tvcPurchasedProduct.setText(productInfo);

            ImageView listIcon = holder.listIcon;
            String writeBack = String.valueOf(item.get(PARAM_WriteBack));

            // Batch modes. The check icon reflects whether the lowercased SaleId is in the
            // selected collection. A new listener bound to this item replaces the old one on every
            // bind, so a recycled row toggles the order it now shows.
            if(((SaleOrderList) activity).getEditType().equals("1") || ((SaleOrderList) activity).getEditType().equals("2")){//批量转销售或批量关闭
                if(((SaleOrderList) activity).getAlreadySelectSaleOrderSet().contains(item.get(PARAM_SaleId).toString().toLowerCase())){
                    holder.selectIcon.setImageResource(R.drawable.class_check);
                }else{
                    holder.selectIcon.setImageResource(R.drawable.class_uncheck);
                }
                holder.listInfo.setOnClickListener(new SaleOrderItemClickListener(item, holder));
            }

            // 根据是否有和订单关联的需要图片显示标志框
            if (StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(item,PARAM_BUSIFILEPATH))) {
                holder.insertImage.setVisibility(View.VISIBLE);
            } else {
                holder.insertImage.setVisibility(View.GONE);
            }


            // Three styling paths: edit type other than "1" with product type 0, 51 or 1; edit
            // type other than "1" with any other product type; and edit type "1", which only
            // updates the pending count.
            if(!((SaleOrderList) activity).getEditType().equals("1")){
                if(BusiUtil.getProductType() == 0 || BusiUtil.getProductType() == 51 || BusiUtil.getProductType() ==1){
                    // An order counts as open when WriteBack is "0" and NoTurnCount parses to a
                    // non-zero number. Otherwise the row gets the greyed, closed look with the
                    // close icon. Example: WriteBack "0" and NoTurnCount "2" give open styling;
                    // NoTurnCount "0" gives closed.
                    if("0".equals(writeBack) &&  StringUtil.strToDouble(item.get(PARAM_NoTurnCount).toString()) != 0){
                        tvcContent.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                        tvcPurchasedNo.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                        accountMoney.setTextColor(activity.getResources().getColor(R.color.text_color_six));
                        tvcPurchasedProduct.setTextColor(activity.getResources().getColor(R.color.text_color_one));
                        listIcon.setVisibility(View.GONE);
                        String auditState = BusiUtil.getValueFromMap(item,PARAM_AuditState);
                        String billState = BusiUtil.getValueFromMap(item,PARAM_BillState);

                        // An unaudited order shows only the unaudited label and keeps the list
                        // icon hidden. Audited orders choose their icon from BillState: "0" also
                        // shows the green audited label, "1" shows the has-sale icon, and any
                        // other value hides the icon.
                        if("0".equals(auditState)){
                            holder.ioState.setVisibility(View.VISIBLE);
                            holder.ioState.setText("未审核");
                            holder.ioState.setBackgroundResource(R.drawable.tip_text_bg);
                        }else{
                            holder.ioState.setVisibility(View.GONE);
                            if ("0".equals(billState)) {
                                listIcon.setImageResource(R.drawable.no_sale_icon);
                                listIcon.setVisibility(View.VISIBLE);

                                holder.ioState.setVisibility(View.VISIBLE);
                                holder.ioState.setBackgroundResource(R.drawable.green_bg);
                                holder.ioState.setText("已审核");
                            } else if ("1".equals(billState)) {
                                listIcon.setImageResource(R.drawable.has_sale);
                                listIcon.setVisibility(View.VISIBLE);
                            } else {
                                listIcon.setVisibility(View.GONE);
                            }
                        }

                        // The count is formatted with the user's count decimal digits before the
                        // zero test. Example: NoTurnCount "3" with AuditState "1" shows the count
                        // row; the same count with AuditState "0" hides it.
                        String nocount =StringUtil.formatCount(item.get(PARAM_NoTurnCount).toString(),
                                UserLoginInfo.getInstances().getCountDecimalDigits());
                        holder.noReturnCount.setText(nocount);
                        if(StringUtil.strToDouble(nocount) > 0  && !auditState.equals("0")){
                            holder.noReturnCountLayout.setVisibility(View.VISIBLE);
                        }else{
                            holder.noReturnCountLayout.setVisibility(View.GONE);
                        }
                    }else{
                        // Closed-order styling. The pending-count row and the state label are
                        // hidden, so nothing from an earlier bind of a recycled view remains
                        // visible.
                        listIcon.setImageResource(R.drawable.close_icon);
                        listIcon.setVisibility(View.VISIBLE);
                        holder.noReturnCountLayout.setVisibility(View.GONE);

                        tvcContent.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                        tvcPurchasedNo.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                        accountMoney.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                        tvcPurchasedProduct.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                        holder.ioState.setVisibility(View.GONE);
                    }

                }else{
                    // For other product types only WriteBack "1" marks the row disabled. Unlike
                    // the branch above, NoTurnCount plays no part in this choice.
                    if("1".equals(writeBack)){
                        listIcon.setImageResource(R.drawable.disable_icon);
                        listIcon.setVisibility(View.VISIBLE);
                        holder.noReturnCountLayout.setVisibility(View.GONE);
                        tvcContent.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                        tvcPurchasedNo.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                        accountMoney.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                        tvcPurchasedProduct.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                        holder.ioState.setVisibility(View.GONE);

                    }else{
                        tvcContent.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                        tvcPurchasedNo.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                        accountMoney.setTextColor(activity.getResources().getColor(R.color.text_color_six));
                        tvcPurchasedProduct.setTextColor(activity.getResources().getColor(R.color.text_color_one));
                        // Same audit and bill logic as the first path, except that an audited
                        // order whose BillState is neither "0" nor "1" shows the all-turned icon
                        // instead of hiding it.
                        listIcon.setVisibility(View.GONE);
                        String auditState = BusiUtil.getValueFromMap(item,PARAM_AuditState);
                        String billState = BusiUtil.getValueFromMap(item,PARAM_BillState);
                        if("0".equals(auditState)){
                            holder.ioState.setVisibility(View.VISIBLE);
                            holder.ioState.setText("未审核");
                            holder.ioState.setBackgroundResource(R.drawable.tip_text_bg);
                        }else{
                            holder.ioState.setVisibility(View.GONE);
                            if ("0".equals(billState)) {
                                listIcon.setImageResource(R.drawable.no_sale_icon);
                                listIcon.setVisibility(View.VISIBLE);
                                holder.ioState.setVisibility(View.VISIBLE);
                                holder.ioState.setBackgroundResource(R.drawable.green_bg);
                                holder.ioState.setText("已审核");
                            } else if ("1".equals(billState)) {
                                listIcon.setImageResource(R.drawable.has_sale);
                                listIcon.setVisibility(View.VISIBLE);
                            } else {
                                listIcon.setImageResource(R.drawable.all_turn_sale);
                                listIcon.setVisibility(View.VISIBLE);
                            }
                        }

                        // 显示待办笔数
                        String nocount =StringUtil.formatCount(item.get(PARAM_NoTurnCount).toString(),
                                UserLoginInfo.getInstances().getCountDecimalDigits());
                        holder.noReturnCount.setText(nocount);
                        if(StringUtil.strToDouble(nocount) > 0  && !auditState.equals("0")){
                            holder.noReturnCountLayout.setVisibility(View.VISIBLE);
                        }else{
                            holder.noReturnCountLayout.setVisibility(View.GONE);
                        }
                    }

                }
            }else{
                // Edit type "1" sets only the pending count and its visibility. Colours, the list
                // icon and the state label are not touched, so they keep whatever a previous bind
                // of this view set.
                String nocount =StringUtil.formatCount(item.get(PARAM_NoTurnCount).toString(),
                        UserLoginInfo.getInstances().getCountDecimalDigits());

                holder.noReturnCount.setText(nocount);
                String auditState = BusiUtil.getValueFromMap(item,PARAM_AuditState);
                if(StringUtil.strToDouble(nocount) > 0  && !auditState.equals("0")){
                    holder.noReturnCountLayout.setVisibility(View.VISIBLE);
                }else{
                    holder.noReturnCountLayout.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            // Any exception thrown while binding is printed, and the row is returned as far as it
            // was bound.
            e.printStackTrace();
        }
        // Either the incoming view or the one inflated above, which now carries a ViewHolder tag.
        return convertView1;
    }

    /**
     * Captures the item map and the row's holder at bind time, so a click acts on the order the
     * row showed when it was last bound.
     */
    class SaleOrderItemClickListener implements View.OnClickListener{
        ViewHolder holder;
        Map map;
        public SaleOrderItemClickListener(Map map,ViewHolder holder){
            this.holder = holder;
            this.map = map;
        }

        @Override
        public void onClick(View view) {
            // All selection logic lives in the adapter's method, so the listener only forwards the
            // captured item and holder.
            toggleSaleOrderSelection(map, holder,view);
        }
    }

    /**
     * The no-warehouse set is updated before the selection toggles, so it checks the state before
     * the click. An order that is currently selected is removed from it, because this click
     * deselects it. Otherwise it is added, unless the selection is already at its cap.
     */
    final void toggleSaleOrderSelection(Map map, ViewHolder holder,View view){
        // The new array is replaced at once by the item's SaleDetails value. If that value is
        // missing, length() throws a NullPointerException, which only a JSONException catch would
        // not stop.
        JSONArray saleOrderInfo = new JSONArray();
        saleOrderInfo = (JSONArray) map.get(PARAM_SALEDETAILS);
        // 遍历当前点击的订单的明细
        for (int i = 0; i < saleOrderInfo.length(); i++) {
            try {
                String warehouseId = saleOrderInfo.getJSONObject(i).getString(PARAM_WAREHOUSEID);
                // A detail qualifies when its warehouse id is empty or equals the constant
                // compared here, and its NoReturnCount is above zero. A missing or non-numeric
                // field throws JSONException, which is caught per line so the loop goes on.
                if ((StringUtil.isStringEmpty(warehouseId) || warehouseId.equals("00000000-0000-0000-0000-000000000000")) && saleOrderInfo.getJSONObject(i).getInt("NoReturnCount") > 0) {
                    // 将仓库id为空的零售订单从set集合中删除或添加
                    if (((SaleOrderList) activity).getAlreadySelectSaleOrderSet().contains(map.get(PARAM_SaleId).toString().toLowerCase())) {
                        ((SaleOrderList) activity).getNoWarehouseSet().remove(map.get(PARAM_SaleId).toString().toLowerCase());
                    } else if (((SaleOrderList) activity).getAlreadySelectSaleOrderSet().size() != 50) {
                        ((SaleOrderList) activity).getNoWarehouseSet().add(map.get(PARAM_SaleId).toString().toLowerCase());
                    }
                }
            } catch (JSONException e) {
                // Parse failures are printed and skipped; they do not stop the selection toggle
                // below.
                e.printStackTrace();
            }
        }

        // Deselecting also drops the order's lowercased BranchId from the branch set, unless
        // another selected order still belongs to that branch.
        if(((SaleOrderList) activity).getAlreadySelectSaleOrderSet().contains(map.get(PARAM_SaleId).toString().toLowerCase())){
            // The icon is changed directly on the clicked row's holder, so the check mark updates
            // without rebinding the list.
            holder.selectIcon.setImageResource(R.drawable.class_uncheck);
            ((SaleOrderList) activity).removeSaleOrder(map.get(PARAM_SaleId).toString().toLowerCase());

            // Lowercased so it matches entries added to the branch collection on selection, which
            // are lowercased the same way.
            String branchId = map.get(PARAM_BRANCHID).toString().toLowerCase();
            boolean branchStillSelected = false;
            // Runs after removeSaleOrder, so the order being deselected no longer counts. Only
            // items in this adapter are scanned, so selected orders outside the current list do
            // not keep a branch.
            for (int i = 0; i < getCount(); i++) {
                if (((SaleOrderList) activity).getAlreadySelectSaleOrderSet().contains(BusiUtil.getValueFromMap(getItem(i), PARAM_SaleId).toLowerCase())
                        && branchId.equals(BusiUtil.getValueFromMap(getItem(i), PARAM_BRANCHID).toLowerCase()))
                    branchStillSelected = true;
            }
            if (!branchStillSelected)
                ((SaleOrderList) activity).getBranchIdSet().remove(branchId);
        }else{
            // The limit of 50 matches the != 50 test in the loop above, so an order enters the
            // no-warehouse collection only when this branch lets it be selected. Example: with 49
            // selected, both are added; with 50, neither is, and a toast names the batch action by
            // edit type.
            if(((SaleOrderList) activity).getAlreadySelectSaleOrderSet().size() == 50){
                AndroidUtil.showToast((((SaleOrderList) activity).getEditType().equals("1") ? "批量转销售" : "批量关闭" )+ "最多支持50条单据");
            }else{
                // Selection updates three things together: the row's icon, the host's
                // selected-order collection and its branch-id collection.
                holder.selectIcon.setImageResource(R.drawable.class_check);
                ((SaleOrderList) activity).addSaleOrder(map.get(PARAM_SaleId).toString().toLowerCase());

                ((SaleOrderList) activity).getBranchIdSet().add(map.get(PARAM_BRANCHID).toString().toLowerCase());
            }
        }
    }

    /**
     * Holds the child views of one purchased_list_item row so getView can restyle them without
     * looking them up again.
     */
    static class ViewHolder{
        View rootView;
        TextView payState;          //支付状态
        TextView clientName;        //客户名称
        TextView saleNo;            //零售单号
        ImageView insertImage;      //影像信息
        ImageView internetShopImage;//网店订单相关
        TextView ioState;           //订单状态
        TextView printState;        //再次打印状态

        TextView totalAmount;       //订单金额

        TextView saleProduct;         //零售商品

        LinearLayout productCountLayout;//是否显示折扣减免、
        TextView productCount;          //折扣减免的金额

        TextView noReturnCountLabel;    //待办笔数的标题
        TextView noReturnCount;         //待办笔数

        LinearLayout noReturnCountLayout;//是否显示待办笔数
        ImageView selectIcon;
        ImageView listIcon;             //是否关闭
        RelativeLayout listInfo;       //订单明细

        /**
         * Looks each child up by id once, when the row is inflated. An id absent from the layout
         * leaves its field null.
         */
        ViewHolder(View rootView) {
            this.rootView = rootView;

            payState = (TextView)rootView.findViewById(R.id.tv_pay_state);                  //支付状态
            clientName = (TextView)rootView.findViewById(R.id.clientName);                  //客户名称
            saleNo= (TextView)rootView.findViewById(R.id.saleNo);                         //零售单号
            insertImage = (ImageView)rootView.findViewById(R.id.insert_img);    //影像信息
            internetShopImage = (ImageView)rootView.findViewById(R.id.internet_shop);
            ioState = (TextView)rootView.findViewById(R.id.io_state);           //订单状态
            printState= (TextView)rootView.findViewById(R.id.print_state);     //再次打印状态

            totalAmount= (TextView)rootView.findViewById(R.id.total_amt);                   //订单金额

            saleProduct = (TextView)rootView.findViewById(R.id.saleProduct);                        //零售商品
            productCount = (TextView)rootView.findViewById(R.id.tv_productCount);           //折扣减免的金额
            productCountLayout = (LinearLayout)rootView.findViewById(R.id.ll_productCount);  //是否显示折扣减免、
            noReturnCountLabel = (TextView)rootView.findViewById(R.id.tv_noReturnCount_tx);        //待办笔数的标题
            noReturnCount = (TextView)rootView.findViewById(R.id.tv_noReturnCount);         //待办笔数
            noReturnCountLayout = (LinearLayout)rootView.findViewById(R.id.ll_noReturnCount);//是否显示待办笔数
            selectIcon = (ImageView)rootView.findViewById(R.id.select_icon);
            listIcon = (ImageView)rootView.findViewById(R.id.list_icon);        //是否关闭

            listInfo = (RelativeLayout)rootView.findViewById(R.id.list_info);
        }
    }
}
