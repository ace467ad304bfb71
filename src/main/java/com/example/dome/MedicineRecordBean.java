/*
 * Holds one medication-record entry as five text fields with plain getters and setters. Every
 * field is null until set, and nothing is checked or converted.
 */
package com.example.dome;

// 服药记录的底层数据处理
public class MedicineRecordBean {
    private String drugName;                // 药盒名称
    private String usageTime;               // 用药时间段
    private String dinner;                  // 服药方式
    /**
     * The dose is kept as text and never parsed here, so any arithmetic on it must parse it first.
     */
    private String dosage;                  // 药量
    private String usage;                   //  用法

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getUsageTime() {
        return usageTime;
    }

    public void setUsageTime(String usageTime) {
        this.usageTime = usageTime;
    }

    public String getDinner() {
        return dinner;
    }

    public void setDinner(String dinner) {
        this.dinner = dinner;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }
}
