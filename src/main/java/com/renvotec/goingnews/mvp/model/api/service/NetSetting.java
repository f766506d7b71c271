/*
 * Static header lines in Retrofit's "name: value" form, used by the @Headers annotations.
 */
package com.renvotec.goingnews.mvp.model.api.service;

public interface NetSetting {

    String HEADER_API_APPMARK = "appMark: zhongou.app";
    String HEADER_API_VERSION = "Accept: application/vnd.github.v3+json";
}
