/*
 * Holds four channel identifiers as Strings with built-in defaults. The constructor overrides them
 * from the app manifest's meta-data, and equals compares all four so a stored copy can be checked
 * against the current one.
 */
package com.renvotec.goingnews.app.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.renvotec.goingnews.GoingNewsApplication;

import java.io.Serializable;

public class ChannelData implements Serializable{

	private static final long serialVersionUID = 1L;
	private String sysId    = "8093";
	private String pubId    = "7001";
	private String channelId  = "6010";
	private String channelSubId  = "5001";
	
	public String getSysId() {
		return sysId;
	}
	public void setSysId(String sysId) {
		this.sysId = sysId;
	}
	public String getPubId() {
		return pubId;
	}
	public void setPubId(String pubId) {
		this.pubId = pubId;
	}
	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	public String getChannelSubId() {
		return channelSubId;
	}
	public void setChannelSubId(String channelSubId) {
		this.channelSubId = channelSubId;
	}
	
	/**
	 * Fields are compared in order and the method stops at the first mismatch; a null argument is
	 * unequal.
	 */
	public boolean equals(ChannelData other){
		if (other == null) {
			return false;
		}
		if (!sysId.equals(other.getSysId())) {
			return false;
		}
		if (!pubId.equals(other.getPubId())) {
			return false;
		}
		if (!channelId.equals(other.getChannelId())) {
			return false;
		}
		if (!channelSubId.equals(other.getChannelSubId())) {
			return false;
		}
		return true;
	}
	
	public ChannelData(){
		Context context = GoingNewsApplication.getApplication();
		if (context != null) {
			try {
				PackageManager pm = context.getPackageManager();
				ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				Bundle metaData = ai.metaData;
				// Concatenating with "" turns a missing key into the text "null" rather than
				// leaving a null. The value splits on "_": "6010_5001" gives channelId "6010" and
				// sub ID "5001", "a_b_c" uses "a" and "b", and a value with no "_" keeps the
				// defaults.
				String umeng = metaData.get("UMENG_CHANNEL")+"";
				String[] umengs = umeng.split("_");
				if (umengs.length >= 2) {
					setChannelId(umengs[0]);
					setChannelSubId(umengs[1]);
				}
				// PubId is set even when absent, in which case it becomes the string "null"; sysId
				// is never read from meta-data.
				setPubId(metaData.get("PubId")+"");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
}
