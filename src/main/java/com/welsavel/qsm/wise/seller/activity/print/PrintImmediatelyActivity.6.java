/*
 * Builds an eight-column sale sheet for an A4 printer as box-drawn text and sends it one line at a
 * time through printDataBusiness. Widths are counted in GBK bytes, so a value too long for its
 * column wraps onto extra lines, and each table row is as tall as its tallest cell. The print
 * method needs printDataBusiness set and listData filled before it runs. Lines go out in a fixed
 * order: top border, title lines, separator, each data row with separators between rows, then the
 * bottom border.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.view.View;
import com.ralvivo.labelprinter.sdk.YPCallback;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.business.PrintDataBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * Activity whose print routine depends on its fields being prepared first; printDataBusiness
 * starts null and is used for every line sent.
 */
public class PrintImmediatelyActivity extends BaseActivity implements View.OnClickListener, YPCallback
{
	/**
	 * Static, so it is shared by all instances. Each map must hold ProductName, ProductForm,
	 * ProductCode, SaleRemark, BarCode, SalePrice, SaleCount and SaleAmt as non-null values,
	 * because they are read with toString().
	 */
	public static List<Map<String, Object>> listData;
	JSONObject printData2 = new JSONObject();
	
	BusinessData businessData = null;
	private SaleAndStorageBusiness saleAndStorageBusiness = null;
	private PrintDataBusiness printDataBusiness = null;
	private boolean canPrint = true;

	/**
	 * Passed to BusiUtil.sleep once for each data row, before that row's lines are built and sent.
	 */
	String delay = "";

