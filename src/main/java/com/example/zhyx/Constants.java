/*
 * Holds one shared string constant, KEY_ARGS, whose value is "args".
 */
package com.example.zhyx;

/**
 * 应用中用到的静态变量
 */
public class Constants {

    public static final String KEY_ARGS = "args";
}
