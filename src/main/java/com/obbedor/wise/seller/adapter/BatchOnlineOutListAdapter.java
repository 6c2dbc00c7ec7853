/*
 * Binds sale orders, held as maps, to rows for picking orders to ship in one batch. Maps with
 * BusinessData.PARAM_ShowHead become headers showing SaleDate. Others show client name, product
 * names and the receivable amount with a check icon. Selection is kept both in isSelect, by
 * position, and in static state on BatchOnlineOutActivity keyed by SaleId. toggleSelect updates
 * the two together with the count label and stops at 50 orders.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.order.sale.BatchOnlineOutActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BatchOnlineOutListAdapter extends ArrayAdapter<Map<String, Object>> {

    Activity activity = null;
    /**
     * Maps a list position to its checked flag; a position with no entry counts as unchecked.
     */
    public Map<Integer,Boolean> isSelect = null;

    public BatchOnlineOutListAdapter(Activity act, List<Map<String, Object>> items) {
        super(act, 0, items);
        isSelect = new HashMap<>();
        activity = act;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh layout is inflated on each call and convertView is ignored. Any exception is
        // printed and v is returned as it is, null if the failure came before inflation.
        View v = null;
        try {
            final Map<String, Object> item = this.getItem(position);

            // Read for every item, headers included, so a missing SaleDate ends the call with a
            // null view.
            String headNmae = item.get("SaleDate").toString();
            if (item.containsKey(BusinessData.PARAM_ShowHead)) {
                v = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.common_header, null);
                TextView tvHeadName = (TextView)v.findViewById(R.id.Head_Name);
                tvHeadName.setText(headNmae);
            } else {
                v = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.saleonline_batch_out_list_item, null);
                ((TextView) v.findViewById(R.id.tv_client_name)).setText(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(item, "ClientName")));
                ((TextView) v.findViewById(R.id.tv_product_name_list)).setText(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(item, "ProductNameStr")));
                ((TextView) v.findViewById(R.id.tv_sale_amt)).setText(StringUtil.parseMoneyView(item.get("FAReceAmt").toString(), BaseActivity.MoneyDecimalDigits));
                // Only checked rows get their icon set below; the rest keep the image the layout
                // gives.
                ImageView imageSelect = (ImageView) v.findViewById(R.id.select);
                //选中状态 恢复 已选中，就显示
                if (item != null && BatchOnlineOutActivity.isProductChecked(item.get("SaleId").toString()) != null){
                    isSelect.put(position,true);
                    imageSelect.setImageResource(R.drawable.class_check);
                }
                RelativeLayout list_info = (RelativeLayout) v.findViewById(R.id.list_info);
                list_info.setOnClickListener(new BatchOnlineOutClickListener(this,position,imageSelect,item));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    final void toggleSelect(int position,ImageView imageSelect,Map<String, Object> obj,View convertView) {
        // Deselects when the position is marked true and otherwise tries to select. containsKey
        // keeps the Boolean unboxing from failing on an unmarked position.
        if(isSelect.containsKey(position) && isSelect.get(position)){
            //已选中，取消选择
            isSelect.put(position,false);
            imageSelect.setImageResource(R.drawable.class_uncheck);
            if (obj != null){
                BatchOnlineOutActivity.removePerProductFor(obj.get("SaleId").toString());
                // The shown count is the activity list's size after removal. At zero, the
                // select-all flag and button label go back to their unselected state.
                int count = (BatchOnlineOutActivity.selectedDataList == null ? 0 :BatchOnlineOutActivity.selectedDataList.size());
                BatchOnlineOutActivity.allCount.setText("共"+count+"件");
                if (count == 0){
                    BatchOnlineOutActivity.isAllSelect = false;
                    BatchOnlineOutActivity.selectAllBtn.setText("全选");
                }
                BatchOnlineOutActivity.selectCount = count;
            }
            BatchOnlineOutActivity.productHasMoreUnit.remove(obj.get("SaleId").toString());
        }else{
            // With 50 orders already held, the toast is shown and nothing changes; at 49, the tap
            // still adds the 50th.
            if(BatchOnlineOutActivity.selectedDataList.size() >= 50){
                AndroidUtil.showToastMessage(activity,"批量操作最多支持50条数据",Toast.LENGTH_SHORT);
            }else{
                if (obj != null) {
                    // productId is set to this SaleId before submitDataPerProduct is called with
                    // the position and the map.
                    BatchOnlineOutActivity.productId = obj.get("SaleId").toString();
                    BatchOnlineOutActivity.submitDataPerProduct(position,obj);
                    int count = (BatchOnlineOutActivity.selectedDataList == null ? 0 :BatchOnlineOutActivity.selectedDataList.size());
                    BatchOnlineOutActivity.allCount.setText("共"+count+"件");
                    BatchOnlineOutActivity.selectCount = count;
                }
                imageSelect.setImageResource(R.drawable.class_check);
                isSelect.put(position,true);
            }
        }
    }
}
