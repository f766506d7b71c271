/*
 * The read-only detail of one interview record: its title, creation time, invitee name and linked
 * articles. createTime is kept as a string, so any parsing or formatting is up to the caller. The
 * article list can be null.
 */
package com.renvotec.goingnews.mvp.model.entity.vip;

import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import java.util.List;

/**
 * 采访记录详情
 */
public class ReporterRecordDetailData {

    private String title;
    private String createTime;
    private String inviteeUserName;
    private List<ArticleInfo> articleDetailVoList;

    public String getTitle() {
        return title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getInviteeUserName() {
        return inviteeUserName;
    }

    public List<ArticleInfo> getArticleDetailVoList() {
        return articleDetailVoList;
    }
}
