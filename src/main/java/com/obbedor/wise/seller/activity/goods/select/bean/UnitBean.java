/*
 * Holds one sellable unit of a goods item as parsed from server JSON, and chooses which of its
 * prices a business document should use. The static helpers parse and serialize lists of units,
 * find a unit by id or fall back to the main unit, and mark one unit as selected. getBusiPrice
 * sends each document type to one of three private price rules. These rules combine the unit's
 * stored prices with the current client rank, the retail or wholesale mode, and the permission
 * checks in BusiUtil. They return a PriceBean that records both the price and which kind of price
 * it is.
 */
package com.obbedor.wise.seller.activity.goods.select.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.activity.goods.select.util.GsonUtil;

import java.util.List;

public class UnitBean {

	/**
	 * Parses with a builder set up by GsonUtil.ToIntegerDoubleType, so number handling can differ
	 * from the plain Gson used by toJson.
	 */
	public static UnitBean objectFromData(String str) {
	    return GsonUtil.ToIntegerDoubleType(new GsonBuilder()).create().fromJson(str, UnitBean.class);
	  }

	  public static List<UnitBean> getList(String str){
		List<UnitBean> list=GsonUtil.ToIntegerDoubleType(new GsonBuilder()).create().fromJson(str, new TypeToken<List<UnitBean>>(){}.getType());
		  return list;
	  }
	/**
	 * A null list gives an empty array rather than null. Otherwise the list is written with plain
	 * Gson and parsed back into a JsonArray.
	 */
	public static JsonArray toJson(List<UnitBean> list){
		JsonArray array = new JsonArray();
		if (list != null){
			array = new JsonParser().parse(new Gson().toJson(list)).getAsJsonArray();
		}

		return array;
	}

	
	  /**
	   * First looks for a unit whose id matches, ignoring case. Failing that, it takes the first
	   * unit that getIsMainUnit reports as main, and a unit with no IsMainUnit value counts as
	   * main there. If neither is found it returns a new empty UnitBean, never null. The list must
	   * not be null.
	   */
	  public static UnitBean getUnitBeanById(List<UnitBean> beans,String unitId){
		  for (UnitBean unitBean : beans) {
			if(unitBean.isSame(unitId))
				return unitBean;
		}
		  for (UnitBean unitBean : beans) {
			if(unitBean.getIsMainUnit() == 1)
				return unitBean;
		}
		  return new UnitBean();
	  }
	  
	  /**
	   * Unlike getUnitBeanById, this reads the raw field, so a unit with no IsMainUnit value is
	   * not treated as main. Returns "" when no unit qualifies.
	   */
	  public static String getMainUnitName(List<UnitBean> beans){
		  for (UnitBean unitBean : beans) {
			if(unitBean.mIsMainUnit != null && unitBean.mIsMainUnit==1)
				return unitBean.getUnitName();
		}
		 
		  return "";
	  }
	  
	  /**
	   * Marks the matching unit as selected and clears the flag on all others. A null list or an
	   * empty id leaves every flag unchanged. It returns the same list it was given.
	   */
	  public static List<UnitBean> putSelectToList(List<UnitBean> beans,String unitId){
		  if(beans != null && !StringUtil.isStringEmpty(unitId)){
			  for (UnitBean unitBean : beans) {
				unitBean.setSelected(unitBean.isSame(unitId));
			}
		  }
		  return beans;
	  }
	  
	  /**
	   * The unannotated isSelected field is not transient, so Gson also writes it here under its
	   * own name.
	   */
	  public String toJson(){
		  return new Gson().toJson(this);
	  }

	  /**
	   * 是否是特价单位
	   * */
	  public boolean isSpecial(){
		  return mIsSpecial == null?false:(mIsSpecial == 1);
	  }
	  
	  public void setIsSpecial(Integer isSpecial){
		  mIsSpecial = isSpecial;
	  }
	  
