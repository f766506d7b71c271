/*
 * Shows one language option in a list: its display name, plus a check mark that is visible only
 * when the option is marked chosen.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.setting.ChooseLanguageData;

import me.jessyan.art.base.BaseHolder;

public class ChooseLanguageItemHolder extends BaseHolder<ChooseLanguageData> {

    @BindView(R.id.setting_chose_chinese_tv) TextView mTextTv;
    @BindView(R.id.setting_chose_chinese_iv) ImageView mIsChooseIv;

    public ChooseLanguageItemHolder(View itemView) {
        super(itemView);

    }

    @Override
    public void setData(ChooseLanguageData data, int position) {
        mTextTv.setText(data.getLangShowName());
        // Both branches set visibility, so a recycled row never keeps the check mark from an
        // earlier item.
        if (data.isChoosed()) {
            mIsChooseIv.setVisibility(View.VISIBLE);
        } else {
            mIsChooseIv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRelease() {

    }
}
