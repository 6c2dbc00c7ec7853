package com.obbedor.wise.seller.order.product;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.EditView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.order.product.entity.UnitEntity;

/**
 * Price editor for one main unit and up to three vice units. It shows or edits the retail price,
 * three client-rank prices and the PF, ZD and CK prices of each unit.
 */
public class OrderProductPriceActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * Read from the "LaunchType" extra, default 0. 0 gives editable fields and a save button, 1
	 * gives read-only formatted values, and any other value fills no fields.
	 */
	private int launchType ;
	/**
	 * Taken from the "IsMultiUnit" extra. When false, the vice units are never read, shown, wired
	 * or validated.
	 */
	private boolean isLoaded;
	/**
	 * When false, the three client-rank price fields (PF1 to PF3) are hidden on every unit.
	 */
	private boolean isOpenCustomLevel=false;//是否开通客户等级

	//主单位
	private EditView basePrice1;
	private EditView basePrice2;
	private EditView basePrice3;
	private EditView baseMemberEdit;
	private EditView baseCostEdit;
	private EditView baseCostView;
	private EditView baseLimitEdit;

	//辅单位1
	private EditView firstUnitRetailEdit;
	private EditView firstUnitWholesaleEdit;
	private EditView firstUnitVipEdit;
	private EditView firstUnitMemberEdit;
	private EditView firstUnitCostEdit;
	private EditView firstUnitStockEdit;
	private EditView firstUnitLimitEdit;

	//辅单位2
	private EditView priceGroup3Base;
	private EditView priceGroup3Unit;
	private EditView priceGroup3Small;
	private EditView priceGroup3Large;
	private EditView priceGroup4Base;
	private EditView secondUnitStockEdit;
	private EditView secondUnitLimitEdit;
	
	//辅单位3
	private EditView priceGroup4Unit;
	private EditView priceGroup4Small;
	private EditView priceGroup4Large;
	private EditView priceGroup4Extra;
	private EditView thirdUnitCostEdit;
	private EditView thirdUnitStockEdit;
	private EditView thirdUnitLimitEdit;

	private UnitEntity mainUnit;
	/**
	 * These defaults stay in place in single-unit mode, so the isEmpty() checks on them have an
	 * object to work on.
	 */
	private UnitEntity firstUnit = new UnitEntity();
	private UnitEntity secondUnit = new UnitEntity();
	private UnitEntity thirdUnit = new UnitEntity();

	/**
	 * Set to true only by detectEnteredPrices, and only when some unit already carries a non-zero
	 * PF price.
	 */
	private boolean hasPriceInput=false;

	/**
	 * Like hasPriceInput, these three flags are only ever set to true, all together, in
	 * detectEnteredPrices.
	 */
	private boolean isPriceSyncing=false;
	private boolean isCostSyncSuppressed=false;
	private boolean isSaleSyncSuppressed=false;

	/**
	 * Needs at least three entries whenever isOpenCustomLevel is true, because the client-rank
	 * hints read indexes 0 to 2.
	 */
	private String[] pfRateLabels;

	/**
	 * Any non-zero value among PFPrice and PFPrice1 to PFPrice3 on any checked unit marks prices
	 * as entered. Retail, ZD and CK prices are not considered.
	 */
	private void detectEnteredPrices() {
		// 校验主单位
		if (StringUtil.strToDouble(mainUnit.getPFPrice()) != 0d
				|| StringUtil.strToDouble(mainUnit.getPFPrice1()) != 0d
				|| StringUtil.strToDouble(mainUnit.getPFPrice2()) != 0d
				|| StringUtil.strToDouble(mainUnit.getPFPrice3()) != 0d) {
			hasPriceInput = true;
			isCostSyncSuppressed=true;
			isSaleSyncSuppressed=true;
			isPriceSyncing=true;
		}
		// Vice units count only in multi-unit mode. The first vice unit is checked without an
		// isEmpty() guard, while the second and third are skipped when empty.
		if (isLoaded) {// 校验辅单位1
			if (StringUtil.strToDouble(firstUnit.getPFPrice()) != 0d
					|| StringUtil.strToDouble(firstUnit.getPFPrice1()) != 0d
					|| StringUtil.strToDouble(firstUnit.getPFPrice2()) != 0d
					|| StringUtil.strToDouble(firstUnit.getPFPrice3()) != 0d) {
				hasPriceInput = true;

				isCostSyncSuppressed=true;
				isSaleSyncSuppressed=true;
				isPriceSyncing=true;
			}// 校验辅单位2
			if (!secondUnit.isEmpty()) {
				if (StringUtil.strToDouble(secondUnit.getPFPrice()) != 0d
						|| StringUtil.strToDouble(secondUnit.getPFPrice1()) != 0d
						|| StringUtil.strToDouble(secondUnit.getPFPrice2()) != 0d
						|| StringUtil.strToDouble(secondUnit.getPFPrice3()) != 0d) {
					hasPriceInput = true;

					isCostSyncSuppressed=true;
					isSaleSyncSuppressed=true;
					isPriceSyncing=true;
				}
			}// 校验辅单位3
			if (!thirdUnit.isEmpty()) {
				if (StringUtil.strToDouble(thirdUnit.getPFPrice()) != 0d
						|| StringUtil.strToDouble(thirdUnit.getPFPrice1()) != 0d
						|| StringUtil.strToDouble(thirdUnit.getPFPrice2()) != 0d
						|| StringUtil.strToDouble(thirdUnit.getPFPrice3()) != 0d) {
					hasPriceInput = true;

					isCostSyncSuppressed=true;
					isSaleSyncSuppressed=true;
					isPriceSyncing=true;
				}
			}
		}

	}

	/**
	 * The vice units are read only in multi-unit mode. Otherwise the field defaults remain.
	 */
	private void readIntentData() {
		Intent intent = getIntent();
		launchType = intent.getIntExtra("LaunchType", 0);
		isLoaded = getIntent().getBooleanExtra("IsMultiUnit",false);
		mainUnit = (UnitEntity) getIntent().getSerializableExtra("MainUnit");
		if (isLoaded) {
			firstUnit = (UnitEntity)getIntent().getSerializableExtra("ViceUnit1");
			secondUnit = (UnitEntity)getIntent().getSerializableExtra("ViceUnit2");
			thirdUnit = (UnitEntity)getIntent().getSerializableExtra("ViceUnit3");
		}
	}

	private void initViews() {
		initTitleBar();
		initMainUnitViews();
		initViceUnitViews();
	}

	private void initTitleBar() {
		TitleBarView barView = (TitleBarView) findViewById(R.id.titleBar);
		barView.setTitle("价格管理");
		// Only the editable mode gets a save button. Read-only mode has no way to return a result
		// from here.
		if(launchType == 0)
			barView.setBtnRightFirst(R.drawable.title_finish_btn,new SaveFinishClickListener(this), "保存");
		findViewById(R.id.ll_tip_btn).setOnClickListener(this);
	}

	// 标题栏保存按钮
	final void onSaveClick(View view) {
		saveAndFinish();
	}

	private void initMainUnitViews() {
		//设置成员
		basePrice1 = (EditView) findViewById(R.id.ev_main_unit_ls);
		basePrice2 = (EditView) findViewById(R.id.ev_main_unit_pf1);
		basePrice3 = (EditView) findViewById(R.id.ev_main_unit_pf2);
		baseMemberEdit = (EditView) findViewById(R.id.ev_main_unit_pf3);
		baseCostEdit = (EditView) findViewById(R.id.ev_main_unit_pf);
		baseCostView = (EditView) findViewById(R.id.ev_main_unit_zd);
		baseLimitEdit = (EditView) findViewById(R.id.ev_main_unit_ck);

		// Each price type has its own permission, and setPerm(false) is applied per field. All
		// three client-rank fields share the single Perm_ClientRankPrice check.
		if (!BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
			baseCostEdit.setPerm(false);
		}
		if (!BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
			basePrice1.setPerm(false);
		}
		if (!BusiUtil.getBasePerm(BusiUtil.Perm_ZDPrice)) {
			baseCostView.setPerm(false);
		}
		if (!BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)) {
			baseLimitEdit.setPerm(false);
		}
		if (!BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)) {
			basePrice2.setPerm(false);
			basePrice3.setPerm(false);
			baseMemberEdit.setPerm(false);
		}

		// When custom levels are off, the fields are hidden rather than disabled, so their stored
		// values are still loaded into them below.
		if(!isOpenCustomLevel){
            basePrice2.setVisibility(View.GONE);
            basePrice3.setVisibility(View.GONE);
            baseMemberEdit.setVisibility(View.GONE);
        }else{
			// The hint shows the rate next to the retail price. For example, a label of "90" gives
			// "零售价x90%".
			basePrice2.setHint("零售价x"+pfRateLabels[0]+"%");
			basePrice3.setHint("零售价x"+pfRateLabels[1]+"%");
			baseMemberEdit.setHint("零售价x"+pfRateLabels[2]+"%");
		}
        
        //设置数据
		if (launchType == 0) {
			basePrice1.setText(mainUnit.getLSPrice());
			basePrice2.setText(mainUnit.getPFPrice1());
			basePrice3.setText(mainUnit.getPFPrice2());
			baseMemberEdit.setText(mainUnit.getPFPrice3());
			baseCostEdit.setText(mainUnit.getPFPrice());
			baseCostView.setText(mainUnit.getZDPrice());
			baseLimitEdit.setText(mainUnit.getCKPrice());

			//单位联动逻辑
			if (isOpenCustomLevel || isLoaded) {
				basePrice1.addTextChangedListener(mainLsWatcher);
				basePrice2.addTextChangedListener(mainPf1Watcher);
				basePrice3.addTextChangedListener(mainPf2Watcher);
				baseMemberEdit.addTextChangedListener(mainPf3Watcher);
				basePrice1.setOnFocusChangeListener(this);
				basePrice2.setOnFocusChangeListener(this);
				basePrice3.setOnFocusChangeListener(this);
				baseMemberEdit.setOnFocusChangeListener(this);

				baseCostEdit.setOnFocusChangeListener(this);
				baseCostEdit.addTextChangedListener(mainPfWatcher);
				baseCostView.setOnFocusChangeListener(this);
				baseCostView.addTextChangedListener(mainCostWatcher);
				baseLimitEdit.setOnFocusChangeListener(this);
				baseLimitEdit.addTextChangedListener(mainCkWatcher);
			}
		}else if (launchType == 1) {
			basePrice1.setViewState(false);
			basePrice2.setViewState(false);
			basePrice3.setViewState(false);
			baseMemberEdit.setViewState(false);
			baseCostEdit.setViewState(false);

			baseCostView.setViewState(false);
			baseLimitEdit.setViewState(false);
			basePrice1.setText(StringUtil.parseMoneyView(mainUnit.getLSPrice(), MoneyDecimalDigits));
			basePrice2.setText(StringUtil.parseMoneyView(mainUnit.getPFPrice1(), MoneyDecimalDigits));
			basePrice3.setText(StringUtil.parseMoneyView(mainUnit.getPFPrice2(), MoneyDecimalDigits));
			baseMemberEdit.setText(StringUtil.parseMoneyView(mainUnit.getPFPrice3(), MoneyDecimalDigits));
			baseCostEdit.setText(StringUtil.parseMoneyView(mainUnit.getPFPrice(), MoneyDecimalDigits));
			baseCostView.setText(StringUtil.parseMoneyView(mainUnit.getZDPrice(), MoneyDecimalDigits));
			baseLimitEdit.setText(StringUtil.parseMoneyView(mainUnit.getCKPrice(), MoneyDecimalDigits));
		}

		((TextView) findViewById(R.id.tv_main_unit_name)).setText(mainUnit.getUnitName());
	}

	private void initViceUnitViews() {
		// In single-unit mode the vice-unit views are never looked up, so those fields stay null.
		if (!isLoaded) {
			return;
		}
		initViceUnit1Views();
		initViceUnit2Views();
		initViceUnit3Views();
	}

	private void initViceUnit1Views() {
		//设置成员
		firstUnitRetailEdit = (EditView) findViewById(R.id.ev_vice_unit1_ls);
		firstUnitWholesaleEdit = (EditView) findViewById(R.id.ev_vice_unit1_pf1);
		firstUnitVipEdit = (EditView) findViewById(R.id.ev_vice_unit1_pf2);
		firstUnitMemberEdit  = (EditView) findViewById(R.id.ev_vice_unit1_pf3);
		firstUnitCostEdit = (EditView) findViewById(R.id.ev_vice_unit1_pf);
		firstUnitStockEdit = (EditView) findViewById(R.id.ev_vice_unit1_zd);
		firstUnitLimitEdit = (EditView) findViewById(R.id.ev_vice_unit1_ck);

		// The views are looked up either way, but the section is filled and made visible only for
		// a non-empty unit. The label reads name, "(=", ratio, main unit name, ")". For example,
		// 箱, a ratio of 12 and 个 give "箱(=12个)", with the ratio formatted to the count decimal
		// digits.
		if (!firstUnit.isEmpty()) {
			//设置名称
			((TextView) findViewById(R.id.tv_vice_unit_1_name))
					.setText( firstUnit.getUnitName()+
							"(="+
							StringUtil.formatCount(firstUnit.getUnitRatio(), UserLoginInfo.getInstances().getCountDecimalDigits()) +
							mainUnit.getUnitName() +
							")");

			if(!BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)){
				firstUnitCostEdit.setPerm(false);
			}
			if(!BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)){
				firstUnitRetailEdit.setPerm(false);
			}
			if(!BusiUtil.getBasePerm(BusiUtil.Perm_ZDPrice)){
				firstUnitStockEdit.setPerm(false);
			}
			if(!BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)){
				firstUnitLimitEdit.setPerm(false);
			}
			if(!BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)){
				firstUnitWholesaleEdit.setPerm(false);
				firstUnitVipEdit.setPerm(false);
				firstUnitMemberEdit.setPerm(false);
			}
            if(!isOpenCustomLevel){
                firstUnitWholesaleEdit.setVisibility(View.GONE);
                firstUnitVipEdit.setVisibility(View.GONE);
                firstUnitMemberEdit.setVisibility(View.GONE);
            }else{
				firstUnitWholesaleEdit.setHint("零售价x"+pfRateLabels[0]+"%");
				firstUnitVipEdit.setHint("零售价x"+pfRateLabels[1]+"%）");
				firstUnitMemberEdit.setHint("零售价x"+pfRateLabels[2]+"%）");
			}

            findViewById(R.id.ll_vice_unit_1).setVisibility(View.VISIBLE);
            
            // This is a second, separate switch. The client-rank fields show only when both
            // isOpenCustomLevel and isOpenClientRankPrice are on.
            if(!UserLoginInfo.getInstances().isOpenClientRankPrice()){
            	firstUnitWholesaleEdit.setVisibility(View.GONE);
            	firstUnitVipEdit.setVisibility(View.GONE);
            	firstUnitMemberEdit.setVisibility(View.GONE);
            }
            
			//设置数据
			if (launchType == 0) {
				// As with the main unit, the values are set before the watchers are added, so
				// loading triggers no linkage.
				firstUnitRetailEdit.setText(firstUnit.getLSPrice());
				firstUnitWholesaleEdit.setText(firstUnit.getPFPrice1());
				firstUnitVipEdit.setText(firstUnit.getPFPrice2());
				firstUnitMemberEdit.setText(firstUnit.getPFPrice3());
				firstUnitCostEdit.setText(firstUnit.getPFPrice());
				firstUnitStockEdit.setText(firstUnit.getZDPrice());
				firstUnitLimitEdit.setText(firstUnit.getCKPrice());

				//监听主计量单位联动
				//单位联动逻辑
				firstUnitRetailEdit.addTextChangedListener(unit1Price1Watcher);
				firstUnitWholesaleEdit.addTextChangedListener(unit1Price2Watcher);
				firstUnitVipEdit.addTextChangedListener(unit1Price3Watcher);
				firstUnitMemberEdit.addTextChangedListener(unit1Price4Watcher);
				firstUnitRetailEdit.setOnFocusChangeListener(this);
				firstUnitWholesaleEdit.setOnFocusChangeListener(this);
				firstUnitVipEdit.setOnFocusChangeListener(this);
				firstUnitMemberEdit.setOnFocusChangeListener(this);
				firstUnitCostEdit.setOnFocusChangeListener(this);

				firstUnitCostEdit.addTextChangedListener(viceUnit1PfWatcher);
				firstUnitStockEdit.setOnFocusChangeListener(this);
				firstUnitStockEdit.addTextChangedListener(viceUnit1CostWatcher);
				firstUnitLimitEdit.setOnFocusChangeListener(this);
				firstUnitLimitEdit.addTextChangedListener(mainSaleWatcher);
			}
			else if (launchType == 1) {
				firstUnitRetailEdit.setViewState(false);
				firstUnitWholesaleEdit.setViewState(false);
				firstUnitVipEdit.setViewState(false);
				firstUnitMemberEdit.setViewState(false);
				firstUnitCostEdit.setViewState(false);
				firstUnitStockEdit.setViewState(false);
				firstUnitLimitEdit.setViewState(false);
				firstUnitRetailEdit.setText(StringUtil.parseMoneyView(firstUnit.getLSPrice(), MoneyDecimalDigits));
				firstUnitWholesaleEdit.setText(StringUtil.parseMoneyView(firstUnit.getPFPrice1(), MoneyDecimalDigits));
				firstUnitVipEdit.setText(StringUtil.parseMoneyView(firstUnit.getPFPrice2(), MoneyDecimalDigits));
				firstUnitMemberEdit.setText(StringUtil.parseMoneyView(firstUnit.getPFPrice3(), MoneyDecimalDigits));
				firstUnitCostEdit.setText(StringUtil.parseMoneyView(firstUnit.getPFPrice(), MoneyDecimalDigits));
				firstUnitStockEdit.setText(StringUtil.parseMoneyView(firstUnit.getZDPrice(), MoneyDecimalDigits));
				firstUnitLimitEdit.setText(StringUtil.parseMoneyView(firstUnit.getCKPrice(), MoneyDecimalDigits));
			}
		}	
		
	}

	private void initViceUnit2Views() {
		//设置成员
		secondUnitStockEdit = (EditView) findViewById(R.id.ev_vice_unit2_ls);
		priceGroup3Base = (EditView) findViewById(R.id.ev_vice_unit2_pf1);
		priceGroup3Unit = (EditView) findViewById(R.id.ev_vice_unit2_pf2);
		priceGroup3Small = (EditView) findViewById(R.id.ev_vice_unit2_pf3);
		priceGroup3Large  = (EditView) findViewById(R.id.ev_vice_unit2_pf);
		priceGroup4Base = (EditView) findViewById(R.id.ev_vice_unit2_zd);
		secondUnitLimitEdit = (EditView) findViewById(R.id.ev_vice_unit2_ck);

		// Same layout and label format as the first vice unit, for example "箱(=12个)".
		if (!secondUnit.isEmpty()) {
			//设置名称
			((TextView) findViewById(R.id.tv_vice_unit_2_name))
					.setText( secondUnit.getUnitName()+
							"(="+
							StringUtil.formatCount(secondUnit.getUnitRatio(), UserLoginInfo.getInstances().getCountDecimalDigits()) +
							mainUnit.getUnitName() +
							")");
			if(!BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)){
				priceGroup3Large.setPerm(false);
			}
			if(!BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)){
				secondUnitStockEdit.setPerm(false);
			}
			if(!BusiUtil.getBasePerm(BusiUtil.Perm_ZDPrice)){
				priceGroup4Base.setPerm(false);
			}
			if(!BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)){
				secondUnitLimitEdit.setPerm(false);
			}
			if(!BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)){
				priceGroup3Base.setPerm(false);
				priceGroup3Unit.setPerm(false);
				priceGroup3Small.setPerm(false);
			}

            if(!isOpenCustomLevel) {
                priceGroup3Base.setVisibility(View.GONE);
                priceGroup3Unit.setVisibility(View.GONE);
                priceGroup3Small.setVisibility(View.GONE);
            }else{
				priceGroup3Base.setHint("零售价x"+pfRateLabels[0]+"%");
				priceGroup3Unit.setHint("零售价x"+pfRateLabels[1]+"%");
				priceGroup3Small.setHint("零售价x"+pfRateLabels[2]+"%");
			}

			findViewById(R.id.ll_vice_unit_2).setVisibility(View.VISIBLE);
			
			 // Hides the client-rank fields independently of isOpenCustomLevel. Either switch
			 // being off is enough to hide them.
			 if(!UserLoginInfo.getInstances().isOpenClientRankPrice()){//没开启客户级别
            	priceGroup3Base.setVisibility(View.GONE);
            	priceGroup3Unit.setVisibility(View.GONE);
            	priceGroup3Small.setVisibility(View.GONE);
            }
			
			//设置数据
			if (launchType == 0) {
				secondUnitStockEdit.setText(secondUnit.getLSPrice());
				priceGroup3Base.setText(secondUnit.getPFPrice1());
				priceGroup3Unit.setText(secondUnit.getPFPrice2());
				priceGroup3Small.setText(secondUnit.getPFPrice3());
				priceGroup3Large.setText(secondUnit.getPFPrice());
				priceGroup4Base.setText(secondUnit.getZDPrice());
				secondUnitLimitEdit.setText(secondUnit.getCKPrice());

				//监听主计量单位联动
				//单位联动逻辑
				secondUnitStockEdit.addTextChangedListener(unit2Price1Watcher);
				priceGroup3Base.addTextChangedListener(watcherRowOne);
				priceGroup3Unit.addTextChangedListener(watcherRowTwo);
				priceGroup3Small.addTextChangedListener(watcherRowThree);
				secondUnitStockEdit.setOnFocusChangeListener(this);
				priceGroup3Base.setOnFocusChangeListener(this);
				priceGroup3Unit.setOnFocusChangeListener(this);
				priceGroup3Small.setOnFocusChangeListener(this);
				priceGroup3Large.setOnFocusChangeListener(this);

				priceGroup3Large.addTextChangedListener(viceUnit2PfWatcher);
				priceGroup4Base.setOnFocusChangeListener(this);
				priceGroup4Base.addTextChangedListener(viceUnit2CostWatcher);
				secondUnitLimitEdit.setOnFocusChangeListener(this);
				secondUnitLimitEdit.addTextChangedListener(viceUnit1SaleWatcher);
			}
			else if (launchType == 1) {
				secondUnitStockEdit.setViewState(false);
				priceGroup3Base.setViewState(false);
				priceGroup3Unit.setViewState(false);
				priceGroup3Small.setViewState(false);
				priceGroup3Large.setViewState(false);
				priceGroup4Base.setViewState(false);
				secondUnitLimitEdit.setViewState(false);
				secondUnitStockEdit.setText(StringUtil.parseMoneyView(secondUnit.getLSPrice(), MoneyDecimalDigits));
				priceGroup3Base.setText(StringUtil.parseMoneyView(secondUnit.getPFPrice1(), MoneyDecimalDigits));
				priceGroup3Unit.setText(StringUtil.parseMoneyView(secondUnit.getPFPrice2(), MoneyDecimalDigits));
				priceGroup3Small.setText(StringUtil.parseMoneyView(secondUnit.getPFPrice3(), MoneyDecimalDigits));
				priceGroup3Large.setText(StringUtil.parseMoneyView(secondUnit.getPFPrice(), MoneyDecimalDigits));
				priceGroup4Base.setText(StringUtil.parseMoneyView(secondUnit.getZDPrice(), MoneyDecimalDigits));
				secondUnitLimitEdit.setText(StringUtil.parseMoneyView(secondUnit.getCKPrice(), MoneyDecimalDigits));
			}
		}	
	}

	private void initViceUnit3Views() {
		//设置成员
		thirdUnitStockEdit = (EditView) findViewById(R.id.ev_vice_unit3_ls);
		priceGroup4Unit = (EditView) findViewById(R.id.ev_vice_unit3_pf1);
		priceGroup4Small = (EditView) findViewById(R.id.ev_vice_unit3_pf2);
		priceGroup4Large = (EditView) findViewById(R.id.ev_vice_unit3_pf3);
		priceGroup4Extra  = (EditView) findViewById(R.id.ev_vice_unit3_pf);
		thirdUnitCostEdit = (EditView) findViewById(R.id.ev_vice_unit3_zd);
		thirdUnitLimitEdit = (EditView) findViewById(R.id.ev_vice_unit3_ck);

		// Same layout and label format as the other vice units. Nothing is shown for an empty
		// third unit.
		if (!thirdUnit.isEmpty()) {
			//设置名称
			((TextView) findViewById(R.id.tv_vice_unit_3_name))
					.setText( thirdUnit.getUnitName()+
							"(="+
							StringUtil.formatCount(thirdUnit.getUnitRatio(), UserLoginInfo.getInstances().getCountDecimalDigits())  +
							mainUnit.getUnitName() +
							")");

			if(!BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)){
				priceGroup4Extra.setPerm(false);
			}
			if(!BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)){
				thirdUnitStockEdit.setPerm(false);
			}
			if(!BusiUtil.getBasePerm(BusiUtil.Perm_ZDPrice)){
				thirdUnitCostEdit.setPerm(false);
			}
			if(!BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)){
				thirdUnitLimitEdit.setPerm(false);
			}
			if(!BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)){
				priceGroup4Unit.setPerm(false);
				priceGroup4Small.setPerm(false);
				priceGroup4Large.setPerm(false);
			}

            if(!isOpenCustomLevel) {
                priceGroup4Unit.setVisibility(View.GONE);
                priceGroup4Small.setVisibility(View.GONE);
                priceGroup4Large.setVisibility(View.GONE);
            }else{
				priceGroup4Unit.setHint("零售价x"+pfRateLabels[0]+"%");
				priceGroup4Small.setHint("零售价x"+pfRateLabels[1]+"%");
				priceGroup4Large.setHint("零售价x"+pfRateLabels[2]+"%");
			}

			findViewById(R.id.ll_vice_unit_3).setVisibility(View.VISIBLE);
			
			 if(!UserLoginInfo.getInstances().isOpenClientRankPrice()){//没开启客户级别
				 priceGroup4Unit.setVisibility(View.GONE);
				 priceGroup4Small.setVisibility(View.GONE);
				 priceGroup4Large.setVisibility(View.GONE);

	         }


			//设置数据
			if (launchType == 0) {
				thirdUnitStockEdit.setText(thirdUnit.getLSPrice());
				priceGroup4Unit.setText(thirdUnit.getPFPrice1());
				priceGroup4Small.setText(thirdUnit.getPFPrice2());
				priceGroup4Large.setText(thirdUnit.getPFPrice3());
				priceGroup4Extra.setText(thirdUnit.getPFPrice());
				thirdUnitCostEdit.setText(thirdUnit.getZDPrice());
				thirdUnitLimitEdit.setText(thirdUnit.getCKPrice());

				//监听主计量单位联动
				//单位联动逻辑
				thirdUnitStockEdit.addTextChangedListener(watcherRowFour);
				priceGroup4Unit.addTextChangedListener(watcherRowFive);
				priceGroup4Small.addTextChangedListener(watcherRowSix);
				priceGroup4Large.addTextChangedListener(watcherRowSeven);
				thirdUnitStockEdit.setOnFocusChangeListener(this);
				priceGroup4Unit.setOnFocusChangeListener(this);
				priceGroup4Small.setOnFocusChangeListener(this);
				priceGroup4Large.setOnFocusChangeListener(this);
				priceGroup4Extra.setOnFocusChangeListener(this);

				priceGroup4Extra.addTextChangedListener(viceUnit3PfWatcher);
				thirdUnitCostEdit.setOnFocusChangeListener(this);
				thirdUnitCostEdit.addTextChangedListener(viceUnit2CostWatcher2);
				thirdUnitLimitEdit.setOnFocusChangeListener(this);
				thirdUnitLimitEdit.addTextChangedListener(viceUnit2SaleWatcher);
			}
			else if (launchType == 1) {
				thirdUnitStockEdit.setViewState(false);
				priceGroup4Unit.setViewState(false);
				priceGroup4Small.setViewState(false);
				priceGroup4Large.setViewState(false);
				priceGroup4Extra.setViewState(false);
				thirdUnitCostEdit.setViewState(false);
				thirdUnitLimitEdit.setViewState(false);
				thirdUnitStockEdit.setText(StringUtil.parseMoneyView(thirdUnit.getLSPrice(), MoneyDecimalDigits));
				priceGroup4Unit.setText(StringUtil.parseMoneyView(thirdUnit.getPFPrice1(), MoneyDecimalDigits));
				priceGroup4Small.setText(StringUtil.parseMoneyView(thirdUnit.getPFPrice2(), MoneyDecimalDigits));
				priceGroup4Large.setText(StringUtil.parseMoneyView(thirdUnit.getPFPrice3(), MoneyDecimalDigits));
				priceGroup4Extra.setText(StringUtil.parseMoneyView(thirdUnit.getPFPrice(), MoneyDecimalDigits));
				thirdUnitCostEdit.setText(StringUtil.parseMoneyView(thirdUnit.getZDPrice(), MoneyDecimalDigits));
				thirdUnitLimitEdit.setText(StringUtil.parseMoneyView(thirdUnit.getCKPrice(), MoneyDecimalDigits));
			}
		}
		
	}

	/**
	 * Result code 0 is returned with the built intent only after validation passes. On failure the
	 * screen stays open.
	 */
	private void saveAndFinish() {
		if(isInputValid()) {
			setResult(0,buildResultIntent());
			finish();
		}
	}

	/**
	 * The main unit is always validated first, and its failure stops everything. Vice units are
	 * validated only in multi-unit mode, each one only when non-empty, in the order first, second,
	 * third.
	 */
	private boolean isInputValid() {
		if(!validateUnit1Prices())
			return false;
		// In single-unit mode the main unit alone decides the result.
		if(!isLoaded){
			return true;
		}
		// validateUnit2Prices covers the first vice unit, and the 3 and 4 variants cover the
		// second and third.
		if(!firstUnit.isEmpty() && !validateUnit2Prices()){
			return false;
		}
		if(!secondUnit.isEmpty() && !validateUnit3Prices()){
			return false;
		}
		if(!thirdUnit.isEmpty() && !validateUnit4Prices()){
			return false;
		}
		return true;
	}
}
