/*
 * Lays out and prints one product label on 58mm label paper through the printer SDK: a CODE128
 * barcode, the barcode's text, a product line and a price line. executePrint repeats the label
 * getPrintCount times. For each copy it uses the stored print preferences to choose between the
 * full layout of doPrint and the price-only layout of doPrintSingleLine. buildFirstLine must run
 * before hasOverflowText, because it fills the shared outText field with the text past 14
 * characters, and doPrint draws that text as an extra row. doPrintDemo prints a fixed sample label
 * from four on/off flags instead of model data.
 */
package com.obbedor.wise.seller.labelprint;

import android.text.TextUtils;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.PreferenceUtils;
import com.printer.sdk.PrinterConstants;
import com.printer.sdk.PrinterInstance;

import java.util.ArrayList;

public class LabelPrint60 {

	/**
	 * Logcat标记
	 */
	private final String logTag= "LabelPrint60";
	
	/**
	 * 最长输出字符数
	 */
	private final int MaxLength = 14;

	/**
	 * Source of every printed value. The no-argument constructor leaves it null; executePrint then
	 * throws on its first call to the model, and its catch only logs the message.
	 */
	private LabelPrintModel labelPrintModel;

	public LabelPrint60(){
		
	}

    public LabelPrint60(LabelPrintModel labelPrintModel){
		this.labelPrintModel = labelPrintModel;
    }
	
	// 如果label全部串起来（加上name,form,attr）超过最长输出字符数，就把超过的部分存起来，放到第三行去
	private String outText = null;
	
	/**
	 * 打印
	 */
	public void doPrint(PrinterInstance mPrinter){
		// The page is set up before any drawing. The draws below are placed on this page and sent
		// out by the print call at the end.
		mPrinter.pageSetup(PrinterConstants.LablePaperType.Size_58mm, 550, 320);

		// The barcode at y 50 and its readable text at y 120 both come from getBarCodeStr, so they
		// always show the same string.
		mPrinter.drawBarCode(15, 50, 400, 388, PrinterConstants.PAlign.CENTER,
				PrinterConstants.PAlign.START, 0, 0, getBarCodeStr(labelPrintModel),
				PrinterConstants.PBarcodeType.CODE128, 1, 60,
				PrinterConstants.PRotate.Rotate_0);
		mPrinter.drawText(0, 120, 400, 388, PrinterConstants.PAlign.CENTER,
				PrinterConstants.PAlign.START, getBarCodeStr(labelPrintModel),
				PrinterConstants.LableFontSize.Size_24, 1, 0, 0,
				0, PrinterConstants.PRotate.Rotate_0);
		// Text rows sit 34 units apart (154, 188, 222). buildFirstLine is drawn before
		// hasOverflowText is tested, because that call updates outText.
		mPrinter.drawText(10, 154, 400, 388, PrinterConstants.PAlign.START,
				PrinterConstants.PAlign.START, buildFirstLine(labelPrintModel),
				PrinterConstants.LableFontSize.Size_24, 1, 0, 0,
				0, PrinterConstants.PRotate.Rotate_0);
		// With overflow, outText takes row 188 and the price line moves down to 222. Otherwise the
		// price line takes 188.
		if(hasOverflowText()) {
			mPrinter.drawText(10, 188, 400, 388, PrinterConstants.PAlign.START,
					PrinterConstants.PAlign.START, outText,
					PrinterConstants.LableFontSize.Size_24, 1, 0, 0,
					0, PrinterConstants.PRotate.Rotate_0);
			mPrinter.drawText(10, 222, 400, 388, PrinterConstants.PAlign.START,
					PrinterConstants.PAlign.START,buildLastLine(labelPrintModel),
					PrinterConstants.LableFontSize.Size_24, 1, 0, 0,
					0, PrinterConstants.PRotate.Rotate_0);
		} else {
			mPrinter.drawText(10, 188, 400, 388, PrinterConstants.PAlign.START,
					PrinterConstants.PAlign.START,buildLastLine(labelPrintModel),
					PrinterConstants.LableFontSize.Size_24, 1, 0, 0,
					0, PrinterConstants.PRotate.Rotate_0);
		}

		mPrinter.print(PrinterConstants.PRotate.Rotate_0, 1);// 打印并走纸到下一次打印的位置
	}
	
