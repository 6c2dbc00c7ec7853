/*
 * Checks money amounts against the repository's price-decimal setting. An amount passes only if it
 * is a number from 0 up to but not including 1,000,000,000, with no more decimal places than
 * getPriceDecimalSetting allows. The static helpers build a short-lived instance for each call.
 * The string form parses first and rejects text it cannot parse.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.util;

import com.welsavel.qsm.wise.seller.activity.goods.select.ProductSelectRepository;

import java.math.BigDecimal;

public class LegitimacyUtil {
    private ProductSelectRepository repository;

    public LegitimacyUtil(ProductSelectRepository repository) {
        this.repository = repository;
    }

    public static boolean isInputMoneyLegal(ProductSelectRepository repository, String money) {

        return new LegitimacyUtil(repository).isInputMoneyLegal(money);
    }

    public static boolean isMoneyLegal(ProductSelectRepository repository, double money) {

        return new LegitimacyUtil(repository).isMoneyLegal(money);
    }

    public boolean isInputMoneyLegal(String money) {
        double moneyDouble;
        try {
            // Accepts anything Double.parseDouble accepts, such as "1e3" or " 5 ". Null or
            // unparsable text is caught here and gives false.
            moneyDouble = Double.parseDouble(money);
        } catch (Exception e) {
            return false;
        }
        return isMoneyLegal(moneyDouble);
    }

    public boolean isMoneyLegal(double money) {
        // NaN must be tested explicitly, because it compares false against both bounds and would
        // otherwise reach BigDecimal, which cannot parse its text. Both infinities fail the range
        // checks.
        if (Double.isNaN(money) || money < 0 || money >= 1000000000) {
            return false;
        }

        // 截断到价格小数位后与原值相同才合法
        double priceDouble = new BigDecimal(Double.toString(money))
                .setScale(repository.getPriceDecimalSetting(), BigDecimal.ROUND_DOWN).doubleValue();
        // Example with 2 decimal places: 12.34 truncates to 12.34 and passes, while 12.345
        // truncates to 12.34, differs, and fails. Double.toString gives the shortest decimal text,
        // so 0.1 is checked as 0.1, not as its binary expansion.
        boolean legal = priceDouble == money;

        return legal;
    }
}
