/*
 * Holds one chat message's content and direction, both fixed at construction. The avatar addresses
 * for both sides can be set later.
 */
package com.example.dome;

// 聊天消息的底层数据类
public class Msg {
    private String content;                 // 消息内容
    /**
     * The constructor accepts any int; only 0 and 1 carry the meanings in the comment.
     */
    private int type;                       // 0 收到的消息, 1 发出的消息
    /**
     * Starts as an empty string rather than null. HTTPImageView.setImageURL treats an empty string
     * as nothing to load.
     */
    private String friendUrl = "";          // 好友头像地址
    private String myUrl = "";              // 自己头像地址

    public Msg(String content, int type) {
        this.content = content;
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public String getFriendUrl() {
        return friendUrl;
    }

    public void setFriendUrl(String friendUrl) {
        this.friendUrl = friendUrl;
    }

    public String getMyUrl() {
        return myUrl;
    }

    public void setMyUrl(String myUrl) {
        this.myUrl = myUrl;
    }
}
