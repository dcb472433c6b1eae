/*
 * Orders maps by their realBalance entry from largest to smallest, for sorting balance records.
 */
package com.lorvonia.cardforsik.utils;

import java.util.Comparator;
import java.util.Map;

public class BalanceComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {


        //强制类型转换
        Map p1 = (Map) o1;
        Map p2 = (Map) o2;

        return compareBalance(p1, p2);
    }

    /**
     * 按余额从大到小比较
     */
    public int compareBalance(Map m1, Map m2) {

        // Each value is parsed from its string form, so numbers and numeric strings both work;
        // 12.5 against 3 returns -1, putting 12.5 first.
        double m1Balance = Double.valueOf(String.valueOf(m1.get("realBalance")));
        double m2Balance = Double.valueOf(String.valueOf(m2.get("realBalance")));
        if (m1Balance > m2Balance) {
            return -1;
        } else if (m1Balance < m2Balance) {
            return 1;
        } else {
            return 0;
        }
    }
}
