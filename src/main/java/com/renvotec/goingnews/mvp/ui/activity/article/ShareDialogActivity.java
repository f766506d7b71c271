/*
 * Shows a share sheet for the article entry passed in the intent, where the user picks either a
 * link or a composed card image and then a target platform. initUI builds sharedData from that
 * entry, shows the small cover as the link preview, and loads the big cover. createShareImage
 * crops that cover and overlays a QR code of the share URL and the wrapped bold title;
 * saveShareBitmap then writes the card to a file. Platform buttons stay inert until that load
 * ends; onClick then hands sharedData to UserManager, and the radio listener switches sharedData
 * between link and card form. Share results arrive as tagged events that show a toast, record a
 * buried point through the presenter on success, and close the activity.
 */
package com.renvotec.goingnews.mvp.ui.activity.article;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;

import com.renvotec.goingnews.GoingNewsApplication;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.login.UserManager;
import com.renvotec.goingnews.app.utils.ActivityUtils;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.app.utils.DrawableUtils;
import com.renvotec.goingnews.app.utils.EncodingUtils;
import com.renvotec.goingnews.mvp.model.entity.buriedpoint.BuriedPoint;
import com.renvotec.goingnews.mvp.model.entity.event.MessageWrap;
import com.renvotec.goingnews.mvp.model.entity.share.ShareMode;
import com.renvotec.goingnews.mvp.model.entity.share.SharedData;
import com.renvotec.goingnews.mvp.presenter.ShareDialogPresenter;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard;
import com.kobais.common.Tool;
import com.kobais.common.tools.BitmapTool;
import com.kobais.common.tools.ToastTool;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import me.jessyan.art.base.BaseActivity;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.DeviceUtils;
import me.jessyan.art.utils.Preconditions;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 分享
 */
