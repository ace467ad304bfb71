/*
 * Keeps one list of DrugBoxBean entries for the whole process, created empty on the first
 * getInstance call and returned to every later caller.
 */
package com.example.dome;

import java.util.ArrayList;
import java.util.List;

// 将药盒提醒信息传递给Remiding
public class DrugBox2RemidingInfo {
    private static List<DrugBoxBean> data;

    public static List<DrugBoxBean> getInstance() {
        if (data != null) {
            return data;
        }
        data = new ArrayList<>();
        return data;
    }
}
