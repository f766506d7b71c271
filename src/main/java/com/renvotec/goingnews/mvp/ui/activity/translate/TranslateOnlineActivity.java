/*
 * Translates text between Italian and Chinese through an online service, taking input typed by the
 * user or read from a camera photo by OCR, and can read the translation aloud. The flag field
 * holds the direction and is shared by the title, the translate request and each history entry;
 * tapping the title flips it and swaps the two text boxes. Successful translations go to the top
 * of the adapter's history list, which is loaded from ACache in initData and saved on every
 * onPause. The photo path runs from the permission check to the camera, then to onActivityResult,
 * then to OCR and into the input box.
 */
package com.renvotec.goingnews.mvp.ui.activity.translate;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.translate.TransApi;
import com.baidu.tts.TTSManager;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.mvp.model.entity.translate.TranslateHistory;
import com.renvotec.goingnews.mvp.presenter.TranslateOnlinePresenter;
import com.renvotec.goingnews.mvp.ui.adapter.TranslateHistoryAdapter;
import com.renvotec.goingnews.mvp.ui.adapter.decoration.TranslateHistoryDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kobais.common.ACache;
import com.kobais.common.Tool;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.base.BaseActivity;
import me.jessyan.art.base.DefaultAdapter;
import me.jessyan.art.base.action.ClickAction;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.LanguageKeeper;
import me.jessyan.art.utils.Preconditions;

import org.json.JSONArray;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

public class TranslateOnlineActivity extends BaseActivity<TranslateOnlinePresenter> implements IView, ClickAction, EasyPermissions.PermissionCallbacks {

    /**
     * Request code for the camera intent; onActivityResult runs OCR only when this code comes back
     * with RESULT_OK.
     */
    private static final int REQUEST_CODE_ACCURATE_BASIC = 107;

    /**
     * ACache key holding the history as a JSON array; saveHistory writes it and loadHistories
     * reads it.
     */
    private static final String CACHE_HISTORY_KEY = "translate_history";

    /** The keys of the translation and OCR service accounts are not in the code; the stand-ins ask for none. */
    private static final String TRANSLATE_APP_ID = "", TRANSLATE_SECURITY_KEY = "", OCR_API_KEY = "", OCR_SECRET_KEY = "";

    /**
     * Outer bar layout; attachBar finds the Toolbar inside it.
     */
    @BindView(R.id.bar)
    RelativeLayout toolbar;

    @BindView(R.id.take_photo)
    ImageView mTakePhoto;

    /**
     * Input box holding typed text or the OCR result; doTranslate sends its text as the query.
     */
    @BindView(R.id.text)
    EditText mPhotoResult;

    @BindView(R.id.translate)
    Button mTranslate;

    /**
     * Shows the latest translation; playVoice reads this text aloud.
     */
    @BindView(R.id.result)
    TextView mResult;

    @BindView(R.id.take_voice)
    ImageView mTakeVoice;

    @BindView(R.id.histories)
    RecyclerView mHistoryList;

    /**
     * Shows the current direction, and switchFlag runs when it is tapped.
     */
    @BindView(R.id.head_title)
    TextView title;

    @BindView(R.id.clear)
    TextView clear;

    /**
     * Both must be held before the camera is launched; startWithCheckPermissions checks them, and
     * onPermissionsGranted checks them again.
     */
    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * Photo file in the app's private files directory, reused for every capture; the camera
     * overwrites it and OCR reads it.
     */
    private File tmpFile;

    /**
     * Translation direction: 1 is Italian to Chinese, 0 is Chinese to Italian. It starts at 1 only
     * when the stored language id is "1".
     */
    private int flag = 0;

    /**
     * Created in obtainPresenter; its list is the in-memory history, newest entry first.
     */
    private TranslateHistoryAdapter mTranslateHistoryAdapter;

    /**
     * Applies status-bar and theme setup before returning the layout id, so the theme is set
     * before that layout is used.
     */
    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        ThemeUtil.transportStatus(this);

