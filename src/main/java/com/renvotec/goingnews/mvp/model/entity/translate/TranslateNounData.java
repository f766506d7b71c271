/*
 * A read-only word and translation pair. Nothing here sets the fields, so both can be null.
 */
package com.renvotec.goingnews.mvp.model.entity.translate;

/**
 * 翻译名词: word 为原词, translation 为译文
 */
public class TranslateNounData {

    private String word;
    private String translation;

    public String getWord() {
        return word;
    }

    public String getTranslation() {
        return translation;
    }
}
