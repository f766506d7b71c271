/*
 * Connects the views of the MineFragment layout to the fragment's fields, and later disconnects
 * them. The constructor finds each id inside the source view and writes the match into the
 * target's field of the same name. Where a field needs a specific class (RelativeLayout, TextView,
 * ImageView or RecyclerView), the found view is checked against that class. unbind() nulls every
 * one of those fields and drops the target. Construction must therefore come first, and unbind()
 * works only once: a second call throws IllegalStateException.
 */
package com.renvotec.goingnews.mvp.ui.fragment.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

/**
 * Implements ButterKnife's Unbinder, so the fragment can keep this object and call unbind() when
 * its view goes away.
 */
public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind() sets it to null, and that is how a repeated unbind() is
   * detected.
   */
  private MineFragment target;

  /**
   * source must be a view tree that holds every id listed below. A required lookup throws when an
   * id is absent; it does not leave the field null. So removing any one of these ids from the
   * layout makes the whole binding fail.
   */
  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    // The quoted string only names the field in the error message. If the view found under this id
    // is not a RelativeLayout, the lookup throws instead of casting.
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.mine_root_layout, "field 'mRootLayout'", RelativeLayout.class);
    // Looked up without a class argument, so any kind of view under rest_area is accepted and no
    // type check is made.
    target.restArea = Utils.findRequiredView(source, R.id.rest_area, "field 'restArea'");
    target.mLayoutHead = Utils.findRequiredViewAsType(source, R.id.layout_head, "field 'mLayoutHead'", RelativeLayout.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    target.mUserNameTv = Utils.findRequiredViewAsType(source, R.id.tv_userName, "field 'mUserNameTv'", TextView.class);
    target.mHeaderIv = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'mHeaderIv'", ImageView.class);
    target.mFavRl = Utils.findRequiredViewAsType(source, R.id.setting_fav_rl, "field 'mFavRl'", RelativeLayout.class);
    target.mSettingExitTv = Utils.findRequiredViewAsType(source, R.id.setting_exit_title, "field 'mSettingExitTv'", TextView.class);
    target.mSettingMsgRL = Utils.findRequiredViewAsType(source, R.id.setting_msg_rl, "field 'mSettingMsgRL'", RelativeLayout.class);
    target.mSettingUpdateRL = Utils.findRequiredViewAsType(source, R.id.setting_update_rl, "field 'mSettingUpdateRL'", RelativeLayout.class);
    // Like the other divider fields, this is kept as a plain View, so only its presence is
    // checked, not its class.
    target.mSettingUpdateDivider = Utils.findRequiredView(source, R.id.setting_update_divider, "field 'mSettingUpdateDivider'");
    target.mSettingReporterRL = Utils.findRequiredViewAsType(source, R.id.setting_reporter_rl, "field 'mSettingReporterRL'", RelativeLayout.class);
    target.mSettingReporterDivider = Utils.findRequiredView(source, R.id.setting_reporter_divider, "field 'mSettingReporterDivider'");
    target.mSettingGuestRL = Utils.findRequiredViewAsType(source, R.id.setting_guest_rl, "field 'mSettingGuestRL'", RelativeLayout.class);
    target.mSettingGuestDivider = Utils.findRequiredView(source, R.id.setting_guest_divider, "field 'mSettingGuestDivider'");
    target.mSettingExitRL = Utils.findRequiredViewAsType(source, R.id.setting_exit_rl, "field 'mSettingExitRL'", RelativeLayout.class);
    target.mSettingExitDivider = Utils.findRequiredView(source, R.id.setting_exit_divider, "field 'mSettingExitDivider'");
    target.mSettingThemeRL = Utils.findRequiredViewAsType(source, R.id.setting_theme_rl, "field 'mSettingThemeRL'", RelativeLayout.class);
    target.mSettingClearRL = Utils.findRequiredViewAsType(source, R.id.setting_clear_rl, "field 'mSettingClearRL'", RelativeLayout.class);
    target.mSettingInviteRL = Utils.findRequiredViewAsType(source, R.id.setting_invite_rl, "field 'mSettingInviteRL'", RelativeLayout.class);
    target.mSettingDeleteUserRL = Utils.findRequiredViewAsType(source, R.id.setting_delete_user_rl, "field 'mSettingDeleteUserRL'", RelativeLayout.class);
    target.mSettingDeleteUserDivider = Utils.findRequiredView(source, R.id.setting_delete_user_divider, "field 'mSettingDeleteUserDivider'");
    // This is the only RecyclerView field; the id must point to a RecyclerView or the lookup
    // throws.
    target.mSettingLangList = Utils.findRequiredViewAsType(source, R.id.setting_lang_list, "field 'mSettingLangList'", RecyclerView.class);
    target.mSettingSelectLangRL = Utils.findRequiredViewAsType(source, R.id.setting_lang_rl, "field 'mSettingSelectLangRL'", RelativeLayout.class);
    target.mSettingSelectLangArrow = Utils.findRequiredViewAsType(source, R.id.setting_lang_iv_arrow_r, "field 'mSettingSelectLangArrow'", ImageView.class);
    target.mSettingAboutRL = Utils.findRequiredViewAsType(source, R.id.setting_about_rl, "field 'mSettingAboutRL'", RelativeLayout.class);
    target.mSettingSettingRL = Utils.findRequiredViewAsType(source, R.id.setting_setting_rl, "field 'mSettingSettingRL'", RelativeLayout.class);
    // The field name and the id differ here: chooseLangIv is filled from
    // setting_chose_chinese_icon_iv.
    target.chooseLangIv = Utils.findRequiredViewAsType(source, R.id.setting_chose_chinese_icon_iv, "field 'chooseLangIv'", ImageView.class);
    target.tvCache = Utils.findRequiredViewAsType(source, R.id.setting_clear_tv_tip, "field 'tvCache'", TextView.class);
    target.updateTip = Utils.findRequiredViewAsType(source, R.id.setting_update_tv_tip, "field 'updateTip'", TextView.class);
    target.ivRedDot = Utils.findRequiredViewAsType(source, R.id.iv_red_dot, "field 'ivRedDot'", ImageView.class);
    target.logoutTitleCN = Utils.findRequiredViewAsType(source, R.id.setting_logout_title_cn, "field 'logoutTitleCN'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copied into a local so the null check and all the clearing below act on one reference.
    MineFragment target = this.target;
    // A null target means unbind() has already run for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field means the fragment no longer holds its views after unbinding, so they can
    // be collected even if the fragment object lives on.
    target.mRootLayout = null;
    target.restArea = null;
    target.mLayoutHead = null;
    target.subtitle = null;
    target.mUserNameTv = null;
    target.mHeaderIv = null;
    target.mFavRl = null;
    target.mSettingExitTv = null;
    target.mSettingMsgRL = null;
    target.mSettingUpdateRL = null;
    target.mSettingUpdateDivider = null;
    target.mSettingReporterRL = null;
    target.mSettingReporterDivider = null;
    target.mSettingGuestRL = null;
    target.mSettingGuestDivider = null;
    target.mSettingExitRL = null;
    target.mSettingExitDivider = null;
    target.mSettingThemeRL = null;
    target.mSettingClearRL = null;
    target.mSettingInviteRL = null;
    target.mSettingDeleteUserRL = null;
    target.mSettingDeleteUserDivider = null;
    target.mSettingLangList = null;
    target.mSettingSelectLangRL = null;
    target.mSettingSelectLangArrow = null;
    target.mSettingAboutRL = null;
    target.mSettingSettingRL = null;
    target.chooseLangIv = null;
    target.tvCache = null;
    target.updateTip = null;
    target.ivRedDot = null;
    target.logoutTitleCN = null;

    // Cleared last, after every field is nulled, so a later unbind() fails at the guard above.
    this.target = null;
  }
}
