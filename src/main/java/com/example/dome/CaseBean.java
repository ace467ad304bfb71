/*
 * Plain holder for one medical record: disease name, image address, remark and symptom list. It
 * has getters and setters and does no checks.
 */
package com.example.dome;

// 病历的底层数据类
public class CaseBean {
    private String disease;                         // 疾病名称
    private String urlImage;                        // 病历图片地址
    private String remark;                          // 备注
    /**
     * Starts as an empty array so readers can loop without a null check. setSymptoms still accepts
     * null and replaces it.
     */
    private String[] symptoms = new String[0];      // 症状

    public String getDisease() {
        return disease;
    }

    public void setDisease(String disease) {
        this.disease = disease;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String[] getSymptoms() {
        return symptoms;
    }

    public void setSymptoms(String[] symptoms) {
        this.symptoms = symptoms;
    }
}