	/**
	 * 只打印零售价时候
	 */
	public void doPrintSingleLine(PrinterInstance mPrinter){
		// Uses the same page, barcode and barcode text as doPrint, but the price line moves up to
		// 154, the product line's row. Exceptions are caught and logged here, so executePrint goes
		// on with the next copy.
		try{
			mPrinter.pageSetup(PrinterConstants.LablePaperType.Size_58mm, 550, 320);
			mPrinter.drawBarCode(15, 50, 400, 388, PrinterConstants.PAlign.CENTER, PrinterConstants.PAlign.START, 0, 0, getBarCodeStr(
					labelPrintModel), PrinterConstants.PBarcodeType.CODE128, 1, 60,
					PrinterConstants.PRotate.Rotate_0);
			mPrinter.drawText(
					0, 
					120, 
					400, 
					388, 
					PrinterConstants.PAlign.CENTER, 
					PrinterConstants.PAlign.START, 
					getBarCodeStr(labelPrintModel), 
					PrinterConstants.LableFontSize.Size_24, 
					1, 
					0, 
					0, 
					0, 
					PrinterConstants.PRotate.Rotate_0
			);
			// buildLastLine returns an empty string when the isPrintSalePrice preference is not 1,
			// so this row can come out blank.
			mPrinter.drawText(
					10, 
					154, 
					400, 
					388, 
					PrinterConstants.PAlign.START, 
					PrinterConstants.PAlign.START, 
					buildLastLine(labelPrintModel),
					PrinterConstants.LableFontSize.Size_24,
					1,
					0,
					0,
					0,
					PrinterConstants.PRotate.Rotate_0
			);
			mPrinter.print(PrinterConstants.PRotate.Rotate_0, 1);//打印并走纸到下一次打印的位置
		}catch (Exception ex){
			LogUtil.e(logTag, ex.toString());
		}
	}
	
	/**
	 * 执行打印
	 */
	public void executePrint(PrinterInstance mPrinter){
		try {
			// A print count of zero or less runs no iteration and prints nothing.
			for(int i = 0;i<labelPrintModel.getPrintCount();i++){
				LogUtil.w(logTag,"---------------------------------------");
				LogUtil.i(logTag,"执行了第"+i+"次");
				LogUtil.w(logTag, "doPrintArea中的labelPrintModel:getProductName:" + labelPrintModel.getProductName());
				LogUtil.w(logTag, "doPrintArea中的labelPrintModel:getProductAttr:" + labelPrintModel.getProductAttr());
				LogUtil.w(logTag, "doPrintArea中的labelPrintModel:getBarCodeStr:" + labelPrintModel.getBarCodeStr());
				LogUtil.d(logTag, "doPrintArea中的labelPrintModel:getProductCode:" + labelPrintModel.getProductCode());
				LogUtil.w(logTag, "doPrintArea中的labelPrintModel:getSalePrice:" + labelPrintModel.getSalePrice());
				LogUtil.w(logTag, "doPrintArea中的labelPrintModel:getProductForm:" + labelPrintModel.getProductForm());
				LogUtil.w(logTag, "doPrintArea中的labelPrintModel:getProductUnitName:" + labelPrintModel.getProductUnitName());
				LogUtil.w(logTag,"--------------------------------------");

				// Besides logging, this call refreshes outText before doPrint reads it. doPrint
				// calls buildFirstLine again, with the same result while the model and preferences
				// are unchanged.
				LogUtil.w(logTag,"第一行打印的内容:" + buildFirstLine(labelPrintModel));
				if(hasOverflowText()){
					LogUtil.w(logTag,"超出文字长度限制，超出部分：" + outText);
				} else {
					LogUtil.i(logTag,"未超出文字限制");
				}
				LogUtil.w(logTag,"最后一行打印的内容:" + buildLastLine(labelPrintModel));


				// The preferences are read again for every copy.
				if(isPriceOnly()) {
					LogUtil.d(logTag,"只打印零售价");
					doPrintSingleLine(mPrinter);
				} else {
					LogUtil.d(logTag,"打印两行");
					doPrint(mPrinter);
				}
			}
		} catch (Exception ex){
			// An exception from the model or the printer stops all remaining copies; only its
			// message is logged.
			LogUtil.e(logTag, ex.toString());
		}
	}
	
