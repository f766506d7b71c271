/*
 * One picture of an album; it holds only the picture's URL and exposes it read-only.
 */
package com.renvotec.goingnews.mvp.model.entity.articlelist;

import java.io.Serializable;

/**
 * 图集图片
 */
public class AlbumContent implements Serializable {

    private String pictureurl;

    public String getPictureurl() {
        return pictureurl;
    }
}