	 public Double getLowerPrice(){
		 return mLowerPrice;
	 }
	 public void setLowerPrice(Double lowerPrice){
		  mLowerPrice = lowerPrice;
	 }
	 
	  public String getUnitName() {
	    return mUnitName;
	  }
	  public void setUnitName(String unitName) {
	    mUnitName = unitName;
	  }
	  public Double getUnitRatio() {
	    return mUnitRatio;
	  }
	  public void setUnitRatio(Double unitRatio) {
	    mUnitRatio = unitRatio;
	  }

	  /**
	   * 展示用倍率字符串，按数量小数位数格式化
	     */
	  public String getUnitRatioStr() {

		  // Formats the ratio with the count-decimal setting of the logged-in user. A ratio of 2.5
		  // with one decimal digit is shown in that precision.
		  return StringUtil.formatCount(mUnitRatio,UserLoginInfo.getInstances().getCountDecimalDigits());
	  }

	  public Double getPFPrice3() {
		// A missing rank-3 price falls back to getClientPrice, which is itself 0 when absent.
		// PFPrice1 and PFPrice2 behave the same way.
		return mPFPrice3 == null?getClientPrice():mPFPrice3;
	  }
	  public void setPFPrice3(Double pFPrice3) {
	    mPFPrice3 = pFPrice3;
	  }
	  public Integer getIsMainUnit() {
	    // A missing value is reported as 1, so a unit without the flag counts as the main unit for
	    // callers of this getter.
	    return mIsMainUnit == null?1:mIsMainUnit;
	  }
	  public void setIsMainUnit(Integer isMainUnit) {
	    mIsMainUnit = isMainUnit;
	  }
	  public Double getPFPrice() {
		  return mPFPrice == null?0d:mPFPrice;
	  }
	  public void setPFPrice(Double pFPrice) {
	    mPFPrice = pFPrice;
	  }
	  public Double getPFPrice2() {
		  return mPFPrice2 == null?getClientPrice():mPFPrice2;
	  }
	  public void setPFPrice2(Double pFPrice2) {
	    mPFPrice2 = pFPrice2;
	  }
	  public Double getPFPrice1() {
		  return mPFPrice1 == null?getClientPrice():mPFPrice1;
	  }
	  public void setPFPrice1(Double pFPrice1) {
	    mPFPrice1 = pFPrice1;
	  }
	  public String getUnitId() {
	    return mUnitId;
	  }
	  public void setUnitId(String unitId) {
	    mUnitId = unitId;
	  }
	  public Integer getIsDecimal() {
	    return mIsDecimal;
	  }
	  public void setIsDecimal(Integer isDecimal) {
	    mIsDecimal = isDecimal;
	  }
	  public Double getSalePrice() {
	    return mSalePrice;
	  }
	  public void setSalePrice(Double salePrice) {
	    mSalePrice = salePrice;
	  }
	  public Double getBuyPrice() {
		  return mBuyPrice == null?0d:mBuyPrice;
	  }
	  public void setBuyPrice(Double buyPrice) {
	    mBuyPrice = buyPrice;
	  }
	  public boolean isSelected() {
	    return isSelected;
	  }
	  public void setSelected(boolean isSelected) {
	    this.isSelected = isSelected;
	  }   
	 
	 public  Double getNearPrice(){
		return mNearPrice; 
	 }
	
	 
	 private boolean isSelected = false;
	 public boolean isSame(String unitId){
		 // Both this unit's id and the argument must be non-null. The comparison ignores case, so
		 // "ab" matches "AB".
		 return  mUnitId.toLowerCase().equals(unitId.toLowerCase());
	 }

	/**
	 * 获取业务单据对应的价格
     */
	public PriceBean getBusiPrice(int type, int priceType, int clientRank){
		PriceBean priceBean = null;
		switch (type){
			case 1:
			case 5:
				priceBean = getBusiPriceForSaleAndSaleOrder(priceType, clientRank);
				break;
			case 2:
				priceBean = getBusiPriceForSaleReturn(priceType, clientRank);
				break;
			case 3:
			case 4:
			case 6:
				priceBean = getBusiPriceForBuy();
				break;
		}

		return priceBean;
	}

