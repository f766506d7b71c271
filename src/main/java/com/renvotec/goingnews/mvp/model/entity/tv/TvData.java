/*
 * Holds a TV station channel record: a string id plus two lists, one of organization entries and
 * one of channel detail entries. Each getter returns the stored list itself, not a copy, and no
 * field is validated.
 */
package com.renvotec.goingnews.mvp.model.entity.tv;

import java.util.List;

/**
 * 电视台频道Entity
 */
public class TvData {

    private String id;

    private List<OrgInfo> organizationList;
    private List<TvInfoDetail> tvInfoDetailList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<OrgInfo> getOrganizationList() {
        return organizationList;
    }

    public void setOrganizationList(List<OrgInfo> organizationList) {
        this.organizationList = organizationList;
    }

    public List<TvInfoDetail> getTvInfoDetailList() {
        return tvInfoDetailList;
    }

    public void setTvInfoDetailList(List<TvInfoDetail> tvInfoDetailList) {
        this.tvInfoDetailList = tvInfoDetailList;
    }
}
