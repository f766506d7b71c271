/*
 * One row of the language picker: an icon resource id, a language id, a language name, a name to
 * show, and whether the row is chosen. The icon id has a setter and no getter.
 */
package com.renvotec.goingnews.mvp.model.entity.setting;

/**
 * 语言列表项
 */
public class ChooseLanguageData {

    private int drawableResID;
    private String langID;
    private String langName;
    private String langShowName;
    /**
     * False by default, so a new row is unselected until setChoosed(true) is called.
     */
    private boolean choosed;

    public void setDrawableResID(int drawableResID) {
        this.drawableResID = drawableResID;
    }

    public String getLangID() {
        return langID;
    }

    public void setLangID(String langID) {
        this.langID = langID;
    }

    public String getLangName() {
        return langName;
    }

    public void setLangName(String langName) {
        this.langName = langName;
    }

    public String getLangShowName() {
        return langShowName;
    }

    public void setLangShowName(String langShowName) {
        this.langShowName = langShowName;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }
}
