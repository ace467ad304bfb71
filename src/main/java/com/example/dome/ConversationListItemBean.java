/*
 * Plain holder for one conversation-list row: sender id and name, latest message, and both avatar
 * addresses. Every field starts null and is filled through setters.
 */
package com.example.dome;

// 会话列表一行的底层数据类
public class ConversationListItemBean {
    /**
     * Utils.removeDuplicate keeps only the first bean for each id, so rows with equal ids collapse
     * into one. A null id counts as one more key.
     */
    private String id;                      // 发送人id
    private String username;                // 发送人姓名
    private String messageNew;              // 最新消息
    private String headImageUrl;            // 发送人头像地址
    private String userImageUrl;            // 自己头像地址

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMessageNew() {
        return messageNew;
    }

    public void setMessageNew(String messageNew) {
        this.messageNew = messageNew;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }
}
