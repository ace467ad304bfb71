/*
 * Plain holder for one post in the friend feed: avatar, user name, post time, image address,
 * title, body text and symptom tags. Fields start null and are filled one by one through setters.
 */
package com.example.dome;

import java.util.List;

// 药友圈一条动态的底层数据类
public class FriendsQuan {
    /**
     * Address strings are stored exactly as given; nothing here checks their format or emptiness.
     */
    private String portrait;                // 头像地址
    private String userMame;                // 用户名
    /**
     * The time is kept as plain text; the class does no parsing or formatting of it.
     */
    private String userTime;                // 发表时间
    private String messageImage;            // 动态图片地址
    private String title;                   // 标题
    private String message;                 // 内容
    private List<String> symptoms;          // 症状标签

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getUserMame() {
        return userMame;
    }

    public void setUserMame(String userMame) {
        this.userMame = userMame;
    }

    public String getUserTime() {
        return userTime;
    }

    public void setUserTime(String userTime) {
        this.userTime = userTime;
    }

    public String getMessageImage() {
        return messageImage;
    }

    public void setMessageImage(String messageImage) {
        this.messageImage = messageImage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSymptoms(List<String> symptoms) {
        this.symptoms = symptoms;
    }
}