public class ShareDialogActivity extends BaseActivity<ShareDialogPresenter> implements IView, CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.shareCard)
    ImageView shareCard;
    @BindView(R.id.shareLinkTitle)
    TextView shareLinkTitle;
    @BindView(R.id.shareLinkImage)
    ImageView shareLinkImage;
    @BindView(R.id.checkShareCard)
    RadioButton checkShareCard;
    @BindView(R.id.checkShareLink)
    RadioButton checkShareLink;
    @BindView(R.id.shareTwitter)
    LinearLayout shareTwitter;
    @BindView(R.id.shareWechat)
    LinearLayout shareWechat;
    @BindView(R.id.shareMoments)
    LinearLayout shareMoments;
    @BindView(R.id.shareWeibo)
    LinearLayout shareWeibo;
    @BindView(R.id.shareQQ)
    LinearLayout shareQQ;
    @BindView(R.id.shareQzone)
    LinearLayout shareQzone;
    @BindView(R.id.shareFacebook)
    LinearLayout shareFacebook;
    @BindView(R.id.shareContentRadios)
    LinearLayout shareContentRadiosLl;
    @BindView(R.id.shareTypeTip)
    TextView shareTypeTipTv;
    @BindView(R.id.cancel)
    TextView cancelBtn;

    /**
     * Most recent card written by saveShareBitmap; a new random name is used on each save, so this
     * always points at the latest card. Tapping the card opens it in the image viewer, and
     * choosing the card form shares its path.
     */
    private File tempImageFile;
    /**
     * Filled in two steps: onClick sets the platform, and the success event adds content type, id
     * and the share flag before it is sent, so it carries the last platform tapped.
     */
    BuriedPoint buriedPoint = new BuriedPoint();

    private HeaderDashboard headerDashboard;

    private String initImageUrl;
    private String initBigImageUrl;
    /**
     * Built only when the intent holds a dashboard entry; onClick and onCheckedChanged then
     * rewrite its URL, image fields and content type before each share.
     */
    private SharedData sharedData;

    /**
     * Set true only once the big-cover load has failed or completed and the card exists; until
     * then onClick ignores every platform button.
     */
    private boolean isBitmapLoaded = false;

    /************************** 分享图参数 ***********************************************************/
    private static final float PERCENT_W = 75 + 37 + 24;  // 整个卡片宽136dp
    /**
     * Together with the 136dp width this fixes the card's aspect: 136/103 ≈ 1.320, the same as the
     * 1426x1080 pixel card in createShareImage, so each dp ratio maps straight onto pixels.
     */
    private static final float PERCENT_H = 103;  // 整个卡片高103dp

    /**
     * The image band (76) plus the text band (39) is 115, more than the 103 total, so the two
     * bands overlap and the bottom background covers the lower part of the image.
     */
    private static final float PERCENT_IMAGE_BG_H = 76;      // 图片部门高 76dp(单位dp)
    private static final float PERCENT_BOTTOM_BG_H = 39;   // 文字部门高 39dp(单位dp)

    private static final float PERCENT_TEXT_SIZE = 8;   // 底部文字字号 8dp(单位dp)

    /**
     * Size and offsets of the QR code, all scaled by the card height or width in createShareImage.
     */
    private static final float PERCENT_QRCODE_W = 36;  // 二维码尺寸  36dp(单位dp)
    private static final float PERCENT_QRCODE_MARGIN_TOP = 53;   // 二维码上边距  53dp(单位dp)
    private static final float PERCENT_QRCODE_MARGIN_END = 12;    // 二维码右边距  12dp(单位dp)
    /**
     * Extra height added to the card view's layout params after loading; createShareImage sets it
     * to a fifth of the extra title height and leaves it unchanged when the title fits in two
     * lines.
     */
    int bgImageHeigth = 0;






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs only on API 26 and only for a translucent or floating window, and it is placed
        // before super.onCreate so the orientation change happens before the base class creates
        // the activity.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            boolean result = fixOrientation();
            Tool.log().d("onCreate fixOrientation when Oreo, result = " + result);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initView(Bundle savedInstanceState) {
        return R.layout.activity_share_dialog;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Stretches the dialog-styled window to the full screen width and the parent height.
        getWindow().setLayout((int) DeviceUtils.getScreenWidth(this), WindowManager.LayoutParams.MATCH_PARENT);

        initUI();
        initClickEvent();
    }

    private void initUI() {
        Intent intent = getIntent();
        if (intent != null) {
            // With no entry under this key, nothing below runs, so sharedData, the covers and the
            // card stay unset.
            headerDashboard = (HeaderDashboard) intent.getSerializableExtra("intent_home_head_sub_dashboard_article");
            if (headerDashboard != null) {
                sharedData = new SharedData();
                initImageUrl = headerDashboard.getSmallCoverUrl();
                initBigImageUrl = headerDashboard.getBigCoverUrl();
                // A missing small cover is replaced by a local image path from CommonUtils;
                // imageUrl is still set to the empty value just after.
                if (TextUtils.isEmpty(initImageUrl)) {
                    sharedData.imagePath = CommonUtils.resetSharedImagePath(this);
                }

                sharedData.imageUrl = initImageUrl;
                sharedData.imageUrlBig = initBigImageUrl;
                sharedData.title = headerDashboard.getTitle();
                // The subtitle falls back to the title when the summary is empty, and the share
                // URL falls back to the entry's base URL when it has no share URL.
                if (TextUtils.isEmpty(headerDashboard.getSummary())) {
                    sharedData.subTitle = headerDashboard.getTitle();
                } else {
                    sharedData.subTitle = headerDashboard.getSummary();
                }

                if (TextUtils.isEmpty(headerDashboard.getShareUrl())) {
                    sharedData.shareUrl = headerDashboard.getIntentExtra().getBaseUrl();
                } else {
                    sharedData.shareUrl = headerDashboard.getShareUrl();
                }

                // Entries that open in the browser get no link/card choice, so they are always
                // shared in link form.
                if ("browser".equals(headerDashboard.getIntentActivity())) {
                    shareTypeTipTv.setVisibility(View.GONE);
                    shareContentRadiosLl.setVisibility(View.GONE);
                }
                shareLinkTitle.setText(null2String(headerDashboard.getTitle(), "分享标题"));
                ImageLoader.getInstance().displayImage(initImageUrl, shareLinkImage);
                // The card stays hidden until the big cover has loaded or failed and
                // createShareImage has drawn it.
                shareCard.setVisibility(View.INVISIBLE);
                ImageLoader.getInstance().displayImage(initBigImageUrl, shareCard, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        isBitmapLoaded = false;
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // On failure a card is still composed, without the cover image, so the
                        // card form and the gate on the share buttons keep working.
                        if (shareCard != null) {
                            Bitmap bitmap = createShareImage(null);
                            shareCard.setVisibility(View.VISIBLE);
                            shareCard.setImageBitmap(bitmap);
                            shareCard.setOnClickListener(ShareDialogActivity.this::onClick);
                            saveShareBitmap(bitmap);
                        }
                        isBitmapLoaded = true;
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (shareCard != null) {
                            // createShareImage recycles loadedImage after cropping it, so the
                            // loader's bitmap is not used again here.
                            Bitmap bitmap = createShareImage(loadedImage);
                            shareCard.setVisibility(View.VISIBLE);

                            shareCard.setImageBitmap(bitmap);

                            float imgW = Float.valueOf(bitmap.getWidth()).floatValue();
                            float imgH = Float.valueOf(bitmap.getHeight()).floatValue();

                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) shareCard.getLayoutParams();
                            int height = shareCard.getMeasuredWidth();
                            // Each completed load grows the card view's layout height by
                            // bgImageHeigth, which is non-zero only for titles longer than two
                            // lines.
                            layoutParams.height += bgImageHeigth;

                            shareCard.setOnClickListener(ShareDialogActivity.this::onClick);
                            saveShareBitmap(bitmap);
                        }

                        isBitmapLoaded = true;
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        isBitmapLoaded = false;
                    }
                });
                // Link form is the starting choice; the radio listeners are attached later in
                // initClickEvent, so this setChecked fires no callback and the content type is set
                // directly.
                sharedData.shareContentType = 65536;
                checkShareLink.setChecked(true);
            }
        }
    }

    private void initClickEvent() {
        setOnClickListener(cancelBtn);
        setOnClickListener(shareCard);
        setOnClickListener(shareTwitter);
        setOnClickListener(shareWechat);
        setOnClickListener(shareMoments);
        setOnClickListener(shareWeibo);
        setOnClickListener(shareQQ);
        setOnClickListener(shareQzone);
        setOnClickListener(shareFacebook);
        setOnClickListener(shareTwitter);

        // Both radio buttons share onCheckedChanged, which keeps them mutually exclusive.
        checkShareCard.setOnCheckedChangeListener(this);
        checkShareLink.setOnCheckedChangeListener(this);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onClick(View v) {
        // Until the card is ready only cancel and the card itself respond; a tap on the card does
        // nothing if no file has been saved yet.
        if (!isBitmapLoaded && v.getId() != R.id.cancel && v.getId() != R.id.shareCard) {
            return;
        }

        switch (v.getId()) {
            case R.id.shareTwitter:
                if (Tool.apk().isAppTwitterAvailable()) {
                    buriedPoint.setPlatform("Twitter");
                    UserManager.getInstance().share(sharedData, ShareMode.TWITTER, this);
                } else {
                    ToastTool.instance().showToast(R.string.app_not_installed);
                }
                break;
            case R.id.shareWechat:
                if (Tool.apk().isAppWeChatAvailable()) {
                    buriedPoint.setPlatform("微信");
                    // The tags are appended to a fresh copy from shareLink() on each tap rather
                    // than to sharedData.shareUrl, so repeated taps never stack the query
                    // parameters.
                    String shareUrl = shareLink();
                    if (GoingNewsApplication.getApplication().isSubVersionForGoogle()) {
                        shareUrl = shareUrl + "&area=google&platform=AndroidWechat";
                    } else {
                        shareUrl = shareUrl + "&area=china&platform=AndroidWechat";
                    }
                    sharedData.shareUrl = shareUrl;
                    UserManager.getInstance().share(sharedData, ShareMode.WECHAT, this);
                } else {
                    ToastTool.instance().showToast(R.string.app_not_installed);
                }
                break;
            case R.id.shareMoments:
                if (Tool.apk().isAppWeChatAvailable()) {
                    buriedPoint.setPlatform("微信朋友圈");
                    String shareUrl = shareLink();
                    if (GoingNewsApplication.getApplication().isSubVersionForGoogle()) {
                        shareUrl = shareUrl + "&area=google&platform=AndroidWechat";
                    } else {
                        shareUrl = shareUrl + "&area=china&platform=AndroidWechat";
                    }
                    sharedData.shareUrl = shareUrl;
                    UserManager.getInstance().share(sharedData, ShareMode.WECHATRINF, this);
                } else {
                    ToastTool.instance().showToast(R.string.app_not_installed);
                }
                break;
            case R.id.shareWeibo:
                if (Tool.apk().isAppWeiBoAvailable()) {
                    buriedPoint.setPlatform("微博");
                    UserManager.getInstance().share(sharedData, ShareMode.SINA, this);
                } else {
                    ToastTool.instance().showToast(R.string.app_not_installed);
                }
                break;
            case R.id.shareQQ:
                if (Tool.apk().isAppQQClientAvailable()) {
                    buriedPoint.setPlatform("QQ");
                    UserManager.getInstance().share(sharedData, ShareMode.QQ, this);
                } else {
                    ToastTool.instance().showToast(R.string.app_not_installed);
                }
                break;
            case R.id.shareQzone:
                if (Tool.apk().isAppQQClientAvailable()) {
                    buriedPoint.setPlatform("QQ空间");
                    UserManager.getInstance().share(sharedData, ShareMode.QQZONE, this);
                } else {
                    ToastTool.instance().showToast(R.string.app_not_installed);
                }
                break;
            case R.id.shareFacebook:
                if (Tool.apk().isAppFaceBookAvailable()) {
                    buriedPoint.setPlatform("Facebook");
                    String shareUrl = shareLink();
                    if (GoingNewsApplication.getApplication().isSubVersionForGoogle()) {
                        shareUrl = shareUrl + "&area=google&platform=AndroidFacebook";
                    } else {
                        shareUrl = shareUrl + "&area=china&platform=AndroidFacebook";
                    }
                    sharedData.shareUrl = shareUrl;
                    UserManager.getInstance().share(sharedData, ShareMode.FACEBOOK, this);
                } else {
                    ToastTool.instance().showToast(R.string.app_not_installed);
                }
                break;
            case R.id.cancel:
                finish();
                break;
            // Opens the saved card file, the only image in the list, at index 0 in the image
            // viewer.
            case R.id.shareCard:
                if (tempImageFile != null) {
                    ArrayList<String> images = new ArrayList<>();
                    images.add(tempImageFile.getAbsolutePath());
                    ActivityUtils.showImageDetailActivity(ShareDialogActivity.this, images, 0);
                }
                break;
        }
    }

    @Override
    public ShareDialogPresenter obtainPresenter() {
        return new ShareDialogPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void showMessage(String message) {
        // A null message fails the precondition check before the snackbar is shown.
        Preconditions.checkNotNull(message);
        ArtUtils.snackbarText(message);
    }

    @Override
    public void handleMessage(Message message) {
        Preconditions.checkNotNull(message);
        switch (message.what) {
        }
    }

    /**
     * Returns defaultSource for both null and empty input, so the title drawn or shown is never
     * empty.
     */
    private String null2String(String source, String defaultSource) {
        if (TextUtils.isEmpty(source)) {
            return defaultSource;
        }

        return source;
    }

    /**
     * Runs on the main thread for events posted with this tag; 6000 shows the success toast, 6001
     * the failure toast and 6002 the cancel toast.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "third_share_event_tag")
    public void onGetStickyEvent(MessageWrap messageWrap) {
        if (messageWrap != null) {
            switch (messageWrap.getMessage()) {
                case 6000:
                    ToastTool.instance().showToast(R.string.share_success);
                    // Only success records the buried point, using the entry's activity type and
                    // id together with the platform set in onClick.
                    buriedPoint.setContentType(headerDashboard.getIntentActivity());
                    buriedPoint.setSourcesId(headerDashboard.getId());
                    buriedPoint.setShare(1);
                    mPresenter.shareDataBuriedPoint(buriedPoint);
                    // On success the activity closes after 500 ms; failure and cancel close it at
                    // once.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 500);
                    break;
                case 6001:
                    ToastTool.instance().showToast(R.string.share_fail);
                    finish();
                    break;
                case 6002:
                    ToastTool.instance().showToast(R.string.share_cacel);
                    finish();
                    break;
            }
        }
    }

    private void saveShareBitmap(Bitmap bitmap) {
        sharedData.bitmapImage = bitmap;
        // The file lives under the app's external files directory in a share folder, with a UUID
        // name so each save writes a new file.
        tempImageFile = new File(getExternalFilesDir(null) + "/share/" + UUID.randomUUID().toString() + ".jpg");
        BitmapTool.instance().saveBitmap(bitmap, tempImageFile);
    }

    /**
     * Composes the 1426x1080 card: the cover crop on top, the bottom background, the QR code on
     * the right and the title lines on the left. The page grows taller when the title needs more
     * than two lines. A null or recycled bitmap yields a card without the cover image. The passed
     * bitmap is recycled, so the caller gives up ownership of it.
     */
    private Bitmap createShareImage(Bitmap bitmap) {
        float shareBitmapWidth = 1426;
        float shareBitmapHeight = 1080;

        // 图片区域高度
        float shareBitmapImageHeight = shareBitmapHeight * (PERCENT_IMAGE_BG_H / PERCENT_H);

        Bitmap dstBmp = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            int bmpWidth = bitmap.getWidth();// 获取资源位图的宽
            int bmpHeight = bitmap.getHeight();// 获取资源位图的高
            Matrix matrix = new Matrix();
            // The larger of the two ratios makes the crop fill the 1426 x ~796.9 image band. For
            // an 800x600 cover the scale is max(1.7825, 1.328) = 1.7825, which gives a crop of 800
            // x ~447.1 source pixels.
            float scale = Math.max(shareBitmapWidth / (float) bmpWidth, shareBitmapImageHeight / (float) bmpHeight);

            float dst_bmpWidth = shareBitmapWidth / scale;

            dst_bmpWidth = dst_bmpWidth > bmpWidth ? bmpWidth : dst_bmpWidth;

            float dst_bmpHeight = shareBitmapImageHeight / scale;
            dst_bmpHeight = dst_bmpHeight > bmpHeight ? bmpHeight : dst_bmpHeight;

            float srcX = 0;
            float srcY = 0;

            // In that example the width ratio wins, so the rows are centred: (600·1.7825 −
            // 796.9)/2 ≈ 136.3 band pixels, divided by the scale gives a source y of ≈ 76.5, which
            // is (600 − 447.1)/2.
            if ((shareBitmapWidth / (float) bmpWidth) > (shareBitmapImageHeight / (float) bmpHeight)) {
                // 宽度是临界,裁剪Y轴,居中取图
                srcY = ((float) bmpHeight * scale - shareBitmapImageHeight) / 2;
                srcY = srcY < 0 ? 0 : srcY;
                srcY = srcY / scale;
            } else {
                // 高度为临界,裁剪X轴,居中取图
                srcX = ((float) bmpWidth * scale - shareBitmapWidth) / 2;
                srcX = srcX < 0 ? 0 : srcX;
                srcX = srcX / scale;
            }
            // The identity matrix only copies the cropped region; scaling to the band happens
            // later, when drawBitmap stretches it into the destination rect.
            dstBmp = Bitmap.createBitmap(bitmap, (int) srcX, (int) srcY, (int) dst_bmpWidth, (int) dst_bmpHeight, matrix,
                    true);

            bitmap.recycle();
        }

        String baseUrl = headerDashboard.getIntentExtra().getBaseUrl();
        String shareUrl;
        if (TextUtils.isEmpty(headerDashboard.getShareUrl())) {
            shareUrl = baseUrl;
        } else {
            shareUrl = headerDashboard.getShareUrl();
        }
        // The QR code encodes the same share URL as shareLink(), without the per-platform tags,
        // and is drawn from a 500x500 bitmap.
        Bitmap qrBitmap = EncodingUtils.createQRCode(this, shareUrl, 500, 500,
                R.drawable.ic_launcher);


        // With a 1080 height the QR side is ≈ 377.5 px, its right edge ≈ 1426 − 125.8 = 1300.2,
        // its left ≈ 922.7, and its top ≈ 555.7, so its bottom sits at ≈ 933.2.
        float qrWidth = shareBitmapHeight * (PERCENT_QRCODE_W / PERCENT_H);
        float qrRight = (shareBitmapWidth - shareBitmapWidth * (PERCENT_QRCODE_MARGIN_END / PERCENT_W));
        float qrLeft = qrRight - qrWidth;
        float qrTop = shareBitmapHeight * (PERCENT_QRCODE_MARGIN_TOP / PERCENT_H);
        float qrBottom = qrWidth + qrTop;

        int spaceEX = 30;
        float qrMarginEx = DeviceUtils.dpToPixel(this, spaceEX);


        //计算文字区域
        float bottomBgHeight = shareBitmapHeight * (PERCENT_BOTTOM_BG_H / PERCENT_H); //文字区域高度
        // The text band is ≈ 408.9 px high, so it starts at y ≈ 671.1, above where the image band
        // ends at ≈ 796.9.
        float titleBottom = shareBitmapHeight - bottomBgHeight; //文字区域上边界
        float shareBitmapTextWidth = DeviceUtils.dpToPixel(this, 300f);

        //计算标题的多行文字

        TextPaint paint = new TextPaint();
        // (int)(1080 × 8/103) = (int)83.88, so the title is drawn at 83 px.
        int fontSize = (int) (shareBitmapHeight * (PERCENT_TEXT_SIZE / PERCENT_H));
        paint.setTextSize(fontSize);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#ff4d4d4d"));
        paint.setTextAlign(Paint.Align.LEFT);
        //使用粗体
        paint.setTypeface(Typeface.DEFAULT_BOLD);

        String textTitle = null2String(headerDashboard.getTitle(), "分享标题");
        // Arguments go by position: the 300dp width becomes the line-count budget, and the limit
        // on line width is the QR code's left edge minus the 30dp margin, which is also the text's
        // left inset.
        ArrayList<String> stringsTitle = getTextLinesVector(paint, textTitle, shareBitmapTextWidth, qrLeft - qrMarginEx);
        int dexBitmapH = 0;

        // Each title line beyond the second adds one font height to the card's height, while the
        // bottom background still ends at the original 1080.
        if (stringsTitle.size() > 2) {
            dexBitmapH = (int) ((stringsTitle.size() - 2) * getFontHeight(paint));
            bgImageHeigth = (int) (dexBitmapH * 0.2);
        }

        // 创建bitmap
        Bitmap shareBitmap = DrawableUtils.createBitmapSafely((int) shareBitmapWidth, (int) (shareBitmapHeight + dexBitmapH),
                Bitmap.Config.ARGB_8888, 1);
        if (shareBitmap != null) {
            // 利用bitmap生成画布CANVAS
            Paint finalPaint = new Paint();
            // The canvas is one shared object, so drawing is serialised on it, and its bitmap is
            // detached afterwards so the canvas does not keep the card.
            synchronized (DrawableUtils.CANVAS) {
                Canvas canvas = DrawableUtils.CANVAS;
                canvas.setBitmap(shareBitmap);
                canvas.save();
                canvas.drawColor(Color.WHITE);
                // 把每一部分画上去
                if (dstBmp != null && !dstBmp.isRecycled()) {
                    canvas.drawBitmap(dstBmp, null, new Rect(0, 0, (int) shareBitmapWidth, (int) shareBitmapImageHeight), finalPaint);
                    dstBmp.recycle();
                }
                Drawable bottomBg = getResources().getDrawable(R.drawable.shape_share_card_bottom_bg);
                bottomBg.setBounds(0, (int) titleBottom, (int) shareBitmapWidth, (int) shareBitmapHeight);
                bottomBg.draw(canvas);

                canvas.drawBitmap(qrBitmap, null, new Rect((int) qrLeft, (int) qrTop,
                        (int) qrRight, (int) qrBottom), finalPaint);
                qrBitmap.recycle();

                //画文字
                float baseLineY = titleBottom + bottomBgHeight / 2 - paint.getFontMetrics().descent;
                for (String singleText : stringsTitle) {
                    canvas.drawText(singleText, qrMarginEx, baseLineY, paint);
                    baseLineY += getFontHeight(paint);
                }

                // 已经存入bitmap 还原操作
                canvas.restore();
                canvas.setBitmap(null);
            }
        }
        return shareBitmap;
    }

    /**
     * 计算文字在界面中占得宽度
     */
    public float getTextWidth(String str, int textSize) {
        TextPaint textPaintTitle = new TextPaint();
        textPaintTitle.setTextSize(textSize);
        return textPaintTitle.measureText(str);
    }

    /**
     *计算文字显示原则
     * --------------
     * 作用: 截取文字并换行返回arraylist
     * 1.逐个字符累加宽度;
     * 2.当累加宽度超过 qrLeft 时, 把当前字符之前的文字作为一行加入 arraylist,
     *   并从当前字符重新开始计算;
     * 3.遇到换行符 '\n' 时, 直接把之前的文字作为一行加入 arraylist;
     * 4.行数达到 maxLine (qrMarginEx / 字体高度) 即跳出 返回arraylist;
     *
     */
    public ArrayList<String> getTextLinesVector(TextPaint textPaintTitle, String wholeText, float qrMarginEx, float qrLeft) {
        ArrayList<String> strings = new ArrayList<>();
        // maxLine is the integer count of font heights that fit in the first width argument; the
        // loop stops as soon as that many lines exist, and any text left over is dropped.
        int maxLine = (int) (qrMarginEx / getFontHeight(textPaintTitle));

        String tempString = null;

        int length = wholeText.length();
        int linesCount = 0;
        int recordIndex = 0;
        int lineWidth = 0;

        for (int i = 0; i < length; i++) {
            String singleString = String.valueOf(wholeText.charAt(i));
            char[] newChar = wholeText.toCharArray();
            float[] result = new float[1];
            textPaintTitle.getTextWidths(singleString, result);
            if (newChar[i] == 10) {
                tempString = wholeText.substring(recordIndex, i);
                linesCount++;
                strings.add(tempString);
                lineWidth = 0;
                recordIndex = i + 1;
            } else {
                lineWidth += (int) Math.ceil(result[0]);// 累加宽度
                // On overflow the current character starts the next line, and i-- makes the loop
                // measure it again on the next pass with the width reset to zero.
                if (lineWidth > qrLeft) { // 超出宽度, 当前字符之前的文字作为一行
                    linesCount++;
                    tempString = wholeText.substring(recordIndex, i);
                    strings.add(tempString);
                    recordIndex = i;
                    lineWidth = 0;
                    i--;
                } else { // 宽度范围内, 最后一个字符时收尾
                    // Text after the last newline or break is added only when the last character
                    // is reached within the width, so a title ending in a newline adds no empty
                    // final line.
                    if (i == (length - 1)) {
                        tempString = wholeText.substring(recordIndex, length);
                        strings.add(tempString);
                        linesCount++;
                    }
                }
            }

            if (linesCount == maxLine) {
                break;
            }
        }
        return strings;
    }

    /**
     * 获取字体高度
     *
     * @param paint 独立画笔
     * @return
     */
    private float getFontHeight(TextPaint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // bottom − top spans the font's full extent, which is more than ascent plus descent; the
        // same value spaces the lines and sizes the extra card height, so both stay consistent.
        return fm.bottom - fm.top;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.checkShareCard) {
            // Unchecking the other button fires its listener, which sets this one to the value it
            // already has; setChecked does nothing when the state is unchanged, so the two calls
            // stop there.
            checkShareLink.setChecked(!isChecked);
            if (isChecked) {
                if (tempImageFile != null && tempImageFile.exists()) {
                    // In card form both image fields point at the saved card file, so each
                    // platform receives the same local image.
                    sharedData.imageUrl = tempImageFile.getAbsolutePath();
                    sharedData.imageUrlBig = tempImageFile.getAbsolutePath();
                    sharedData.shareContentType = 1;
                } else {
                    // With no saved file, the card is composed here on the calling thread.
                    // The card form is selected in this branch as well.
                    Bitmap bitmap = CommonUtils.getBitmap_noCompressed(this, sharedData.imageUrlBig);
                    sharedData.bitmapImage = createShareImage(bitmap);
                    sharedData.shareContentType = 1;
                }
            }
        } else if (buttonView.getId() == R.id.checkShareLink) {
            checkShareCard.setChecked(!isChecked);
            if (isChecked) {
                // Switching back to link form restores the original cover URLs and the 65536
                // content type; sharedData.bitmapImage keeps the last card.
                sharedData.imageUrl = initImageUrl;
                sharedData.imageUrlBig = initBigImageUrl;
                sharedData.shareContentType = 65536;
            }
        }
    }


    /**
     * The dashboard's share URL, or its base URL when it has none; the platforms' tags are added
     * to it per share.
     */
    private String shareLink() {
        return TextUtils.isEmpty(headerDashboard.getShareUrl()) ? headerDashboard.getIntentExtra().getBaseUrl() : headerDashboard.getShareUrl();
    }
}
