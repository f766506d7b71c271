/*
 * One theme list row. It holds resource ids rather than text or images, so the caller must resolve
 * them. Nothing in this class sets status, so it stays 0 unless it is filled reflectively, for
 * example by a JSON parser.
 */
package com.renvotec.goingnews.mvp.model.entity.theme;

/**
 * 主题列表项: name 为字符串资源 id, image 为图片资源 id, status 1 = 选中
 */
public class Theme {

    private int id;
    private int name;
    private int image;
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getName() {
        return name;
    }

    public void setName(int name) {
        this.name = name;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public int getStatus() {
        return status;
    }
}
