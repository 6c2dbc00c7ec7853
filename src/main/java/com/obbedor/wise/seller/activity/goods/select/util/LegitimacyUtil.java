/*
 * Checks that a money amount is a number within range that has no more decimal places than the
 * repository's price precision allows.
 */
package com.obbedor.wise.seller.activity.goods.select.util;

import com.obbedor.wise.seller.activity.goods.select.ProductSelectRepository;

import java.math.BigDecimal;

public class LegitimacyUtil {

    private ProductSelectRepository repository;
    public LegitimacyUtil(ProductSelectRepository repository){
        this.repository = repository;
    }

    public boolean isInputMoneyLegal(String money){
        double d = 0;
        try{
            // Any parse failure here, including a null string, makes the amount illegal.
            d = Double.parseDouble(money);
        }catch(Exception e){//不能转为double，意味着金额一定不合法
            return false;
        }
        return isMoneyLegal(d);
    }

    public static boolean isInputMoneyLegal(ProductSelectRepository repository,String money){
        return new LegitimacyUtil(repository).isInputMoneyLegal(money);
    }

    public boolean isMoneyLegal(double money){
        boolean isLegal = true;
        // NaN, negative values and values of 1,000,000,000 or more fail; this also rejects both
        // infinities before BigDecimal sees them.
        if(Double.isNaN(money) || money < 0 || money >= 1000000000)
            return false;
        else {
            BigDecimal b = new BigDecimal(Double.toString(money));
            // Truncating to the allowed places must not change the value. With 2 places, 12.345
            // becomes 12.34 and fails, while 12.3 stays 12.3 and passes.
            if(b.setScale(repository.getPriceDecimalSetting(), BigDecimal.ROUND_DOWN).doubleValue() != money)
                isLegal = false;
        }
        return isLegal;
    }

    public static boolean isMoneyLegal(ProductSelectRepository repository, double money){
        return new LegitimacyUtil(repository).isMoneyLegal(money);
    }
}
