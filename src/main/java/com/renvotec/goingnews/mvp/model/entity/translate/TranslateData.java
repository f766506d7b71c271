/*
 * The read-only model for the translate page: a list of tag entries plus one ArticleInfo. Nothing
 * here sets either field, so both can be null.
 */
package com.renvotec.goingnews.mvp.model.entity.translate;

import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import java.util.List;

/**
 * 翻译页数据
 */
public class TranslateData {

    private List<TranslateTagVos> translateTagVos;
    private ArticleInfo articlePinterest;

    public List<TranslateTagVos> getTranslateTagVos() {
        return translateTagVos;
    }

    public ArticleInfo getArticlePinterest() {
        return articlePinterest;
    }
}
