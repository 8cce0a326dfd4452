/*
 * Converts a positive int into Chinese numerals by building digit-plus-unit pairs from right to
 * left, then removing redundant zeros with regex replacements. Zero or negative input yields an
 * empty string.
 */
package com.brasaro.zmclass.utils;

public class ChineseNumberUtil {

    // 中文数字与单位
    private static final String[] digits = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };
    private static final String[] units = { "", "十", "百", "千", "万", "十","百","千", "亿", "十", "百", "千" };
    /**
     * 阿拉伯数字转中文数字
     * @param num 阿拉伯数字
     * @return 中文数字
     */
    public static String toChinese(int num) {
        String chinese = "";
        int unitPosition = 0;

        while (num > 0) {
            int digit = num % 10;
            chinese = digits[digit] + units[unitPosition] + chinese;
            num /= 10;
            unitPosition++;
        }

        // For example, 1005 first builds 一千零百零十五; this line turns it into 一千零零五, and the collapse
        // below gives 一千零五.
        chinese = chinese.replaceAll("零[千百十]", "零");
        chinese = chinese.replaceAll("零+万", "万");
        chinese= chinese.replaceAll("零+亿", "亿");
        chinese = chinese.replaceAll("亿万", "亿零");
        // 修复零零零零和零零零零零情况
        chinese = chinese.replaceAll("零+", "零");
        // 去除尾部多余的"零"
        chinese = chinese.replaceAll("零$", "");
        return chinese;
    }

}
