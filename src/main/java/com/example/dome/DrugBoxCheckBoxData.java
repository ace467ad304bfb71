/*
 * Keeps one map for the whole process, from an Integer key to an inner map of Integer to Boolean,
 * created empty on first getInstance and shared by every later caller.
 */
package com.example.dome;

import java.util.HashMap;
import java.util.Map;

// 保存/取出确定的药品提醒,为  后面按钮的事件默认为空
public class DrugBoxCheckBoxData {
    private static Map<Integer,Map<Integer,Boolean>> map;

    public static Map<Integer, Map<Integer, Boolean>> getInstance(){
        if(map!=null){
            return map;
        }else{
            map = new HashMap<>();
            return map;
        }
    }
}
