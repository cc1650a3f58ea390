/*
 * Holds a video URL string and a list of Lunbo items, both changeable through setters. Being
 * Serializable lets GoodsPagerAdapter pass a whole instance to PagerActivity as an Intent extra.
 */
package com.mq.kiddo.mall.ui.goods.bean;

import java.io.Serializable;
import java.util.List;

public class LunBoPreData implements Serializable {

    private String videoUrl;
    private List<Lunbo> data;

    public LunBoPreData() {
        super();
    }

    public LunBoPreData(String videoUrl, List<Lunbo> data) {
        this.videoUrl = videoUrl;
        this.data = data;

    }

    public List<Lunbo> getData() {
        return data;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setData(List<Lunbo> data) {
        this.data = data;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
