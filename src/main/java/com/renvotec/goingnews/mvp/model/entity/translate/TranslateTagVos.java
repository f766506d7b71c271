/*
 * A read-only tag with a word and a small icon URL. It is Serializable, so it can be put into a
 * Bundle or Intent extra.
 */
package com.renvotec.goingnews.mvp.model.entity.translate;

import java.io.Serializable;

/**
 * 翻译标签
 */
public class TranslateTagVos implements Serializable {

    private String word;
    private String smallIconUrl;

    public String getWord() {
        return word;
    }

    public String getSmallIconUrl() {
        return smallIconUrl;
    }
}