	/**
	 * 配置第一行 根据长度截取
	 * 并设置到 outText这个变量里面
	 * @param labelPrintModel
	 * @return
	 */
	private String buildFirstLine(LabelPrintModel labelPrintModel){
		// Joins name, form and attribute with "/" between the parts it keeps. A part is kept only
		// if it is non-empty and its preference is 1, which is also the default when the key is
		// unset. A null model gives an empty string.
		StringBuffer sb = new StringBuffer();

		if(labelPrintModel != null ){
			String productName = labelPrintModel.getProductName();
			String productForm = labelPrintModel.getProductForm();
			String productAttr = labelPrintModel.getProductAttr();

			// Preference keys are BaseActivity.suffix plus the field name, the same keys that
			// isPriceOnly reads.
			int isPrintName = PreferenceUtils.getInt(BaseActivity.suffix + "isPrintName",1);
			LogUtil.d(logTag,"isPrintName = " + isPrintName);

			if(!TextUtils.isEmpty(productName) && isPrintName == 1) {
				sb.append(productName);
			} else {
				sb.append("");
			}

			int isPrintForm = PreferenceUtils.getInt(BaseActivity.suffix + "isPrintForm",1);
			LogUtil.d(logTag,"isPrintForm = " + isPrintForm);

			if(!TextUtils.isEmpty(productForm) && isPrintForm == 1) {
				// The slash is added only when a name was actually appended.
				if(sb.length() > 0)
					sb.append("/" + productForm);
				else
					sb.append(productForm);
			} else {
				sb.append("");
			}

			int isPrintAttr = PreferenceUtils.getInt(BaseActivity.suffix + "isPrintAttr",1);
			LogUtil.d(logTag,"isPrintAttr = " + isPrintAttr);

			// Read here only for the log; buildLastLine is where it takes effect.
			int isPrintSalePrice = PreferenceUtils.getInt(BaseActivity.suffix + "isPrintSalePrice",1);
			LogUtil.d(logTag,"isPrintSalePrice = " + isPrintSalePrice);

			if(!TextUtils.isEmpty(productAttr)  && isPrintAttr == 1) {
				// Likewise, the slash before the attribute is added only after earlier text.
				if(sb.length() > 0) {
					sb.append("/" + productAttr);
				}
				else {
					sb.append(productAttr);
				}

			}
		}
		LogUtil.w(logTag, "sb.toString().length() :" + sb.toString().length());
		LogUtil.w(logTag, "sb.toString() :" + sb.toString());
		// Example: a 20-character join returns characters 0–13 and puts characters 14–19 (6 chars)
		// in outText. A 35-character join puts characters 14–27 plus "..." (17 chars) in outText
		// and drops the rest.
		if(sb.toString().length() > MaxLength){
			String text = sb.toString().substring(0,MaxLength);
			LogUtil.d(logTag,"获取到的text文本= " + text );
			outText = sb.substring(MaxLength, sb.toString().length());
			if(outText.length() > MaxLength){
				outText = outText.substring(0,MaxLength);
				outText = outText +"...";
				LogUtil.w(logTag,"outText超出MaxLength限制，需要截取字符串");
			}
			LogUtil.w(logTag,"获取到的outText= " + outText);
			return text;
		}
		// At 14 characters or fewer the text is returned whole, and outText is left as it was.
		return sb.toString();
	}
	