	/** 打印A4纸销售单(英文)，行数据取自 listData */
	public void printA4EnglishSaleTab(List<Map<String, Object>> list) {
		// Column widths are in printed cells, counted as GBK bytes: an ASCII character takes one
		// cell and a Chinese character takes two. The widths must match the border lines, whose
		// box characters are two bytes each in GBK. For example, the name segment has nine ─ for
		// widthName 18, so a width and its border segment must change together.
		int widthNo = 4;
		int widthCode = 14;//编号
		int widthSPEC = 10;//规格
		int widthQty = 8;//数量
		int widthUnitName = 8;//单位
		int widthMDZ = 12;//门店/仓库
		int widthMemo = 8;//备注
		int widthName = 18;
		
		//显示标题
		String strCol1 = "No.";//No.
		String strCol2 = "Product Name";//产品名称
		String strCol3 = "Product Code";//产品编码
		String strCol4 = "Specification";//规格
		String strCol5 = "Qty";//数量
		String strCol6 = "Unit";//单位
		String strCol9 = "Storage";//门店/仓库
		String strCol10 = "Memo";//备注

		//打印头
		printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + "┌──┬─────────┬───────┬─────┬────┬────┬──────┬────┐\n", PrintDataBusiness.BYTE_COMMANDS[17]);
		//打印表格
		List<Integer> listStr = new ArrayList<Integer>();
		// Each entry is ceil(GBK byte length / width), the number of printed lines the title needs
		// in its column. For example, "Specification" is 13 bytes against widthSPEC 10, giving 2,
		// while "Product Name" is 12 bytes against 18, giving 1.
		try {
			listStr.add(strCol1.getBytes("GBK").length%widthNo > 0 ? (strCol1.getBytes("GBK").length/widthNo+1) : (strCol1.getBytes("GBK").length/widthNo));
			listStr.add(strCol2.getBytes("GBK").length%widthName > 0 ? (strCol2.getBytes("GBK").length/widthName+1) : (strCol2.getBytes("GBK").length/widthName));
			listStr.add(strCol3.getBytes("GBK").length%widthCode > 0 ? (strCol3.getBytes("GBK").length/widthCode+1) : (strCol3.getBytes("GBK").length/widthCode));
			listStr.add(strCol4.getBytes("GBK").length%widthSPEC > 0 ? (strCol4.getBytes("GBK").length/widthSPEC+1) : (strCol4.getBytes("GBK").length/widthSPEC));
			listStr.add(strCol5.getBytes("GBK").length%widthQty > 0 ? (strCol5.getBytes("GBK").length/widthQty+1) : (strCol5.getBytes("GBK").length/widthQty));
			listStr.add(strCol6.getBytes("GBK").length%widthUnitName > 0 ? (strCol6.getBytes("GBK").length/widthUnitName+1) : (strCol6.getBytes("GBK").length/widthUnitName));
			listStr.add(strCol9.getBytes("GBK").length%widthMDZ > 0 ? (strCol9.getBytes("GBK").length/widthMDZ+1) : (strCol9.getBytes("GBK").length/widthMDZ));
			listStr.add(strCol10.getBytes("GBK").length%widthMemo > 0 ? (strCol10.getBytes("GBK").length/widthMemo+1) : (strCol10.getBytes("GBK").length/widthMemo));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		//求出有几行数据要打
		for(int i = 1; i <= Collections.max(listStr); i++) {
			String str1 = (listStr.get(0) < i ? "" : (listStr.get(0) == i ? strCol1.substring((i-1)*widthNo/2) : strCol1.substring((i-1)*widthNo/2, i*widthNo/2)));
			String str2 = (listStr.get(1) < i ? "" : (listStr.get(1) == i ? strCol2.substring((i-1)*widthName/2) : strCol2.substring((i-1)*widthName/2, i*widthName/2)));
			String str3 = (listStr.get(2) < i ? "" : (listStr.get(2) == i ? strCol3.substring((i-1)*widthCode/2) : strCol3.substring((i-1)*widthCode/2, i*widthCode/2)));
			String str4 = (listStr.get(3) < i ? "" : (listStr.get(3) == i ? strCol4.substring((i-1)*widthSPEC/2) : strCol4.substring((i-1)*widthSPEC/2, i*widthSPEC/2)));
			String str5 = (listStr.get(4) < i ? "" : (listStr.get(4) == i ? strCol5.substring((i-1)*widthQty/2) : strCol5.substring((i-1)*widthQty/2, i*widthQty/2)));
			String str6 = (listStr.get(5) < i ? "" : (listStr.get(5) == i ? strCol6.substring((i-1)*widthUnitName/2) : strCol6.substring((i-1)*widthUnitName/2, i*widthUnitName/2)));
			String str9 = (listStr.get(6) < i ? "" : (listStr.get(6) == i ? strCol9.substring((i-1)*widthMDZ/2) : strCol9.substring((i-1)*widthMDZ/2, i*widthMDZ/2)));
			String str10 = (listStr.get(7) < i ? "" : (listStr.get(7) == i ? strCol10.substring((i-1)*widthMemo/2) : strCol10.substring((i-1)*widthMemo/2, i*widthMemo/2)));
			// The title line uses the same four-space indent as the borders and passes true as the
			// last flag for every column.
			printDataBusiness.send(
				StringUtil.formatPrintStr(" ", 4) + "│" + StringUtil.formatPrintStrTo(str1, widthNo, true)
				+ StringUtil.formatPrintStrTo(str2, widthName, true)
				+ StringUtil.formatPrintStrTo(str3, widthCode, true)
				+ StringUtil.formatPrintStrTo(str4, widthSPEC, true)
				+ StringUtil.formatPrintStrTo(str5, widthQty, true)
				+ StringUtil.formatPrintStrTo(str6, widthUnitName, true)
				+ StringUtil.formatPrintStrTo(str9, widthMDZ, true)
				+ StringUtil.formatPrintStrTo(str10, widthMemo, true)
				+ "\n"
				, PrintDataBusiness.BYTE_COMMANDS[17]);
		}

		// Separator between the title block and the first data row. It is printed even when
		// listData is empty, and then the bottom border follows it directly.
		printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + "├──┼─────────┼───────┼─────┼────┼────┼──────┼────┤\n", PrintDataBusiness.BYTE_COMMANDS[17]);
		
