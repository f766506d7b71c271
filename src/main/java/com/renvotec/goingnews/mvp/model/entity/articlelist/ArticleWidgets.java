/*
 * A list block in which attribute selects the layout, params holds the settings and content the
 * articles.
 */
package com.renvotec.goingnews.mvp.model.entity.articlelist;

import java.io.Serializable;
import java.util.List;

/**
 * 文章板块: attribute 决定布局, params 为设置, content 为文章
 */
public class ArticleWidgets implements Serializable, Cloneable {

    private String attribute;
    private ArticleWidgetsParam params;
    private List<ArticleInfo> content;

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public ArticleWidgetsParam getParams() {
        return params;
    }

    public List<ArticleInfo> getContent() {
        return content;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy: the clone shares params and the content list with the original, but its
        // attribute can be changed on its own.
        return super.clone();
    }
}
