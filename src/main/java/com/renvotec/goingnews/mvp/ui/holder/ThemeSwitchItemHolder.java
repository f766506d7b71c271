/*
 * Shows one theme choice in a list: its name, its preview image resource, and a status label. The
 * label is visible only when the theme's status is 1 and is removed from layout otherwise. The
 * three views are bound by id through ButterKnife annotations.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.theme.Theme;

import me.jessyan.art.base.BaseHolder;

public class ThemeSwitchItemHolder extends BaseHolder<Theme> {
  @BindView(R.id.image) ImageView mImageView;
  @BindView(R.id.theme_title) TextView mTitle;
  @BindView(R.id.status) TextView mStatus;
  
  public ThemeSwitchItemHolder(View itemView) {
    super(itemView);
  }
  
  @Override public void setData(Theme data, int position) {
    // A null theme leaves the views showing whatever the recycled row last held.
    if (data == null) {
      return;
    }
    mTitle.setText(data.getName());
    mImageView.setImageResource(data.getImage());
    if (data.getStatus() == 1) {
      mStatus.setVisibility(View.VISIBLE);
    } else {
      mStatus.setVisibility(View.GONE);
    }
  }
  
  @Override protected void onRelease() {
    
  }
}
