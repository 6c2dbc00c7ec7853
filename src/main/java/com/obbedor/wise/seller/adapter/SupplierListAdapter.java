/*
 * Fills supplier list rows from Maps keyed by the static constants below, reusing convertView when
 * the ListView offers one. Each call sets a relation icon, a default-supplier marker, a shared
 * icon, the name, contact and phone. It then shows the payables amount if the user holds view
 * permission on the pay menu. A supplier whose IsStop is 1 gets a disabled icon and grey text; all
 * others use text_color_two. The whole fill runs inside one try block, so an exception stops it
 * where it is and the row is returned as far as it got.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class SupplierListAdapter extends ArrayAdapter {
    public static String supplierName = "SupplierName";
    public static String initPayAmt = "InitPayAmt";
    public static String payables = "payables";
    public static String clientId = "ClientId";
    public static String supplierId = "SupplierId";
    public static String supplierCode = "SupplierCode";
    public static String supplierLink = "SupplierLink";
    public static String supplierTel = "SupplierTel";
    public static String supplierFax = "SupplierFax";
    public static String supplierEmail = "SupplierEmail";
    public static String supplierAddress = "SupplierAddress";
    public static String supplierRemark = "SupplierRemark";

    public static String className = "ClassName";
    public static String defaultOption = "DefaultOption";
    public static String isShared = "IsShared";
    public static String branchId = "BranchId";
    public static String branchName = "BranchName";
    public static String isStop = "IsStop";

    Activity activity = null;

    public SupplierListAdapter(Activity activity, List list) {
        super(activity, 0, list);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;
        try {
            // A recycled row keeps whatever the previous item set, so most branches below set
            // visibility and colour both ways.
            if (convertView != null) {
                rowView = convertView;
            } else {
                LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
                rowView = inflater.inflate(R.layout.supplier_list_item, null);
            }
            
            Map map = (Map) getItem(position);

            
            // relate_icon shows only when three things hold: ClientId is present, LoginSession's
            // write-off mode is off, and FormatUtil.isValidText accepts the ClientId text. With
            // write-off on, for example, it is hidden on every row.
            if (!map.containsKey(clientId) || LoginSession.getInstance().isOpenWriteOff()) {
            	rowView.findViewById(R.id.relate_icon).setVisibility(View.GONE);
            } else { 
                if (FormatUtil.isValidText(map.get(clientId).toString())) {
                	rowView.findViewById(R.id.relate_icon).setVisibility(View.VISIBLE);
                } else {
                	rowView.findViewById(R.id.relate_icon).setVisibility(View.GONE);
                }
            }

            if(map.containsKey(SupplierListAdapter.defaultOption)) {   // 如果包含这个key才进行判断

            	String defaultOpt = map.get(SupplierListAdapter.defaultOption).toString();

            	// stopOpt is parsed here and again below by the same rule. Integer.parseInt throws
            	// on text such as "1.0", and the outer catch absorbs that.
            	int stopOpt = 0;

            	if(map.containsKey(SupplierListAdapter.isStop) && FormatUtil.isValidText(map.get(SupplierListAdapter.isStop).toString())) {
            		stopOpt = Integer.parseInt(""+map.get(SupplierListAdapter.isStop));
            	}
            	
            	// The default marker needs DefaultOption "1" and a supplier that is not stopped.
            	// INVISIBLE rather than GONE keeps its space in the row.
            	if ("1".equals(defaultOpt) && stopOpt!=1)
				{
					rowView.findViewById(R.id.default_img).setVisibility(View.VISIBLE);
				}
            	else
            	{
            		rowView.findViewById(R.id.default_img).setVisibility(View.INVISIBLE);
            	}
            }
            
            // Without an IsShared key the share icon is not touched.
            if (map.containsKey(isShared))
            {
            	if ("1".equals(map.get(isShared).toString()))
            	{
            		rowView.findViewById(R.id.share_icon).setVisibility(View.VISIBLE);
            	}
            	else
            	{
            		rowView.findViewById(R.id.share_icon).setVisibility(View.GONE);
            	}
            }

            TextView title = (TextView) rowView.findViewById(R.id.title);
            // Concatenating with "" turns a missing name into "null" before FormatUtil.orUnknown
            // sees it.
            title.setText(FormatUtil.orUnknown(""+ map.get(supplierName)));
            
            TextView clientTelTxt = (TextView) rowView.findViewById(R.id.clientTelTxt);
            TextView clientLinkTxt= (TextView)rowView.findViewById(R.id.clientLinkTxt);
            TextView receAmtTxt= (TextView)rowView.findViewById(R.id.receAmtTxt);
            // Without view permission the whole ll_money block is hidden. With it, a payables
            // value of exactly "-" is shown as is and anything else goes through
            // FormatUtil.formatCurrency. Payables is read with toString(), so the key must be
            // present here.
            if (AppCommonHelper.hasMenuPermission(BaseActivity.payMenuId, AppCommonHelper.PERM_VIEW)) {
	            TextView payAmt = (TextView) rowView.findViewById(R.id.payAmt);
	            payAmt.setText(map.get(payables).toString().equals("-") ? map.get(payables).toString() :FormatUtil
	                    .formatCurrency(""+map.get(payables)));
            } else {
            	rowView.findViewById(R.id.ll_money).setVisibility(View.GONE);
            }
            
            TextView supplierLinkTv = (TextView) rowView.findViewById(R.id.supplierLink);
            supplierLinkTv.setText(FormatUtil.orUnknown(map.get(supplierLink)+"") );
            TextView supplierTelTv= (TextView)rowView.findViewById(R.id.supplierTel);
            supplierTelTv.setText(FormatUtil.orUnknown(map.get(supplierTel)+""));
            
            int stopOpt = 0;

            if(map.containsKey(SupplierListAdapter.isStop) && FormatUtil.isValidText(map.get(SupplierListAdapter.isStop).toString())) {
	            stopOpt = Integer.parseInt(""+map.get(SupplierListAdapter.isStop));
			}

            // payAmt is looked up again outside the permission branch so it is coloured in both
            // cases, even when its block is hidden.
            TextView payAmt=(TextView) rowView.findViewById(R.id.payAmt);
            ImageView disableImg = (ImageView) rowView.findViewById(R.id.disable_img);
            
            // IsStop 1 marks a stopped supplier: the disabled drawable is set and all labels and
            // values switch to text_color_eight.
            if (1 == stopOpt)
            {
            	disableImg.setImageResource(R.drawable.disabled_icon);
            	disableImg.setVisibility(View.VISIBLE);
            	
            	clientLinkTxt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            	clientTelTxt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            	receAmtTxt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));

            	supplierLinkTv.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            	supplierTelTv.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            	title.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
               	payAmt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            }
            else
            {
            	// The disabled icon is made INVISIBLE. Every text, supplierLinkTv included, goes
            	// back to text_color_two, so a recycled stopped row is fully restored.
            	disableImg.setVisibility(View.INVISIBLE);
            	clientLinkTxt.setTextColor(activity.getResources().getColor(R.color.text_color_two));
            	clientTelTxt.setTextColor(activity.getResources().getColor(R.color.text_color_two));
            	receAmtTxt.setTextColor(activity.getResources().getColor(R.color.text_color_two));
            	supplierTelTv.setTextColor(activity.getResources().getColor(R.color.text_color_two));
            	payAmt.setTextColor(activity.getResources().getColor(R.color.text_color_two));
            	title.setTextColor(activity.getResources().getColor(R.color.text_color_two));
            	supplierLinkTv.setTextColor(activity.getResources().getColor(R.color.text_color_two));
            }
        } catch (Exception e) {
        }
        return rowView;
    }
}