		//打印行数据
		for (int i = 0; i < listData.size(); i++) {
			Map<String, Object> item = listData.get(i);
			String productName = item.get("ProductName").toString();
			String productSpec = item.get("ProductForm").toString();
			String productCode = item.get("ProductCode").toString();
			String saleRemark = item.get("SaleRemark").toString();
			String barCode = item.get("BarCode").toString();
			String warehouseName = BusiUtil.getValueFromMap(item, "WarehouseName");//门店
			// A non-empty barcode is prefixed to the name in 【】, which widens the name cell. For
			// example, a 13-digit barcode with the name "Bolt" gives 4+13+4 = 21 GBK bytes, so the
			// name wraps to 2 lines of width 18.
			if (StringUtil.isStringNotEmpty(barCode)) {
				productName = "【"+barCode+"】" + productName;
			}
			String currSalePrice = item.get("SalePrice").toString();
			currSalePrice = StringUtil.parseMoneyEdit(currSalePrice, MoneyDecimalDigits);
			String currSaleCount = item.get("SaleCount").toString();
	        String isDecimal = BusiUtil.getValueFromMap(item, "IsDecimal");
	        // The count is reformatted to the user's count decimal digits only when IsDecimal is
	        // "1"; otherwise the stored text is printed as is.
	        if ("1".equals(isDecimal))
	        {
	        	currSaleCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(currSaleCount), UserLoginInfo.getInstances()
	    			.getCountDecimalDigits());
	        }
			String unitName = "";
			// The unit comes from ProductUnitName when that key is present and non-empty,
			// otherwise from UnitName. If neither applies it stays empty and takes zero lines.
			if (item.containsKey("ProductUnitName") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(item, "ProductUnitName"))) {
				unitName = item.get("ProductUnitName").toString();
			} else if (item.containsKey("UnitName")) {
				unitName = item.get("UnitName").toString();
			}
			String saleAmt = item.get("SaleAmt").toString();
			saleAmt = StringUtil.parseMoneyEdit(saleAmt, MoneyDecimalDigits);
            BusiUtil.sleep(delay);

			// The same ceil(bytes/width) line counts as the title, now per data cell; the row's
			// height is the largest of them. An empty value gives 0 and so prints blank on every
			// line of the row.
			List<Integer> listCell = new ArrayList<Integer>();
			int n = i + 1;
			String stringN = ""+n;
			try {
				listCell.add(stringN.getBytes("GBK").length%widthNo > 0 ? (stringN.getBytes("GBK").length/widthNo+1) : (stringN.getBytes("GBK").length/widthNo));
				listCell.add(productName.getBytes("GBK").length%widthName > 0 ? (productName.getBytes("GBK").length/widthName+1) : (productName.getBytes("GBK").length/widthName));
				listCell.add(productCode.getBytes("GBK").length%widthCode > 0 ? (productCode.getBytes("GBK").length/widthCode+1) : (productCode.getBytes("GBK").length/widthCode));
				listCell.add(productSpec.getBytes("GBK").length%widthSPEC > 0 ? (productSpec.getBytes("GBK").length/widthSPEC+1) : (productSpec.getBytes("GBK").length/widthSPEC));
				listCell.add(currSaleCount.getBytes("GBK").length%widthQty > 0 ? (currSaleCount.getBytes("GBK").length/widthQty+1) : (currSaleCount.getBytes("GBK").length/widthQty));
				listCell.add(unitName.getBytes("GBK").length%widthUnitName > 0 ? (unitName.getBytes("GBK").length/widthUnitName+1) : (unitName.getBytes("GBK").length/widthUnitName));
				listCell.add(warehouseName.getBytes("GBK").length%widthMDZ > 0 ? (warehouseName.getBytes("GBK").length/widthMDZ+1) : (warehouseName.getBytes("GBK").length/widthMDZ));
				listCell.add(saleRemark.getBytes("GBK").length%widthMemo > 0 ? (saleRemark.getBytes("GBK").length/widthMemo+1) : (saleRemark.getBytes("GBK").length/widthMemo));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		    
            //记录每个单元格游标偏移
            int strCell1Current = 0;
            // Cursors record how far into each text the earlier lines have consumed, so each
            // wrapped line continues where the last one stopped. They start at 0 again for every
            // row.
            int strCell2Current = 0;
            int strCell3Current = 0;
            int strCell4Current = 0;
            int strCell6Current = 0;
            int strCell7Current = 0;
            int strCell8Current = 0;
			// On each line, a cell takes a slice from its cursor of up to width characters,
			// trimmed by StringUtil.printLenth to what fits the column. The cursor then advances
			// by that same amount, so the slice and the update share one start point. Quantity has
			// no cursor: it is cut by plain character index in chunks of widthQty, which suits
			// digits at one byte each.
			for (int j = 1; j <= Collections.max(listCell); j++)
			{
		        //要打印的数据
		        String strCell1,strCell2,strCell3,strCell4,strCell5,strCell6,strCell7,strCell8;
		        
				//单元1      序号
	            strCell1 = (listCell.get(0) < j ? "" : StringUtil.subString(""+n, strCell1Current, strCell1Current+ StringUtil.printLenth(StringUtil.subString(""+n, strCell1Current, strCell1Current+widthNo), widthNo )));
	            if (listCell.get(0) >= j) strCell1Current += StringUtil.printLenth(StringUtil.subString(""+n, strCell1Current, strCell1Current+widthNo), widthNo );
		        //单元2      产品名称
	            strCell2 = (listCell.get(1) < j ? "" : StringUtil.subString(productName, strCell2Current, strCell2Current+ StringUtil.printLenth(StringUtil.subString(productName, strCell2Current,  strCell2Current+widthName), widthName )));
	            if (listCell.get(1) >= j) strCell2Current += StringUtil.printLenth(StringUtil.subString(productName, strCell2Current, strCell2Current+widthName), widthName );
		        //单元3      产品编码
	            strCell3 = (listCell.get(2) < j ? "" : StringUtil.subString(productCode, strCell3Current, strCell3Current+ StringUtil.printLenth(StringUtil.subString(productCode, strCell3Current,  strCell3Current+widthCode), widthCode )));
	            if (listCell.get(2) >= j) strCell3Current += StringUtil.printLenth(StringUtil.subString(productCode, strCell3Current, strCell3Current+widthCode), widthCode );
		        //单元4      规格
	            strCell4 = (listCell.get(3) < j ? "" : StringUtil.subString(productSpec, strCell4Current, strCell4Current+ StringUtil.printLenth(StringUtil.subString(productSpec, strCell4Current,  strCell4Current+widthSPEC), widthSPEC )));
	            if (listCell.get(3) >= j) strCell4Current += StringUtil.printLenth(StringUtil.subString(productSpec, strCell4Current, strCell4Current+widthSPEC), widthSPEC );
		        //单元5      数量
	            strCell5 = (listCell.get(4) < j ? "" : (listCell.get(4) == j ? currSaleCount.substring((j-1)*widthQty,currSaleCount.length()) : currSaleCount.substring((j-1)*widthQty,j*widthQty)));

		        //单元6      单位
	            strCell6 = (listCell.get(5) < j ? "" : (StringUtil.subString(unitName, strCell6Current, strCell6Current+ StringUtil.printLenth(StringUtil.subString(unitName, strCell6Current, strCell6Current+widthUnitName), widthUnitName )) ));
	            if (listCell.get(5) >= j) strCell6Current += StringUtil.printLenth(StringUtil.subString(unitName, strCell6Current, strCell6Current+widthUnitName), widthUnitName );

		        //单元7      门店/仓库
	            strCell7 = (listCell.get(6) < j ? "" : StringUtil.subString(warehouseName, strCell7Current, strCell7Current+ StringUtil.printLenth(StringUtil.subString(warehouseName, strCell7Current, strCell7Current+widthMDZ), widthMDZ )));
	            if (listCell.get(6) >= j) strCell7Current += StringUtil.printLenth(StringUtil.subString(warehouseName, strCell7Current, strCell7Current+widthMDZ), widthMDZ );

		        //单元8      备注
	            strCell8 = (listCell.get(7) < j ? "" : StringUtil.subString(saleRemark, strCell8Current, strCell8Current+ StringUtil.printLenth(StringUtil.subString(saleRemark, strCell8Current, strCell8Current+widthMemo), widthMemo )));
	            if (listCell.get(7) >= j) strCell8Current += StringUtil.printLenth(StringUtil.subString(saleRemark, strCell8Current, strCell8Current+widthMemo), widthMemo );

		        boolean isFirstListCell = false;
		        
		        // The first line of each row passes true for the code through memo columns, and
		        // later wrapped lines pass false; No. and name always pass false.
		        if(j == 1) isFirstListCell = true;
		        
		        // The indent uses widthNo, which equals the 4 spaces used by the border lines, so
		        // rows stay aligned only while those two stay equal.
		        printDataBusiness.send(
		            StringUtil.formatPrintStr(" ", widthNo) + "│" +
		            StringUtil.formatPrintStrTo(strCell1, widthNo, false) +//No.
		            StringUtil.formatPrintStrTo(strCell2, widthName, false) +//产品名称
		            StringUtil.formatPrintStrTo(strCell3, widthCode, isFirstListCell) +//产品编码
		            StringUtil.formatPrintStrTo(strCell4, widthSPEC, isFirstListCell) +//规格
		            StringUtil.formatPrintStrTo(strCell5, widthQty, isFirstListCell) +//数量
		            StringUtil.formatPrintStrTo(strCell6, widthUnitName, isFirstListCell) +//单位
		            StringUtil.formatPrintStrTo(strCell7, widthMDZ, isFirstListCell) +//门店仓库
		            StringUtil.formatPrintStrTo(strCell8, widthMemo, isFirstListCell) +//备注
		            "\n"
		        , PrintDataBusiness.BYTE_COMMANDS[17]);
			}
			// Separators go only between rows; the last row is closed by the bottom border
			// instead.
			if(i != listData.size() - 1) printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + "├──┼─────────┼───────┼─────┼────┼────┼──────┼────┤\n", PrintDataBusiness.BYTE_COMMANDS[17]);
		}
		// Bottom border, sent once after all rows with the same command entry as every other line.
		printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) + "└──┴─────────┴───────┴─────┴────┴────┴──────┴────┘\n", PrintDataBusiness.BYTE_COMMANDS[17]);
	}

}
