/*
 * One page of records plus a long total. records can be null when the source omits it.
 */
package com.renvotec.goingnews.mvp.model.entity.vip;

import java.util.List;

/**
 * 采访记录分页数据
 */
public class ReporterRecordData {

    private List<ReporterRecordInfo> records;
    private long total;

    public List<ReporterRecordInfo> getRecords() {
        return records;
    }

    public long getTotal() {
        return total;
    }
}
