/*
 * Builds the server endpoint URLs by appending a fixed path to SERVER. SERVER comes from the
 * zhyx.server system property and falls back to a local address. It is public and not final, so it
 * can be reassigned at run time.
 */
package com.example.util;

/**
 * 管理服务器upl的类
 */
public class UrlActivity {
    // 服务器地址：默认本机，系统属性 zhyx.server 可改
    public static String SERVER = System.getProperty("zhyx.server", "http://127.0.0.1:8080");

    /**
     * These strings are built when an instance is constructed, so a later change to SERVER reaches
     * only instances created after the change.
     */
    private String LoginUrl = SERVER + "/user/phonelogin.do";
    private String RegisterUrl = SERVER + "/Mx/registers";
    private String sendYzmUrl = SERVER + "/user/singleSend.do";
    private String sendYzmsURl = SERVER + "/Mx/singleSends";

    private String upPassword = SERVER + "/Mx/upPassword";

    // 上传路径
    private String RequestURL = SERVER + "/Mx/UploadShipServlet";

    /**
     * This path is rooted under a different prefix from the user and Mx endpoints above.
     */
    private String medicineAll = SERVER + "/Medical/grug/getDrugAll.do";// 获取所有的药品

    public String getLoginUrl(){
        return LoginUrl;
    }
    public String getRegisterUrl(){
        return RegisterUrl;
    }
    public String getSendYzmUrl(){
        return sendYzmUrl;
    }
    public String getSendYzmsUrl(){
        return sendYzmsURl;
    }

    public String getUpPassword(){return upPassword;}

    public String getRequestURL(){
        return RequestURL;
    }

    public String  getMedicineAll(){ return medicineAll;}
}
