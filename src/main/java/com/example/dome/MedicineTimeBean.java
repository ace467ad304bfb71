/*
 * Plain holder for one medicine on the reminder screen. Name, meal timing, time, dosage and
 * remarks are all kept as text.
 */
package com.example.dome;

// 服药提醒页面一种药的底层数据类
public class MedicineTimeBean {
    private String drugName;                // 药品名称
    /**
     * Free text; nothing here limits it to the three meal-timing values in the comment.
     */
    private String dinner;                  // 饭前/饭中/饭后
    private String time;                    // 服药时间
    private String usage;                   // 用量
    private String remarks;                 // 备注

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getDinner() {
        return dinner;
    }

    public void setDinner(String dinner) {
        this.dinner = dinner;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
