/*
 * An interview room record that works both as a response row and as a request:
 * GuestJoinRoomPresenter passes it to the repository's join and exit calls. initiatorUserid and
 * inviteeUserid can be set but have no getters. createTime can be read but has no setter, so a
 * record built on the client carries no creation time.
 */
package com.renvotec.goingnews.mvp.model.entity.vip;

/**
 * 采访(视频房间)记录
 */
public class ReporterRecordInfo {

    private String roomId;
    private String title;
    private String initiatorUserid;
    private String inviteeUserid;
    private String inviteeUserName;
    private String createTime;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setInitiatorUserid(String initiatorUserid) {
        this.initiatorUserid = initiatorUserid;
    }

    public void setInviteeUserid(String inviteeUserid) {
        this.inviteeUserid = inviteeUserid;
    }

    public String getInviteeUserName() {
        return inviteeUserName;
    }

    public void setInviteeUserName(String inviteeUserName) {
        this.inviteeUserName = inviteeUserName;
    }

    public String getCreateTime() {
        return createTime;
    }
}
