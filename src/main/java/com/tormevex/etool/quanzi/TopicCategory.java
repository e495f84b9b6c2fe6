package com.tormevex.etool.quanzi;

/**
 * A topic category: its code (sent with new topics and category queries), title, image and
 * number of topics.
 */
public class TopicCategory {
    private String code;
    private String title;
    private String imgUrl;
    /**
     * An int field, so it stays 0 when the JSON has no topic count.
     */
    private int topicNum;

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getTopicNum() {
        return topicNum;
    }
}
