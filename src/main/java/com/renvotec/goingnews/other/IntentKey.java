/*
 * Gathers the string keys for extras passed with an Intent. Interface fields are implicitly public
 * static final, so sender and receiver use one shared constant instead of retyping the string.
 */
package com.renvotec.goingnews.other;

/**
 * intent传递数据时 需要的key
 */

public interface IntentKey {

    String INTENT_EMAIL_LOGIN_USER_INFO = "email_login_user_info";
    /**
     * Its value differs from BundleKey's similarly named constant, so an extra stored under one
     * key is not found under the other.
     */
    String INTENT_HOME_HEAD_SUB_DASHBOARD_ARTICLE = "intent_home_head_sub_dashboard_article";
    String INTENT_ARC_CO_CONTENT = "arc_co_content";
    String INTENT_SHARE_IMAGE_KEY_TAG = "tag";
    String INTENT_PRAISE_STATUS = "praise_status";
    String INTENT_VIP_PAGE_PARAM = "vip_page_param";
    String INTENT_VIP_MESSAGE_PARAM = "vip_page_message_param";

    String INTENT_TRANSLATE_NOUN_PARAM = "translate_noun_param";

    String INTENT_APP_CONFIG_INFO = "app_config_info";

    String INTENT_CHANGE_LANGUAGE= "change_language";
}