	/**
	 * 获取销售单－销售单价格数据
	 * 如果商品为特价，则使用特价
	 * 否则，如果有近期售价，使用近期价格
	 * 否则，如果客户有客户价，则使用客户价
	 * 否则，如果零售方式为批发，则使用批发价，否则使用零售价
	 * @param priceModule 零售方式，0=零售，1=批发
	 * @param clientRank 当前客户的客户等级
     */
	private PriceBean getBusiPriceForSaleAndSaleOrder(int priceModule, int clientRank){
		PriceBean priceBean = new PriceBean();
		if (isSpecial()){
			//判断商品是否为特价
			priceBean.setType(PriceBean.PriceType.SPECIAL_PRICE.getValue());
			priceBean.setPrice(getSpecialPrice());
		}else if(getNearPrice() != null){
			//判断有无近期售价
			priceBean.setType(PriceBean.PriceType.RECENT_PRICE.getValue());
			priceBean.setPrice(getNearPrice());
		}else if(clientRank != 0 && BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)){
			//判断有无客户价
			if (clientRank == 1){
				priceBean.setType(PriceBean.PriceType.CLIENT_PRICE_1.getValue());
				priceBean.setPrice(getPFPrice1());
			}else if (clientRank == 2){
				priceBean.setType(PriceBean.PriceType.CLIENT_PRICE_2.getValue());
				priceBean.setPrice(getPFPrice2());
			}else{
				priceBean.setType(PriceBean.PriceType.CLIENT_PRICE_3.getValue());
				priceBean.setPrice(getPFPrice3());
			}
		}else if(priceModule == 0){
			//如果未设置客户等级价且零售方式为零售，使用零售价
			if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)){
				// getSalePrice can return null, because it has no default unlike the other price
				// getters.
				priceBean.setPrice(getSalePrice());
			}else{
				// Without the retail-price permission the price is 0. The type stays LS_PRICE
				// either way.
				priceBean.setPrice(0.00);
			}
			priceBean.setType(PriceBean.PriceType.LS_PRICE.getValue());
		}else {
			//否则，使用批发价
			priceBean.setType(PriceBean.PriceType.PF_PRICE.getValue());
			if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)){
				priceBean.setPrice(getPFPrice());
			}else{
				priceBean.setPrice(0.00);
			}
		}

		return priceBean;
	}

	/**
	 * 获取销售退货单－销售退货价格数据
	 * 如果近期有售价，使用近期售价
	 * 否则，如果有特价，使用特价
	 * 否则，如果有客户价，使用客户等级对应价格
	 * 否则，零售使用零售价，批发使用批发价
	 * @param priceModule 零售方式
	 * @param clientRank 当前客户等级
     */
	private PriceBean getBusiPriceForSaleReturn(int priceModule, int clientRank){
		PriceBean priceBean = new PriceBean();

		//判断近期售价，优先级大于特价
		if (getNearPrice() != null){
			priceBean.setType(PriceBean.PriceType.RECENT_PRICE.getValue());
			priceBean.setPrice(getNearPrice());
		}else if(isSpecial()){
			//判断商品是否为特价
			priceBean.setType(PriceBean.PriceType.SPECIAL_PRICE.getValue());
			priceBean.setPrice(getSpecialPrice());
		}else if(clientRank != 0 && BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)){
			//判断有无客户价
			if (clientRank == 1)
			{
				priceBean.setType(PriceBean.PriceType.CLIENT_PRICE_1.getValue());
				priceBean.setPrice(getPFPrice1());
			}
			else if (clientRank == 2)
			{
				priceBean.setType(PriceBean.PriceType.CLIENT_PRICE_2.getValue());
				priceBean.setPrice(getPFPrice2());
			}
			else
			{
				priceBean.setType(PriceBean.PriceType.CLIENT_PRICE_3.getValue());
				priceBean.setPrice(getPFPrice3());
			}
		}else if(priceModule == 0){
			//如果未设置客户等级价且零售方式为零售，使用零售价
			if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)){
				priceBean.setPrice(getSalePrice());
			}else{
				priceBean.setPrice(0.00);
			}
			priceBean.setType(PriceBean.PriceType.LS_PRICE.getValue());
		}else{
			//否则，使用批发价
			priceBean.setType(PriceBean.PriceType.PF_PRICE.getValue());
			if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)){
				priceBean.setPrice(getPFPrice());
			}else{
				priceBean.setPrice(0.00);
			}
		}

		return priceBean;
	}

	/**
	 * 获取采购类业务单据价格
	 * 优先使用近期进价
     */
	private PriceBean getBusiPriceForBuy(){
		PriceBean priceBean = new PriceBean();

		if (getNearPrice() != null){
			//优先使用近期进价，无查看权限时价格为0
			if (BusiUtil.getPermByMenuId("100201", BusiUtil.PERM_VIEW)){
				priceBean.setType(PriceBean.PriceType.RECENT_BUY_PRICE.getValue());
				priceBean.setPrice(getNearPrice());
			}else{
				priceBean.setType(PriceBean.PriceType.JH_PRICE.getValue());
				priceBean.setPrice(0.00);
			}

		}else{
			//否则，使用进价
			priceBean.setType(PriceBean.PriceType.JH_PRICE.getValue());
			// The purchase price defaults to 0 when the unit has none, and it is also 0 without
			// the purchase-price permission.
			if (BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)){
				priceBean.setPrice(getBuyPrice());
			}else{
				priceBean.setPrice(0.00);
			}

		}

		return priceBean;
	}

	public  Double getSpecialPrice(){
		return mSpecialPrice;
	}
			
			 
	@SerializedName("IsSpecial")
	private Integer mIsSpecial;
	@SerializedName("LowerPrice")
	private Double mLowerPrice;	
	@SerializedName("NearPrice")
	private Double mNearPrice;
	/**
	 * Gson reads this value from either "PFPrice" or "NormalPFPrice" but always writes it as
	 * "PFPrice".
	 */
	@SerializedName(value = "PFPrice",alternate = {"NormalPFPrice"})
	private Double mPFPrice;
	@SerializedName("PFPrice1")
	private Double mPFPrice1;
	@SerializedName("SpecialPrice")
	private Double mSpecialPrice;
	@SerializedName("PFPrice2")
	private Double mPFPrice2;
	@SerializedName("PFPrice3")
	private Double mPFPrice3;
	@SerializedName("LSPrice")
	private Double mLsPrice;
	@SerializedName("SalePrice")
	private Double mSalePrice;
	@SerializedName("BuyPrice")
	private Double mBuyPrice;	
	@SerializedName("UnitId")
	private String mUnitId;
	@SerializedName("UnitName")
	private String mUnitName;	
	@SerializedName("UnitRatio")
	private Double mUnitRatio;	
	@SerializedName("IsMainUnit")
	private Integer mIsMainUnit;
	@SerializedName("IsDecimal")
	private Integer mIsDecimal;
	@SerializedName("BarCode")
	private String mBarCode;
	@SerializedName("ClientPrice")
	private Double mClientPrice;

	public String getBarCode() {
		return mBarCode;
	}

	public void setBarCode(String mBarCode) {
		this.mBarCode = mBarCode;
	}

	 /**
	  * Used as the fallback for PFPrice1 to PFPrice3, so those getters return 0 when the client
	  * price is also missing.
	  */
	 public Double getClientPrice(){
		 return mClientPrice == null?0d:mClientPrice;
	 }

	public Double getLsPrice() {
		// Falls back to getSalePrice when LSPrice is absent, so the result can still be null.
		return mLsPrice == null?getSalePrice():mLsPrice;
	}

}
