/*
 * Public static fields hold the signed-in account for the whole process; ExitUtils reads userId on
 * exit.
 */
package com.example.dome;

/**
 * 账号信息的保存类
 */
public class UserHead {
    public static String username;              // 保存用户名
    public static String userId;                // 保存用户ID
    public static String urlPath;               // 保存用户头像路径
    public static boolean isLogin2Main = false; // 判断是否由登录页面跳转
}