        //进行必要的主题配置
        setTheme();
        return R.layout.activity_translate_online;
    }

    /**
     * The order matters: the flag is set before updateTitle reads it, and the list is attached
     * before loadHistories fills it. The OCR token is requested before any photo can be taken.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

        tmpFile = new File(this.getFilesDir(), "tmp.jpg");

        if (LanguageKeeper.getLanguageID(this).equals("1")) {
            flag = 1;
        }

        if (ThemeUtil.isSimpleWhile()) {
            Tool.barTool().setLightStatusBar(this, true);
        }

        attachBar(toolbar);

        updateTitle();

        initRecyclerView();

        initClickAction();

        initAccessTokenWithAkSk();

        loadHistories();

    }

    /**
     * Saving here keeps the history when the screen goes to the background, and the speech engine
     * is released each time.
     */
    @Override
    protected void onPause() {
        super.onPause();

        saveHistory();

        TTSManager.get().release();
    }

    private void updateTitle() {
        if (flag == 1) {
            title.setText(getResources().getString(R.string.translate_it_to_zh));
        } else {
            title.setText(getResources().getString(R.string.translate_zh_to_it));
        }
    }

    /**
     * Vertical list of past translations; tapping a row loads that entry back into the two boxes.
     */
    private void initRecyclerView() {

        LinearLayoutManager manager = new LinearLayoutManager(getContext());

        manager.setOrientation(RecyclerView.VERTICAL);

        mHistoryList.setLayoutManager(manager);

        mHistoryList.setAdapter(mTranslateHistoryAdapter);

        mHistoryList.addItemDecoration(new TranslateHistoryDecoration(RecyclerView.VERTICAL, getColor(R.color.article_divider_color)));

        mTranslateHistoryAdapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, Object data, int position) {
                onHistoryItemClicked(position);
            }
        });
    }

    private void initClickAction() {
        setOnClickListener(mTakePhoto);
        setOnClickListener(mTranslate);
        setOnClickListener(mTakeVoice);
        setOnClickListener(clear);
        setOnClickListener(title);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    /**
     * Dispatches clicks from the five views registered in initClickAction.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.take_photo:
                startWithCheckPermissions();
                break;
            case R.id.translate:
                doTranslate();
                break;
            case R.id.take_voice:
                playVoice();
                break;
            case R.id.clear:
                doClear();
                break;
            case R.id.head_title:
                switchFlag();
                break;
        }

    }

    /**
     * Also creates the history adapter that initRecyclerView and loadHistories use, so this must
     * run before initData.
     */
    @Override
    public TranslateOnlinePresenter obtainPresenter() {

        //init history.
        mTranslateHistoryAdapter = new TranslateHistoryAdapter(new ArrayList<TranslateHistory>());

        return new TranslateOnlinePresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void showMessage(@NonNull String message) {
        Preconditions.checkNotNull(message);
        ArtUtils.snackbarText(message);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        Preconditions.checkNotNull(message);
        int what = message.what;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera has written the photo to tmpFile; its text goes into the input box.
        if (requestCode == REQUEST_CODE_ACCURATE_BASIC && resultCode == RESULT_OK) {
            GeneralBasicParams params = new GeneralBasicParams();
            params.setImageFile(tmpFile);
            OCR.getInstance(this).recognizeAccurateBasic(params, new OnResultListener<GeneralResult>() {
                @Override
                public void onResult(GeneralResult result) {
                    String text = handleOrcResult(result.getJsonRes());
                    // runOnUiThread makes sure the EditText is changed on the main thread,
                    // whatever thread the OCR callback runs on.
                    runOnUiThread(() -> mPhotoResult.setText(text));
                }

                @Override
                public void onError(OCRError error) {
                    // Errors are only logged, and the input box keeps its previous text.
                    Timber.d(error.getMessage());
                }
            });
        }
    }

    /**
     * Joins the "words" of each "words_result" entry with no separator, so "Ciao" and "mondo" give
     * "Ciaomondo". On a parse error it logs and returns the text joined so far, which is "" if
     * nothing was read.
     */
    private String handleOrcResult(String content){
        String result = "";
        try {
            JSONObject obj = new JSONObject(content);
            JSONArray arr = obj.getJSONArray("words_result");
            for(int i = 0;i < arr.length(); i++){
                result = result + arr.getJSONObject(i).getString("words");
            }
        }catch(Exception e){
            Timber.d(e.getMessage());
        }
        return result;
    }

    /**
     * Concatenates the "dst" of each "trans_result" segment in order, so "Hello" and "world." give
     * "Helloworld.". On bad JSON it returns whatever was built before the failure.
     */
    private String handleTranslateResult(String content){
        String result = "";
        try{

            JSONObject obj = new JSONObject(content);
            JSONArray arr = obj.getJSONArray("trans_result");
            for(int i = 0;i < arr.length(); i++){
                result = result + arr.getJSONObject(i).getString("dst");
            }


        }catch(Exception e){
            Timber.d(TAG, e.getMessage());
        }
        return result;
    }

    /**
     * Does nothing when the input box is empty.
     */
    private void doTranslate(){

        if (TextUtils.isEmpty(mPhotoResult.getText().toString())) {
            return;
        }

        // Captures flag and query now, so the request and the history entry keep the values from
        // the moment of the tap even if the user edits or flips direction before the reply
        // arrives.
        int targetFlag = flag;
        String query = mPhotoResult.getText().toString();
        // flag 1 is it→zh, 0 is zh→it, as the title says.
        Observable.fromCallable(() -> new TransApi(TRANSLATE_APP_ID, TRANSLATE_SECURITY_KEY)
                        .getTransResult(query, targetFlag == 1 ? "it" : "zh", targetFlag == 1 ? "zh" : "it"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> {
                    String translated = handleTranslateResult(json);
                    mResult.setText(translated);
                    // Only a non-empty translation is recorded, so an empty reply leaves the
                    // history unchanged.
                    if (!TextUtils.isEmpty(translated)) {
                        addHistory(query, translated, targetFlag);
                    }
                }, error -> Timber.d(error.getMessage()));
    }

    /**
     * Speaks the current result text and does nothing when it is empty; the Boolean it gets back
     * is ignored.
     */
    private void playVoice() {
        String content = mResult.getText().toString();
        if(TextUtils.isEmpty(content)){
            return;
        }
        TTSManager.get().tryPlay(content)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean ret) throws Exception {

                    }
                });
    }

    /**
     * Records the two boxes as they are now, with the current direction.
     */
    private void addHistory() {
        addHistory(mPhotoResult.getText().toString(), mResult.getText().toString(), flag);
    }

    /**
     * Inserts at the top unless an entry with the same direction and the same source text already
     * exists; in that case it returns and leaves the stored translation untouched. For example,
     * "ciao" translated it→zh twice keeps one entry, while "ciao" zh→it becomes a separate one.
     */
    private void addHistory(String from, String to, int flag) {
        TranslateHistory history = new TranslateHistory();
        history.setFrom(from);
        history.setTo(to);
        history.setFlag(flag);

        for(int i = 0; i < mTranslateHistoryAdapter.getInfos().size(); i++){
            TranslateHistory item = mTranslateHistoryAdapter.getInfos().get(i);
            if(history.getFlag() == item.getFlag() && Tool.string().isEquals(item.getFrom(), history.getFrom())){
                return;
            }
        }
        // add to begin of list
        mTranslateHistoryAdapter.getInfos().add(0, history);
        mTranslateHistoryAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the list as JSON under CACHE_HISTORY_KEY, replacing the previous value; an empty list
     * is stored as "[]", so a clear is saved as well.
     */
    private void saveHistory(){
        List<TranslateHistory> list = new ArrayList<>();
        // Copies in list order, newest first, and stops at 100.
        for(TranslateHistory item: mTranslateHistoryAdapter.getInfos()){
            list.add(item);
            if(list.size() >= 100){
                break;
            }
        }
        String msg = new Gson().toJson(list);
        Tool.log().d("save history:" + msg);
        ACache.get(this).put(CACHE_HISTORY_KEY, msg);
    }

    /**
     * Replaces the in-memory list with the cached one; if nothing is cached or the value is empty,
     * the list is left as it is.
     */
    private void loadHistories(){
        String val = ACache.get(this).getAsString(CACHE_HISTORY_KEY);

        if(Tool.string().isEmpty(val)){
            return;
        }

        Tool.log().d("loadHistories history:" + val);

        // A malformed cached value makes Gson throw here, and a null result is skipped by the
        // check below.
        List<TranslateHistory> list = new Gson().fromJson(val, new TypeToken<List<TranslateHistory>>(){}.getType());

        if(list != null){
            mTranslateHistoryAdapter.getInfos().clear();
            for(TranslateHistory item : list){
                mTranslateHistoryAdapter.getInfos().add(item);
            }
            mTranslateHistoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Empties only the in-memory list; the cache holds the old entries until saveHistory
     * overwrites them at the next onPause.
     */
    private void doClear() {
        mTranslateHistoryAdapter.getInfos().clear();
        mTranslateHistoryAdapter.notifyDataSetChanged();
    }

    /**
     * Restores the entry's direction, source and translation, and puts the cursor at the end of
     * the source text.
     */
    private void onHistoryItemClicked(Integer position) {
        TranslateHistory item = mTranslateHistoryAdapter.getItem(position);
        flag = item.getFlag();
        mPhotoResult.setText(item.getFrom());
        mResult.setText(item.getTo());
        mPhotoResult.setSelection(item.getFrom().length());
        updateTitle();
    }

    /**
     * Toggles between 0 and 1, and the boxes are swapped so the last translation becomes the new
     * source.
     */
    private void switchFlag(){
        if (flag == 0){
            flag = 1;
        }else {
            flag = 0;
        }
        updateTitle();
        updateText();
    }

    /**
     * Exchanges the contents of the input and result boxes.
     */
    private void updateText(){
        String targetText = mResult.getText().toString();
        String originText = mPhotoResult.getText().toString();
        mResult.setText(originText);
        mPhotoResult.setText(targetText);
    }

    /**
     * Makes the Toolbar inside the bar the action bar and hides its built-in title, since the
     * title TextView shows the direction. It also shows the back arrow, which
     * onOptionsItemSelected handles.
     */
    public void attachBar(View bar) {
        Toolbar toolbar = (Toolbar) bar.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //使用自定义的标题显示
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        //设置返回键

        enableHome(true);
        //颜色
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.themeTextColorPrimary, typedValue, true);
        Drawable backIcon = getResources().getDrawable(R.drawable.ic_back);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
    }

    protected void enableHome(boolean enable) {
        getSupportActionBar().setDisplayShowHomeEnabled(enable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(enable);
    }

    /**
     * Sets a light status bar for the simple white theme, then applies the current theme.
     */
    protected void setTheme() {
        if (ThemeUtil.isSimpleWhile()) {
            Tool.barTool().setLightStatusBar(this, true);
        }
        int curTheme = ThemeUtil.getCurrentTheme();
        setTheme(curTheme);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The back arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Requests the OCR access token with the API key and secret once at startup; success and
     * failure are only logged.
     */
    private void initAccessTokenWithAkSk() {
        OCR.getInstance(this).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                Timber.d("ocr token: " + result.getAccessToken());
            }

            @Override
            public void onError(OCRError error) {
                Timber.d(error.getMessage());
            }
        }, getApplicationContext(), OCR_API_KEY, OCR_SECRET_KEY);
    }

    /**
     * Opens the camera at once when both permissions are held; otherwise it asks with request code
     * 1000 and a message made of the app name plus a tip, and onPermissionsGranted continues from
     * there.
     */
    private void startWithCheckPermissions() {
        if (!Tool.perms().isGranted(permissions)) {
            String content = getString(R.string.app_name) + getString(R.string.permission_request_tip);
            Tool.perms().request(this, content, 1000, permissions);
        }else{
            orcText();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Checks the full set again, because this callback may report only some of the requested
     * permissions.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (EasyPermissions.hasPermissions(this, permissions)) {
            orcText();
        }
    }

    /**
     * A denial leaves the screen unchanged and opens no camera.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }


    private void orcText(){
        // The camera writes the photo to tmpFile; onActivityResult hands it to the OCR service.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The FileProvider content URI lets the camera app write into this app's private file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.renvotec.goingnews.file_provider", tmpFile));
        // Gives the camera app write access to that URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CODE_ACCURATE_BASIC);
    }

}
