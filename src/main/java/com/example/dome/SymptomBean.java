/*
 * Plain holder for one symptom node in a two-level tree, linked to its parent through symptomId.
 */
package com.example.dome;

// 症状的底层数据类
public class SymptomBean {
    private int id;                         // 症状id
    private String symptomName;             // 症状名称
    private int symptomLevel;               // 级别 1/2
    /**
     * The class does not check that this id exists or that the level is 1 or 2.
     */
    private int symptomId;                  // 上一级的id

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSymptomName() {
        return symptomName;
    }

    public void setSymptomName(String symptomName) {
        this.symptomName = symptomName;
    }

    public int getSymptomLevel() {
        return symptomLevel;
    }

    public void setSymptomLevel(int symptomLevel) {
        this.symptomLevel = symptomLevel;
    }

    public int getSymptomId() {
        return symptomId;
    }

    public void setSymptomId(int symptomId) {
        this.symptomId = symptomId;
    }
}
