/*
 * List helpers that accept null: an emptiness check, a size that counts null as zero, and a
 * bounded copy of a range.
 */
package com.prinero.commonlib.util;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

    /**
     * list 为null或长度为0，返回true
     */
    public static boolean isNullOrEmpty(List<?> value) {
        return value == null || value.size() <= 0;
    }

    /**
     * 截取List
     * @param beginIndex (包含)
     * @param endIndex （值小于）
     */
    public static List<?> subList(List<?> list, int beginIndex, int endIndex) {
        if (isNullOrEmpty(list)) {
            return null;
        }

        // Returns null when the range is bad. An endIndex past the end is clamped, so for five
        // items, subList(list, 3, 10) copies items 3 and 4 into a new list.
        if (beginIndex > endIndex || beginIndex < 0 || endIndex < 0 || beginIndex >= list.size()) {
            return null;
        }

        if(endIndex >= list.size()) {
            endIndex = list.size();
        }

        List<Object> listResult = new ArrayList<>();

        for (int i = beginIndex; i < endIndex; i++) {
            listResult.add(list.get(i));
        }

        return listResult;
    }

    public static int getListSize(List<?> list) {
        return list==null? 0: list.size();
    }
}
