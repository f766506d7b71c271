/*
 * Renders a partner organisation row from an ArticleInfo: a round logo, a publish time, a title, a
 * description, a horizontal strip of the partner's articles and a pull-to-open edge. setData looks
 * up every view by id on each bind. It builds a fresh NewPartnerSubListAdapter over the child
 * articles after stamping each child with the parent's intent activity. Logo taps, child taps and
 * a completed pull all end in CommonUtils.postIntentEvent. The right pull view is reset to idle on
 * each bind, so a recycled row does not keep its triggered look.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.app.utils.FriendlyTimeTool;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.ui.adapter.NewPartnerSubListAdapter;
import com.renvotec.goingnews.mvp.ui.adapter.decoration.HorizontalItemDecoration;
import com.renvotec.goingnews.mvp.ui.widget.CircleRoundDrawable;
import com.renvotec.goingnews.mvp.ui.widget.LeftAndRightView;
import com.hzn.lib.EasyPullLayout;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.DeviceUtils;

public class NewOrgPartnerItemHolder extends BaseHolder<ArticleInfo> {

    private final AppComponent mAppComponent;
    private final ImageLoader mImageLoader;


    private boolean isLeftEdge;
    private boolean isRightEdge;
    private float startX, startY;

    public NewOrgPartnerItemHolder(View itemView) {
        super(itemView);
        this.mAppComponent = ArtUtils.obtainAppComponentFromContext(itemView.getContext());
        this.mImageLoader = mAppComponent.imageLoader();

    }

    @Override
    public void setData(ArticleInfo data, int position) {
        Context context = itemView.getContext();

        // Views are found with findViewById on every bind instead of being stored in fields.
        ImageView  icon = (ImageView ) itemView.findViewById(R.id.org_partner_icon);
        TextView tvName = (TextView) itemView.findViewById(R.id.org_partner_icon_name);

        String avatar = data.getLogo();
        // The listener is replaced on each bind and captures this bind's data, so a recycled row
        // posts its current article, not an earlier one.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.postIntentEvent(data);
            }
        });
        // The placeholder is drawn as a round drawable so that the empty state matches the
        // circle-cropped logo.
        CircleRoundDrawable placeHoldDrawable = new CircleRoundDrawable(context, R.mipmap.placeholder_small);
        RequestOptions options = RequestOptions.circleCropTransform().placeholder(placeHoldDrawable);
        // Calling into() on the same ImageView replaces any earlier Glide request for that view,
        // so a fast-scrolled row cannot end up showing a previous logo.
        Glide.with(context)
                .load(avatar)
                .apply(options.circleCrop())
                .into(icon);

        TextView publishTime = (TextView) itemView.findViewById(R.id.publish_time_text);

        // An empty release time clears the view, so a reused row shows no earlier text.
        if (!TextUtils.isEmpty(data.getReleaseTime())) {
            publishTime.setText(FriendlyTimeTool.getTimeDisplay(context.getApplicationContext(), data.getReleaseTime(), "yyyy-MM-dd HH:mm:ss"));
        } else {
            publishTime.setText("");
        }

        TextView titleTV = (TextView) itemView.findViewById(R.id.org_partner_title);
        titleTV.setText(data.getTitle());
        TextView descTV = (TextView) itemView.findViewById(R.id.org_partner_desc);
        descTV.setText(data.getDescription());

        RecyclerView listView = (RecyclerView) itemView.findViewById(R.id.partner_list_view);
        // A new horizontal LinearLayoutManager is set on every bind. The strip scrolls sideways
        // and is not reversed.
        listView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

        // The child list is iterated directly, so getArticlePinterests() must not return null
        // here. Each child gets the parent's intent activity copied in before the adapter sees it.
        List<ArticleInfo> partnerList = data.getArticlePinterests();
        for (ArticleInfo info : partnerList){
            info.setParentIntentActivity(data.getIntentActivity());
        }
        // This row's position is passed to the adapter as the parent position of every child card.
        NewPartnerSubListAdapter adapter = new NewPartnerSubListAdapter(partnerList, position, new Object());
        HorizontalItemDecoration horizontalPixels = new HorizontalItemDecoration(DeviceUtils.dpToPixel(context, 16));
        // The RecyclerView is reused when the row is recycled, so adding the decoration on every
        // bind would stack another 16dp gap each time. The count check keeps it to one.
        if (listView.getItemDecorationCount() == 0) {
            listView.addItemDecoration(horizontalPixels);
        }
        listView.setAdapter(adapter);


        // Inside this listener the data parameter is the tapped child item and hides the row's
        // data, so the child article is the one posted.
        adapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, Object data, int position) {

                CommonUtils.postIntentEvent(data);
            }
        });

        EasyPullLayout epl = itemView.findViewById(R.id.epl);
        LeftAndRightView rightView = itemView.findViewById(R.id.rightView);
        // The right view is reset on each bind so that a row that was pulled earlier starts out
        // idle again.
        rightView.idle();
        epl.setOnTriggerListener(new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
                // Only trigger value 2 is acted on, and every other value is ignored. In that case
                // the view shows as triggered, the pull is stopped and then the row's article is
                // posted.
                if (integer == 2) {
                    rightView.triggered();
                    epl.stop();
                    CommonUtils.postIntentEvent(data);
                }
                return null;
            }
        });
    }

    /**
     * Sets the publish time inside the given view from data and does nothing when data is null.
     * Unlike setData, it does not blank the text when the release time is empty.
     */
    private void updateSocialUI(View view, ArticleInfo data) {
        // 更新发布时间
        if (data != null) {
            TextView publishTime = (TextView) view.findViewById(R.id.publish_time_text);
            publishTime.setText(FriendlyTimeTool.getTimeDisplay(itemView.getContext().getApplicationContext(), data.getReleaseTime(), "yyyy-MM-dd HH:mm:ss"));
        }
    }


    @Override
    protected void onRelease() {

    }

}
