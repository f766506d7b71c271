/*
 * Binds one article to a list row whose child views are reused from one bind to the next. Each
 * setData call looks those views up again and fills them in turn: a circular logo and a name from
 * the article's subscript attribute, a friendly publish time, an optional album marker, the title
 * and a rounded cover image. Tapping either the logo or the name passes that attribute to
 * CommonUtils.postIntentEvent. Glide loads both images asynchronously into their views.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.app.utils.FriendlyTimeTool;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.articlelist.SubscriptAttribute;
import com.renvotec.goingnews.mvp.ui.widget.CircleRoundDrawable;
import com.renvotec.goingnews.mvp.ui.widget.GlideRoundTransform;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.utils.ArtUtils;

/**
 * 媒体号列表item
 */
public class OrgPartnerItemHolder extends BaseHolder<ArticleInfo> {

    /**
     * Obtained from the AppComponent in the constructor, so the item view's Context must be able
     * to supply that component.
     */
    private final AppComponent mAppComponent;
    private final ImageLoader mImageLoader;


    public OrgPartnerItemHolder(View itemView) {
        super(itemView);
        //可以在任何可以拿到 Context 的地方,拿到 AppComponent,从而得到用 Dagger 管理的单例对象
        mAppComponent = ArtUtils.obtainAppComponentFromContext(itemView.getContext());
        mImageLoader = mAppComponent.imageLoader();
    }

    @Override
    public void setData(ArticleInfo data, int position) {
        View itemView = this.itemView;
        Context context = itemView.getContext();

        // Child views are looked up with findViewById on every bind rather than cached in fields.
        ImageView orgPartnerIcon = itemView.findViewById(R.id.org_partner_icon);
        TextView orgPartnerIconName = itemView.findViewById(R.id.org_partner_icon_name);
        // When the subscript attribute is null, the name text and click listeners are cleared,
        // and the icon loads with logoImg left as "".
        final SubscriptAttribute subscriptAttribute = data.getSubscriptAttribute();
        // 媒体icon
        String logoImg = "";
        // Both views share one listener, so a tap on either posts the same attribute; a new
        // listener is made on each bind and replaces the earlier one.
        if (subscriptAttribute != null) {
            logoImg = subscriptAttribute.getLogo();
            orgPartnerIconName.setText(subscriptAttribute.getTitle()); // 媒体号名字
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.postIntentEvent(subscriptAttribute); // 通知事件
                }
            };
            orgPartnerIcon.setOnClickListener(onClickListener);
            orgPartnerIconName.setOnClickListener(onClickListener);
        } else {
            // Rows are reused, so this branch undoes every setter in the branch above; without it,
            // a row with no attribute would keep the name and click target of the article it
            // showed before. setClickable(false) is needed because setOnClickListener(null) leaves
            // the view clickable.
            orgPartnerIconName.setText("");
            orgPartnerIcon.setOnClickListener(null);
            orgPartnerIconName.setOnClickListener(null);
            orgPartnerIcon.setClickable(false);
            orgPartnerIconName.setClickable(false);
        }
        // The placeholder is wrapped in a CircleRoundDrawable so it has the same circular shape as
        // the circle-cropped logo that replaces it.
        CircleRoundDrawable placeholder = new CircleRoundDrawable(context, R.mipmap.placeholder_small);
        RequestOptions options = RequestOptions.circleCropTransform().placeholder(placeholder);
        Glide.with(context)
                .load(logoImg)
                .apply(options.circleCrop())
                .into(orgPartnerIcon);
        TextView timeTextView = itemView.findViewById(R.id.publish_time_text);
        // The release time is parsed with the pattern "yyyy-MM-dd HH:mm:ss". When it is empty, the
        // text view is cleared.
        if (!TextUtils.isEmpty(data.getReleaseTime())) {
            timeTextView.setText(FriendlyTimeTool.getTimeDisplay(context.getApplicationContext(), data.getReleaseTime(),
                    "yyyy-MM-dd HH:mm:ss")); // 文章发布时间
        } else {
            timeTextView.setText("");
        }
        ImageView albumTipView = itemView.findViewById(R.id.album_tip);
        // The album marker may be missing from the row, and then nothing is toggled. Because the
        // constant is compared first, a null intent activity just hides the marker.
        if (albumTipView != null) { // 相册标识
            if ("atlasDetail".equals(data.getIntentActivity())) {
                albumTipView.setVisibility(View.VISIBLE);
            } else {
                albumTipView.setVisibility(View.GONE);
            }
        }

        TextView titleText = itemView.findViewById(R.id.org_partner_title);
        titleText.setText(data.getTitle()); // 文章标题

        ImageView imageView = itemView.findViewById(R.id.org_partner_image);

        // The cover uses a center crop with GlideRoundTransform(10) and the small placeholder, and
        // loads from getBigCoverUrl.
        RequestOptions options2 = new RequestOptions().centerCrop();
        options2.transform(new GlideRoundTransform(10))
                .placeholder(R.mipmap.placeholder_small);
        Glide.with(itemView.getContext())
                .load(data.getBigCoverUrl())
                .apply(options2)
                .into(imageView); // 文章图片
    }

    /**
     * Sets only the publish time, on the given view, from the article. Unlike setData it does no
     * empty check on the release time, and it does nothing for a null article.
     */
    private void updateSocialUI(View view, ArticleInfo data) {
        if (data != null) {
            TextView timeTextView = view.findViewById(R.id.publish_time_text);
            timeTextView.setText(FriendlyTimeTool.getTimeDisplay(itemView.getContext().getApplicationContext(), data.getReleaseTime(),
                    "yyyy-MM-dd HH:mm:ss")); // 文章发布时间
        }
    }

    @Override
    protected void onRelease() {
    }

}
