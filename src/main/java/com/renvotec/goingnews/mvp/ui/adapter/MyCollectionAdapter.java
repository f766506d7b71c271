/*
 * Lists collected articles, each with a title, a rounded cover, a friendly release time and a
 * delete button that is shown only in edit mode. MyCollectionItemHolder gets its views through
 * ButterKnife fields and fills each row in setData, reading the adapter's edit flag at that
 * moment. A delete tap does not remove the row itself. It posts a collect event of -1 with the
 * position and article id on my_collection_activity_event_tag for a subscriber to handle.
 */
package com.renvotec.goingnews.mvp.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.FriendlyTimeTool;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.event.CollectEventData;
import com.renvotec.goingnews.mvp.model.entity.event.MessageWrap;
import com.renvotec.goingnews.mvp.ui.widget.GlideRoundTransform;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.utils.ArtUtils;

import org.simple.eventbus.EventBus;

public class MyCollectionAdapter extends DefaultAdapter<ArticleInfo> {

    /**
     * Read on every setData call; setEditMode only changes the flag, so rows update their delete
     * button only when they are bound again.
     */
    private boolean isEditMode = false;

    public MyCollectionAdapter(List<ArticleInfo> infos) {
        super(infos);
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    @Override
    public BaseHolder<ArticleInfo> getHolder(View v, int viewType) {
        return new MyCollectionItemHolder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.my_collection_item;
    }

    class MyCollectionItemHolder extends BaseHolder<ArticleInfo> {

        @BindView(R.id.article_small_title)
        TextView titleTV;

        @BindView(R.id.article_small_image)
        ImageView image;

        @BindView(R.id.collect_del_btn)
        ImageView deleteBtn;

        @BindView(R.id.publish_time_text)
        TextView timeTV;

        private final AppComponent mAppComponent;
        private final ImageLoader mImageLoader;

        public MyCollectionItemHolder(View view) {
            super(view);
            mAppComponent = ArtUtils.obtainAppComponentFromContext(view.getContext());
            mImageLoader = mAppComponent.imageLoader();

        }

        @Override
        public void setData(final ArticleInfo data, final int position) {
            titleTV.setText(data.getTitle());

            // With a cover URL, the image loads centre-cropped with rounded corners over the small
            // placeholder.
            if (!TextUtils.isEmpty(data.getSmallCoverUrl())) {
                RequestOptions myOptions = new RequestOptions()
                        .centerCrop()
                        .transform(new GlideRoundTransform(10));
                myOptions.placeholder(R.mipmap.placeholder_small);
                Glide.with(itemView.getContext()).load(data.getSmallCoverUrl())
                        .apply(myOptions)
                        .into(image);
            } else {
                // Without a URL, any pending Glide load on this recycled view is cleared first so
                // an earlier row's image cannot arrive later; then the placeholder is set.
                Glide.with(itemView.getContext()).clear(image);
                image.setImageResource(R.mipmap.placeholder_small);
            }

            String mFormatTime = FriendlyTimeTool.getTimeDisplay(itemView.getContext().getApplicationContext(), data.getReleaseTime(), "yyyy-MM-dd HH:mm:ss");
            timeTV.setText(mFormatTime);

            // INVISIBLE hides the button but keeps its space, so the row layout does not shift
            // between modes.
            if (isEditMode) {
                deleteBtn.setVisibility(View.VISIBLE);
            } else {
                deleteBtn.setVisibility(View.INVISIBLE);
            }

            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MessageWrap<CollectEventData> mMessageWrap = new MessageWrap<>(7000);
                    CollectEventData mCollectEventData = new CollectEventData();
                    mCollectEventData.setCollect(-1);
                    mCollectEventData.setPosition(position);
                    mCollectEventData.setSourcesId(data.getId());
                    mMessageWrap.setParam(mCollectEventData);
                    mMessageWrap.setEventTimeMillis(System.currentTimeMillis());
                    EventBus.getDefault().post(mMessageWrap,"my_collection_activity_event_tag");
                }
            });
        }

        @Override
        protected void onRelease() {

        }
    }
}
