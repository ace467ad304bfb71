/*
 * Plain holder for one disease category node. Level and gid place the node in a three-level tree,
 * where gid is the parent's id.
 */
package com.example.dome;

// 疾病分类的底层数据类
public class DiseaseBean {
    private int id;                         // 疾病id
    private String diseaseName;             // 疾病名称
    private int level;                      // 级别 1/2/3
    /**
     * Zero marks a top-level entry, which is also the int default if it is never set.
     */
    private int gid;                        // 上一级的id, 一级为0

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDiseaseName() {
        return diseaseName;
    }

    public void setDiseaseName(String diseaseName) {
        this.diseaseName = diseaseName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }
}
