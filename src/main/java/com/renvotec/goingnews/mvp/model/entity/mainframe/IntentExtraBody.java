/*
 * Query parameters for a list request: ids, type, organ code, article id, a regional-limit flag
 * and paging values.
 */
package com.renvotec.goingnews.mvp.model.entity.mainframe;

import java.io.Serializable;

/**
 * 列表请求参数: 所有声明的非空字段都作为查询参数发送 (CommonUtils.getObjectToMap), 故不加其他字段
 */
public class IntentExtraBody implements Serializable {

    private String id;
    private String specialId;
    private String typeId;
    private String organCode;
    private String articleId;
    /**
     * A primitive int is never null, so under the non-null rule this field is always sent, as 0
     * when unset.
     */
    private int isRegionalLimits;
    /**
     * page and limit are Integer, so they stay null and are left out of the query until setPage or
     * setLimit is called.
     */
    private Integer page;
    private Integer limit;

    public String getId() {
        return id;
    }

    public String getSpecialId() {
        return specialId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setOrganCode(String organCode) {
        this.organCode = organCode;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public int getIsRegionalLimits() {
        return isRegionalLimits;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
