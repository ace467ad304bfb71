/*
 * Carries the full details of one drug as text fields, each with a plain getter and setter and no
 * checks or conversion. Unlike DrugBoxBean, no field has a default, so every getter returns null
 * until its setter runs. toString joins a fixed subset of the fields into one comma-separated
 * line.
 */
package com.example.dome;

import java.io.Serializable;

public class DrugDetailsBean implements Serializable{
    /**
     * The id is stored as text, not as a number, and toString puts it first.
     */
    private String id;
    private String components;              // 有效成份
    private String reconstituent;           // 辅料
    private String properties;              // 性状
    private String management;              // 用法用量
    private String usageNum;                // 适应症
    private String reaction;                // 不良反应
    private String taboo;                   // 禁忌
    private String matters;                 // 注意
    private String storage;                 // 储藏
    /**
     * This field name starts with a capital letter, unlike most of the others; its getter and
     * setter are still named getAnnotationNum and setAnnotationNum.
     */
    private String AnnotationNum;           // 批准文号
    private String insurance;               // 保险等级
    private String dosage;                  // 规格
    private String prescription;            // 处方药
    private String enterprise;              // 生产企业
    private String children_drug;           // 儿童用药
    private String elderly_drug;            // 老年用药
    private String women_drug;              // 妇女用药
    private String english_name;            // 英文药名
    /**
     * Also capitalised, with accessors getChinese_phonetic and setChinese_phonetic.
     */
    private String Chinese_phonetic;        // 拼音药名
    private String molecular_formula;       // 分子式
    private String molecular_amount;        // 分子量
    private String drugName;                // 药品名
    private String careful;                 // 注意事项
    private String effect;                  // 药効実験
    private String pharmacokinetics;        // 薬物動態
    private String interaction;             // 相互作用
    private String drug_overdose;           // 薬物過量

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getComponents() {
        return components;
    }

    public void setComponents(String components) {
        this.components = components;
    }

    public String getReconstituent() {
        return reconstituent;
    }

    public void setReconstituent(String reconstituent) {
        this.reconstituent = reconstituent;
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public String getManagement() {
        return management;
    }

    public void setManagement(String management) {
        this.management = management;
    }

    public String getUsageNum() {
        return usageNum;
    }

    public void setUsageNum(String usageNum) {
        this.usageNum = usageNum;
    }

    public String getReaction() {
        return reaction;
    }

    public void setReaction(String reaction) {
        this.reaction = reaction;
    }

    public String getTaboo() {
        return taboo;
    }

    public void setTaboo(String taboo) {
        this.taboo = taboo;
    }

    public String getMatters() {
        return matters;
    }

    public void setMatters(String matters) {
        this.matters = matters;
    }

    public String getStorage() {
        return storage;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    public String getAnnotationNum() {
        return AnnotationNum;
    }

    public void setAnnotationNum(String annotationNum) {
        // The parameter differs from the field only in the case of its first letter, so the bare
        // name on the left already means the field and no this qualifier is needed.
        AnnotationNum = annotationNum;
    }

    public String getInsurance() {
        return insurance;
    }

    public void setInsurance(String insurance) {
        this.insurance = insurance;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public String getPrescription() {
        return prescription;
    }

    public void setPrescription(String prescription) {
        this.prescription = prescription;
    }

    public String getEnterprise() {
        return enterprise;
    }

    public void setEnterprise(String enterprise) {
        this.enterprise = enterprise;
    }

    public String getChildren_drug() {
        return children_drug;
    }

    public void setChildren_drug(String children_drug) {
        this.children_drug = children_drug;
    }

    public String getElderly_drug() {
        return elderly_drug;
    }

    public void setElderly_drug(String elderly_drug) {
        this.elderly_drug = elderly_drug;
    }

    public String getWomen_drug() {
        return women_drug;
    }

    public void setWomen_drug(String women_drug) {
        this.women_drug = women_drug;
    }

    public String getEnglish_name() {
        return english_name;
    }

    public void setEnglish_name(String english_name) {
        this.english_name = english_name;
    }

    public String getChinese_phonetic() {
        return Chinese_phonetic;
    }

    public void setChinese_phonetic(String chinese_phonetic) {
        // The same case difference as in setAnnotationNum lets this assignment reach the field
        // without this.
        Chinese_phonetic = chinese_phonetic;
    }

    public String getMolecular_formula() {
        return molecular_formula;
    }

    public void setMolecular_formula(String molecular_formula) {
        this.molecular_formula = molecular_formula;
    }

    public String getMolecular_amount() {
        return molecular_amount;
    }

    public void setMolecular_amount(String molecular_amount) {
        this.molecular_amount = molecular_amount;
    }

    public String getCareful() {
        return careful;
    }

    public void setCareful(String careful) {
        this.careful = careful;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public String getPharmacokinetics() {
        return pharmacokinetics;
    }

    public void setPharmacokinetics(String pharmacokinetics) {
        this.pharmacokinetics = pharmacokinetics;
    }

    public String getInteraction() {
        return interaction;
    }

    public void setInteraction(String interaction) {
        this.interaction = interaction;
    }

    public String getDrug_overdose() {
        return drug_overdose;
    }

    /**
     * Like every setter here, this stores the given reference as-is, null included.
     */
    public void setDrug_overdose(String drug_overdose) {
        this.drug_overdose = drug_overdose;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Only thirteen of the twenty-eight fields appear, in a fixed order that does not follow the
     * declaration order. These are id, components, enterprise, drugName, AnnotationNum, careful,
     * children_drug, Chinese_phonetic, dosage, drug_overdose, effect, elderly_drug and
     * english_name.
     */
    @Override
    public String toString() {
        // String concatenation turns a null field into the text null. With only id set to 7, the
        // result is 7 followed by twelve commas, each followed by null. Values go in unchanged, so
        // a comma inside a value looks the same as a separator.
        return getId()+","+getComponents()+","+getEnterprise()+","+getDrugName()+","+
                getAnnotationNum()+","+getCareful()+","+getChildren_drug()+","+
                getChinese_phonetic()+","+getDosage()+","+getDrug_overdose()+","+
                getEffect()+","+getElderly_drug()+","+getEnglish_name();
    }
}
