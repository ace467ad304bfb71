/*
 * Keeps one list of MedicineRecordBean entries for the whole process, created empty on the first
 * getInstance call and shared by every later caller.
 */
package com.example.dome;

import java.util.ArrayList;
import java.util.List;

// 为服药记录中的所有由药盒提醒页面传入的统一信息
public class MedicineRecordBeanInfo {
    private static List<MedicineRecordBean> data;

    public static List<MedicineRecordBean> getInstance(){
        if(data!=null){
            return data;
        }else{
            data = new ArrayList<>();
            return data;
        }

    }
}