	/**
	 * True when outText holds at least one character, whichever call last set it.
	 */
	private boolean hasOverflowText(){
		if(TextUtils.isEmpty(outText)){
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * 配置最后一行，根据长度截取打印
	 * @param labelPrintModel
	 * @return
	 */
	private String buildLastLine(LabelPrintModel labelPrintModel){
		StringBuffer lastLinesb = new StringBuffer();
        // Needs a non-null model and a non-null sale price, because replace is called on the price
        // directly. Any "¥ " is removed and " $ " is put in front.
        String salePrice = labelPrintModel.getSalePrice().replace("¥ ", "");
        String productUnitName = labelPrintModel.getProductUnitName();
        // An empty price prints " $ 0.00", and a unit, when present, follows after a slash.
        if (!TextUtils.isEmpty(salePrice))
        	lastLinesb.append(" $ " + salePrice);
		else
			lastLinesb.append(" $ 0.00");
        if (!TextUtils.isEmpty(productUnitName))
        	lastLinesb.append("/" + productUnitName);
		else
			lastLinesb.append("");
		LogUtil.i(logTag,"---->" + lastLinesb.toString());

		//最后一行是否需要打印零售价
		String lastLineStr = "";
		// Any stored value other than 1 blanks the whole line, the unit included.
		int isPrintSalePrice = PreferenceUtils.getInt(BaseActivity.suffix + "isPrintSalePrice",1);

		if(isPrintSalePrice == 1) {
			lastLineStr = lastLinesb.toString();
		} else {
			lastLineStr = "";
		}

		// Example: price "¥ 1234.00" with unit "boxes" builds " $ 1234.00/boxes" (16 chars), which
		// is cut to " $ 1234.00/box". Unlike the first line, the cut text is dropped rather than
		// moved to another row.
		if(lastLineStr.length() > MaxLength){
			lastLineStr = lastLineStr.substring(0, MaxLength);
		}
        return lastLineStr;
	}
	
	/**
	 * 获取绘制的条形码内容
	 * @param labelPrintModel
	 * @return
	 */
	public String  getBarCodeStr(LabelPrintModel labelPrintModel){
		// Takes the code that printBarCodeFirst prefers, falls back to the other code when that
		// one is empty, and returns "0000" when both are empty or the model is null.
		String barCodeStr = "";
		boolean isBarCodeNotEmpty = false;
		boolean isProductCodeEmpty = false;
		
		if(labelPrintModel != null){
			barCodeStr = labelPrintModel.getBarCodeStr();
			String productCode = labelPrintModel.getProductCode();
			
			if(TextUtils.isEmpty(barCodeStr)){
				isBarCodeNotEmpty = false;
			}else{
				isBarCodeNotEmpty = true;
			}
			
			// Whatever the names suggest, isProductCodeEmpty ends up true when the product code
			// has text, and isBarCodeNotEmpty is true when the barcode has text.
			if(TextUtils.isEmpty(productCode)){
				isProductCodeEmpty = false;
			}else{
				isProductCodeEmpty = true;
			}
			
			if(labelPrintModel.isPrintBarCodeFirst()){
				LogUtil.i(logTag, "用户设置的是优先打印条形码");
				
				// barCodeStr already holds the model's barcode, so it is replaced only when that
				// barcode is empty.
				if(!isBarCodeNotEmpty){
					if(isProductCodeEmpty){
						LogUtil.w(logTag, "商品条形码为空，改为打印条形码");
						barCodeStr = productCode;
					}else{
						barCodeStr = "0000";
						LogUtil.w(logTag, "条形码和商品编号都为空！");
					}
				}
			}else{
				LogUtil.i(logTag, "用户设置的是优先打印商品编号");
				
				if(isProductCodeEmpty){
					barCodeStr = productCode;
				}else{
					// barCodeStr keeps the barcode that was read above.
					if(isBarCodeNotEmpty){
						LogUtil.w(logTag, "商品编号为空，改为打印条形码");
					}else{
						barCodeStr = "0000";
						LogUtil.w(logTag, "商品编号和条形码都为空！");
					}
				}
			}
			
		}else{
			barCodeStr = "0000";
			LogUtil.e(logTag, "LabelPrintModel为null");
		}
		
		return barCodeStr;
	}

	/*
	是否只打印零售价
	 */
	private boolean isPriceOnly(){
		// True only when none of the three first-line preferences is 1. Each defaults to 1, so any
		// unset key makes the result false. The sale-price preference plays no part.
		boolean result = ((PreferenceUtils.getInt(BaseActivity.suffix + "isPrintName",1) == 1) || (PreferenceUtils.getInt(BaseActivity.suffix + "isPrintForm",1) == 1)
				|| (PreferenceUtils.getInt(BaseActivity.suffix + "isPrintAttr",1) == 1)) == false;
		return result;
	}

	/*打印例子
	列表中的四个值为：
		0：规格、1：包装、2：容量，3：零售价
		*/
	public void doPrintDemo(ArrayList<Boolean> fieldList, PrinterInstance mPrinter){
		//                规格,包装,容量,零售价
		//true/false :  0     1   2     3
		String demoFirstLineStr = "";
		// A null list or one of any size but 4 only logs an error and prints nothing. A null
		// element would throw when it is unboxed in the tests below.
		if(fieldList != null && fieldList.size() == 4) {

			// Joins the fixed sample name, packaging and capacity strings with "/" in flag order
			// 0, 1, 2, keeping only those whose flag is true. With all three set, the capacity
			// part gets two extra spaces before its slash.
			if(fieldList.get(0)){
				demoFirstLineStr = "山东勇闯天涯青岛啤酒";
				if(fieldList.get(1)) {
					demoFirstLineStr = "山东勇闯天涯青岛啤酒" + "/原木箱装";
					if(fieldList.get(2))
						demoFirstLineStr = demoFirstLineStr + "  /250ml";
				} else {
					if(fieldList.get(2))
						demoFirstLineStr = "山东勇闯天涯青岛啤酒" + "/250ml";
				}
			} else {
				if(fieldList.get(1)) {
					demoFirstLineStr = "原木箱装";
					if(fieldList.get(2))
						demoFirstLineStr = "原木箱装" + "/250ml";
				} else {
					if(fieldList.get(2))
						demoFirstLineStr = "250ml";
				}
			}

			mPrinter.pageSetup(PrinterConstants.LablePaperType.Size_58mm, 550, 320);

			// The sample barcode and its text sit 20 units higher than in doPrint (30 and 100), so
			// the rows below start at 134 rather than 154.
			mPrinter.drawBarCode(15, 30, 400, 388, PrinterConstants.PAlign.CENTER,
					PrinterConstants.PAlign.START, 0, 0, "SP20170918000A",
					PrinterConstants.PBarcodeType.CODE128, 1, 60,
					PrinterConstants.PRotate.Rotate_0);


			mPrinter.drawText(0, 100, 400, 388, PrinterConstants.PAlign.CENTER,
					PrinterConstants.PAlign.START, "SP20170918000A",
					PrinterConstants.LableFontSize.Size_24, 1, 0, 0,
					0, PrinterConstants.PRotate.Rotate_0);

			//如果第一行的配置 规格，包装，容量全为false
			if(fieldList.get(0) == false && fieldList.get(1) == false && fieldList.get(2) == false) {

				// With the first three flags off, flag 3 alone decides whether the price appears
				// at 134. With flag 3 off too, the label holds only the barcode and its text.
				LogUtil.w(logTag," //第一行都不打印，此时判断是否打印零售价");
				if(fieldList.get(3)) {
					LogUtil.i(logTag," //第一行都不打印，但零售价需要打印");
					//第二行需要打印
					mPrinter.drawText(10, 134, 400, 388, PrinterConstants.PAlign.START,
							PrinterConstants.PAlign.START,  " $ " + "10.00/箱",
							PrinterConstants.LableFontSize.Size_24, 1, 0, 0,
							0, PrinterConstants.PRotate.Rotate_0);
				} else {
					LogUtil.w(logTag," //第一行都不打印，零售价也不打印");
					//第二行不打印
				}
			} else {
				//第一行需要打印
				LogUtil.w(logTag," 第一行需要打印，此时判断是否打印零售价,第一行打印的内容：" + demoFirstLineStr);
				if(fieldList.get(3)) {
					LogUtil.i(logTag," 零售价也要打印打印的零售价：$ 10.00/箱");
					// True only when flags 0, 1 and 2 are all set. The line is then split:
					// name/packaging at 134, " /250ml" at 168 and the price at 202.
					if(demoFirstLineStr.contains("原木箱装") && demoFirstLineStr.contains("250ml")  && demoFirstLineStr.contains("山东勇闯天涯青岛啤酒")) {
						//字符串太长，要分两行打印
						mPrinter.drawText(10, 134, 400, 388, PrinterConstants.PAlign.CENTER,
								PrinterConstants.PAlign.START,  "山东勇闯天涯青岛啤酒" +"/原木箱装",
								PrinterConstants.LableFontSize.Size_24, 1, 0, 0,
								0, PrinterConstants.PRotate.Rotate_0);

						mPrinter.drawText(10, 168, 400, 388, PrinterConstants.PAlign.START,
								PrinterConstants.PAlign.START, " /250ml",
								PrinterConstants.LableFontSize.Size_24, 1, 0, 0,
								0, PrinterConstants.PRotate.Rotate_0);

						mPrinter.drawText(10, 202 , 400, 388, PrinterConstants.PAlign.START,
								PrinterConstants.PAlign.START, " $ " + "10.00/箱", PrinterConstants.LableFontSize.Size_24, 1, 0, 0,
								0, PrinterConstants.PRotate.Rotate_0);

					} else {
						//第二行需要打印,字符串没有超出limit，不需要分两行打印
						mPrinter.drawText(10, 134, 400, 388, PrinterConstants.PAlign.CENTER,
								PrinterConstants.PAlign.START,  demoFirstLineStr,
								PrinterConstants.LableFontSize.Size_24, 1, 0, 0,
								0, PrinterConstants.PRotate.Rotate_0);

						mPrinter.drawText(10, 168, 400, 388, PrinterConstants.PAlign.START,
								PrinterConstants.PAlign.START, " $ " + "10.00/箱", PrinterConstants.LableFontSize.Size_24, 1, 0, 0,
								0, PrinterConstants.PRotate.Rotate_0);
					}

				} else {
					//第二行需要打印
					mPrinter.drawText(10, 134, 400, 388, PrinterConstants.PAlign.CENTER,
							PrinterConstants.PAlign.START,  demoFirstLineStr, PrinterConstants.LableFontSize.Size_24, 1, 0, 0,
							0, PrinterConstants.PRotate.Rotate_0);
					LogUtil.w(logTag," 零售价不打印");
				}
			}

			mPrinter.print(PrinterConstants.PRotate.Rotate_0, 1);//打印并走纸到下一次打印的位置
		} else {
			// Reached both for a null list and for a list whose size is not 4.
			LogUtil.e(logTag, "fieldList为null");
		}
	}

	
}
