/*
 * Carries one pill-box reminder entry as nine text fields, each with a plain getter and setter.
 * Every field starts as an empty string rather than null, so a getter returns text even before its
 * setter has run. Because the class extends Throwable, constructing an instance also fills in a
 * stack trace, and the type can be thrown and caught.
 */
package com.example.dome;

import java.io.Serializable;

// 药盒提醒底层数据类
public class DrugBoxBean extends Throwable implements Serializable {
    /**
     * These empty-string defaults hold only until a setter runs; a setter stores whatever it is
     * given, including null.
     */
    private String drugName = "";                           // 药品名称
    private String enterprise = "";                         // 生产企业
    private String userName = "";                           // 用法用量
    private String drugComponents = "";                     // 有效成分
    /**
     * The dose and the remaining amount on the next line are kept as text, so any counting must
     * parse them first.
     */
    private String eatNum = "";                             // 服药量
    private String num = "";                                // 所剩量
    private String eatTime = "";                            // 服药时段
    private String eatWay = "";                             // 服药方式
    private String remarks = "";                            // 所需备注

    public String getDrugName() {
        return drugName;
    }

    /**
     * No setter trims, checks or converts its argument; the getter hands back the same reference.
     */
    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getEnterprise() {
        return enterprise;
    }

    public void setEnterprise(String enterprise) {
        this.enterprise = enterprise;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDrugComponents() {
        return drugComponents;
    }

    public void setDrugComponents(String drugComponents) {
        this.drugComponents = drugComponents;
    }

    public String getEatNum() {
        return eatNum;
    }

    public void setEatNum(String eatNum) {
        this.eatNum = eatNum;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getEatTime() {
        return eatTime;
    }

    public void setEatTime(String eatTime) {
        this.eatTime = eatTime;
    }

    public String getEatWay() {
        return eatWay;
    }

    public void setEatWay(String eatWay) {
        this.eatWay = eatWay;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
