/*
 * Binds a list of document maps to rows for picking documents to send out in one batch. A map
 * holding the BusinessData.PARAM_ShowHead key becomes a date header showing its IODate. Any other
 * map becomes a row with counterparty, business description, branch and warehouse, an unread dot
 * and a check icon. Selection is tracked twice: here in isSelect, by list position, and in static
 * fields on BatchIOOutActivity (selectedDataList, allCount, selectCount, selectAllBtn,
 * isAllSelect, productHasMoreUnit), keyed by IOId. Each row's click area gets a
 * BatchIOOutClickListener holding this adapter, the position, the icon and the item, and
 * toggleSelect updates both records and the count label together.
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

import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.io.out.BatchIOOutActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
* 批量出库
* 
* */
public class BatchIOOutListAdapter extends ArrayAdapter<Map<String, Object>> {

    Activity activity = null;
    /**
     * Maps a list position to its checked flag; a position with no entry counts as unchecked in
     * toggleSelect. Entries are only ever added or overwritten, by getView when it restores a
     * checked row and by toggleSelect.
     */
    public Map<Integer,Boolean> isSelect;
    /**
     * Key names used to read each item map; BusiType and IOType hold the codes passed to
     * BusiUtil.getIODesc.
     */
    public static String PARAM_IOId = "IOId";               //业务单据ID
    public static String PARAM_IONo = "IONo";               //业务单据No
    public static String PARAM_IOState = "IOState";         //入库单据为入库状态，出库单据为出库状态
    public static String PARAM_IODate = "IODate";           //单据日期
    public static String PARAM_BusiNo = "BusiNo";           //关联业务单据No
    public static String PARAM_CRName = "CRName";          	//往来单位
    public static String PARAM_CRType = "CRType";          	//往来单位类型
    public static String PARAM_WarehouseName = "WarehouseName";     //仓库名称
    public static String PARAM_BranchName = "BranchName";   //部门名称
    public static String PARAM_BusiType = "BusiType";		//业务类型 1 销售 2 采购
    public static String PARAM_WriteBack = "WriteBack";		//是否已回写业务单据 0 未回写 1 已回写
    public static String PARAM_IOType = "IOType";		        //业务类型 0 入库 1 出库
    public static String PARAM_HasRead = "HasRead";		        //标记为未读
    public BatchIOOutListAdapter(Activity act, List<Map<String, Object>> items) {
        super(act, 0, items);
        isSelect = new HashMap<>();
        activity = act;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new layout and ignores convertView, so nothing carries over from a
        // recycled row. If anything throws, the trace is printed and v is returned as it stands,
        // which is null when the failure came before inflation.
        View v = null;
        try {
            final Map<String, Object> item = this.getItem(position);

            // Read for every item, headers included, so an item without IODate throws here and the
            // row comes back null.
            String headNmae = item.get(PARAM_IODate).toString();

            if (item.containsKey(BusinessData.PARAM_ShowHead)) {
                v = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.common_header, null);
                TextView tvHeadName = (TextView)v.findViewById(R.id.Head_Name);
                tvHeadName.setText(headNmae);
            } else {
                v = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.io_not_out_list_item, null);
                final TextView clientName = (TextView)v.findViewById(R.id.clientName);
                final ImageView imageSelect = (ImageView) v.findViewById(R.id.select);
                // Starts unchecked; the icon is switched below only when the activity still holds
                // this document as selected.
                imageSelect.setImageResource(R.drawable.class_uncheck);
                // String.valueOf turns a missing name into the text "null" before the check; the
                // contacts line is hidden when the check fails.
                if (StringUtil.isStringNotEmpty(String.valueOf(item.get(PARAM_CRName)))){
                    clientName.setText(StringUtil.replaceNullStr(String.valueOf(item.get(PARAM_CRName))));
                    v.findViewById(R.id.ll_contacts).setVisibility(View.VISIBLE);
                }else{
                    v.findViewById(R.id.ll_contacts).setVisibility(View.GONE);
                }
                /*业务描述*/
               String busiType = item.get(PARAM_BusiType).toString();//1.销售2采购
               String IOType = item.get(PARAM_IOType).toString();//0入库1出库
               TextView tv_out_text = (TextView)v.findViewById(R.id.busi_desc);
               // Shows "<description>:<BusiNo>", where BusiUtil.getIODesc builds the description
               // from the in/out type and the sales/purchase type.
               tv_out_text.setText(BusiUtil.getIODesc(IOType,busiType)+":"+item.get(PARAM_BusiNo).toString());

                ((TextView) v.findViewById(R.id.warehouse_branch_name)).setText(BusiUtil.getNowVersionStr(item.get(PARAM_BranchName).toString(), item.get(PARAM_WarehouseName).toString()));

                //标记未查看
                if (item.containsKey(PARAM_HasRead)) {
                    // parseBoolean gives true only for "true" in any letter case, so a value such
                    // as "1" shows the unread dot; an item without the key never shows it.
                    if(Boolean.parseBoolean(item.get(PARAM_HasRead).toString())){
                        v.findViewById(R.id.not_read).setVisibility(View.GONE);
                    }else{
                        v.findViewById(R.id.not_read).setVisibility(View.VISIBLE);
                    }
                } else {
                    v.findViewById(R.id.not_read).setVisibility(View.GONE);
                }
                //选中状态 恢复 已选中，就显示
                if (item != null && BatchIOOutActivity.isProductChecked(item.get(PARAM_IOId).toString()) != null){
                    isSelect.put(position,true);
                    imageSelect.setImageResource(R.drawable.class_check);
                }

                RelativeLayout list_info = (RelativeLayout) v.findViewById(R.id.list_info);
                // The listener keeps this position, icon and item for the later click.
                list_info.setOnClickListener(new BatchIOOutClickListener(this,position,imageSelect,item));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    final void toggleSelect(int position,ImageView imageSelect,Map<String, Object> obj,View convertView) {
        // containsKey guards the unboxing of isSelect.get, which would fail on a position that was
        // never marked.
        if(isSelect.containsKey(position) && isSelect.get(position)){
            //已选中，取消选择
            isSelect.put(position,false);
            imageSelect.setImageResource(R.drawable.class_uncheck);
            if (obj != null){
                BatchIOOutActivity.removePerProductFor(obj.get(PARAM_IOId).toString());
                // The count shown is read back from the activity's list after removal rather than
                // decremented here.
                int count = (BatchIOOutActivity.selectedDataList == null ? 0 :BatchIOOutActivity.selectedDataList.size());
                BatchIOOutActivity.allCount.setText("共"+count+"件");
                // Once nothing is left selected, the select-all flag and button label go back to
                // their unselected state.
                if (count == 0){
                    BatchIOOutActivity.isAllSelect = false;
                    BatchIOOutActivity.selectAllBtn.setText("全选");
                }
                BatchIOOutActivity.selectCount = count;
            }
            BatchIOOutActivity.productHasMoreUnit.remove(obj.get(PARAM_IOId).toString());
        }else{
            // Allows at most 50 documents. With 49 held, a tap adds the 50th. With 50 held, the
            // tap only shows the toast, and the icon and isSelect stay unchanged.
            if(BatchIOOutActivity.selectedDataList.size() >= 50){
                AndroidUtil.showToastMessage(activity,"批量出库最多支持50条数据",Toast.LENGTH_SHORT);
            }else{
                if (obj != null) {
                    // productId is set to this IOId before submitDataPerProduct runs.
                    BatchIOOutActivity.productId = obj.get(PARAM_IOId).toString();
                    BatchIOOutActivity.submitDataPerProduct(position,obj);
                    int count = (BatchIOOutActivity.selectedDataList == null ? 0 :BatchIOOutActivity.selectedDataList.size());
                    BatchIOOutActivity.allCount.setText("共"+count+"件");
                    BatchIOOutActivity.selectCount = count;
                }
                imageSelect.setImageResource(R.drawable.class_check);
                isSelect.put(position,true);
            }
        }
    }
}
