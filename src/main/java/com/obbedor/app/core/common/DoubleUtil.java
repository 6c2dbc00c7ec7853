package com.obbedor.app.core.common;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Double类型的加减乘除，四舍五入 等方法封装
 */
public class DoubleUtil
{

    private final static DecimalFormat integerFormat = new DecimalFormat("#");
    private final static DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");
    private final static DecimalFormat threeDecimalFormat = new DecimalFormat("0.000");
    private final static DecimalFormat fourDecimalFormat = new DecimalFormat("0.0000");

    public static String getPriceStr(double price, int decimal){
        String mPriceStr = "";
        switch (decimal) {
            case 2: mPriceStr = twoDecimalFormat.format(price); break;
            case 3: mPriceStr = threeDecimalFormat.format(price); break;
            default: mPriceStr = fourDecimalFormat.format(price);
        }
        return mPriceStr;
    }

    public static double add(double v1, double v2)
    {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    public static double add(String v1, String v2)
    {
        try
        {
            BigDecimal b1 = new BigDecimal(v1);
            BigDecimal b2 = new BigDecimal(v2);
            return b1.add(b2).doubleValue();
        }
        catch (Exception e)
        {
            ThrowableExtension.printStackTrace(e);
        }
        return 0d;
    }


    /**
     * 减法
     *
     * @param v1 被减数
     * @param v2 减数
     * @return double类型结果
     */
    public static double sub(double v1, double v2)
    {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 减法
     *
     * @param v1 被减数
     * @param v2 减数
     * @return double类型结果
     */
    public static double sub(String v1, String v2)
    {
        try
        {
            BigDecimal b1 = new BigDecimal(v1);
            BigDecimal b2 = new BigDecimal(v2);
            return b1.subtract(b2).doubleValue();
        }
        catch (Exception e)
        {
            ThrowableExtension.printStackTrace(e);
        }
        return 0d;
    }

    /**
     * 乘法
     *
     * @param v1 被乘数
     * @param v2 乘数
     * @return double类型结果
     */
    public static double mul(double v1, double v2)
    {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));

        return b1.multiply(b2).doubleValue();
    }

    /**
     * 乘法
     *
     * @param v1 被乘数
     * @param v2 乘数
     * @return double类型结果
     */
    public static double mul(String v1, String v2)
    {
        try
        {
            BigDecimal b1 = new BigDecimal(v1);
            BigDecimal b2 = new BigDecimal(v2);

            return b1.multiply(b2).doubleValue();
        }
        catch (Exception e)
        {
            ThrowableExtension.printStackTrace(e);
        }
        return 0d;
    }

    /**
     * 除法, 默认保留10位小数，如果除不尽的话
     *
     * @param v1 被除数 分子
     * @param v2 除数 分母
     * @return double类型结果
     */
    public static double div(double v1, double v2)
    {
        return div(v1, v2, 10);
    }

    /**
     * 除法, 默认保留10位小数，如果除不尽的话
     *
     * @param v1 被除数 分子
     * @param v2 除数 分母
     * @return double类型结果
     */
    public static double div(String v1, String v2)
    {
        return div(v1, v2, 10);
    }

    /**
     * 除法
     *
     * @param v1 被除数 分子
     * @param v2 除数 分母
     * @param scale 小数点后保留几位
     * @return double类型结果
     */
    public static double div(double v1, double v2, int scale)
    {
        if (scale < 0)
        {
            throw new IllegalArgumentException(
                    "精度不能为负数");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 除法
     *
     * @param v1 被除数 分子
     * @param v2 除数 分母
     * @param scale 小数点后保留几位
     * @return double类型结果
     */
    public static double div(String v1, String v2, int scale)
    {
        try
        {
            BigDecimal b1 = new BigDecimal(v1);
            BigDecimal b2 = new BigDecimal(v2);
            return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        catch (Exception e)
        {
            ThrowableExtension.printStackTrace(e);
        }
        return 0d;
    }

    /**
     * 提供(相对)精确的小数位四舍五入处理。
     *
     * @param v 需要四舍五入的数
     * @param scale 小数点后保留几位
     * @return double
     */
    public static double round(double v, int scale)
    {
        if (scale < 0)
        {
            throw new IllegalArgumentException("精度必须为非负数");
        }
        BigDecimal b = new BigDecimal(Double.toString(v));

        BigDecimal one = new BigDecimal("1");
        return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 提供(相对)精确的小数位四舍五入处理。
     *
     * @param v 需要四舍五入的数
     * @param scale 小数点后保留几位
     * @return double
     */
    public static double round(String v, int scale)
    {
        if (scale < 0)
        {
            throw new IllegalArgumentException("精度必须为非负数");
        }
        try
        {
            BigDecimal b = new BigDecimal(v);
            BigDecimal one = new BigDecimal("1");
            return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        catch (Exception e)
        {
            ThrowableExtension.printStackTrace(e);
        }
        return 0d;
    }

    /**
     * 提供(相对)精确的小数位抹零处理。
     * @param v 需要抹零的数
     * @param decimal 小数点后保留几位
     * @return double
     */
    public static double eraseOdd(String v, int decimal){
        try {
            BigDecimal b = new BigDecimal(v);
            return b.setScale(decimal, RoundingMode.DOWN).doubleValue();
        }catch (Exception ex){
            ThrowableExtension.printStackTrace(ex);
        }
        return 0d;
    }

    /**
     * 提供(相对)精确的小数位抹零处理。
     * @param v 需要抹零的数
     * @param decimal 小数点后保留几位
     * @return double
     */
    public static double eraseOdd(double v, int decimal){
        BigDecimal b = new BigDecimal(Double.toString(v));
        return b.setScale(decimal, RoundingMode.DOWN).doubleValue();
    }

}
