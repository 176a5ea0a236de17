/*
 * Carries one server picture's id and relative path as two plain strings with a getter and setter
 * each.
 */
package com.gardevio.bgms_p.main.addSugarRecords.bean;

/**
 * 下载图片信息：图片 id 与服务器上的相对路径（以 "/" 开头）
 */
public class DownLoadImageBean {

    private String imageId;
    private String imageUrl;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
