package com.example.util;

/**
 * 管理服务器upl的类
 */
public class UrlActivity {
    private String LoginUrl = "http://203.0.113.10:8080/user/phonelogin.do";
    private String RegisterUrl = "http://203.0.113.10:8080/Mx/registers";
    private String sendYzmUrl = "http://203.0.113.10:8080/user/singleSend.do";
    private String sendYzmsURl = "http://203.0.113.10:8080/Mx/singleSends";

    private String upPassword = "http://203.0.113.10:8080/Mx/upPassword";

    // 上传路径
    private String RequestURL = "http://203.0.113.10:8080/Mx/UploadShipServlet";

    private String medicineAll = "http://203.0.113.10:8080/Medical/grug/getDrugAll.do";// 获取所有的药品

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
    public String getSendYzmsURl(){ return RequestURL;}

    public String getRequestURL(){
        return RequestURL;
    }

    public String  getMedicineAll(){ return medicineAll;}
}
