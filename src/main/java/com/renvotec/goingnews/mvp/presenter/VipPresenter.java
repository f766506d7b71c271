/*
 * Serves a VipFragment by loading VIP page parameters for the current app language and keeping the
 * returned apply types. It also sends a VIP service request built from a chosen type and the
 * logged-in user, and schedules a delayed dialog-close signal. Each network call runs on the IO
 * scheduler, is registered through addDispose on the main thread, and reports back on the main
 * thread to the fragment carried as the Message target. The language string sent to the server is
 * derived from LanguageKeeper's language id, with Chinese as the fallback.
 */
package com.renvotec.goingnews.mvp.presenter;

import android.content.Context;

import com.renvotec.goingnews.app.login.UserManager;
import com.renvotec.goingnews.mvp.model.VipRepository;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.ThirdPlatformUser;
import com.renvotec.goingnews.mvp.model.entity.vip.ApplyType;
import com.renvotec.goingnews.mvp.model.entity.vip.VipPageParams;
import com.renvotec.goingnews.mvp.model.entity.vip.VipQueryRequestInfo;
import com.renvotec.goingnews.mvp.ui.fragment.vip.VipFragment;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.LanguageKeeper;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

import timber.log.Timber;

public class VipPresenter extends BasePresenter<VipRepository> {

    /**
     * Taken from the AppComponent in the constructor and never field-injected; onDestroy sets it
     * to null.
     */
    private RxErrorHandler mErrorHandler;

    /**
     * Every successful requestVipQueueData replaces the contents of this list with the latest
     * apply types.
     */
    private List<ApplyType> mApplyTypeList = new ArrayList<>();

    /**
     * Not annotated for injection, so this class is built by calling the constructor with an
     * AppComponent.
     */
    public VipPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(VipRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
    }

    /**
     * 请求vip申请列表需要的数据
     * @param message
     */
    public void requestVipQueueData(final Message message) {
        final IView view = message.getTarget();

        // Any target other than VipFragment makes the method do nothing, because the fragment
        // supplies both the Context for the language and the UI to update.
        if(view instanceof VipFragment){

            // Uses the same mapping as getCurrentLanguage: ids "1" to "5" select Italian, Chinese,
            // English, German and French. Any other id leaves Chinese. For example, id "4" yields
            // "German", while id "9" or a null id yields "Chinese".
            String language = "Chinese";
            Context context = ((VipFragment)view).getContext();
            if ("1".equals(LanguageKeeper.getLanguageID(context))) {
                language = "Italian";
            } else if ("2".equals(LanguageKeeper.getLanguageID(context))) {
                language = "Chinese";
            } else if ("3".equals(LanguageKeeper.getLanguageID(context))) {
                language = "English";
            }else if ("4".equals(LanguageKeeper.getLanguageID(context))) {
                language = "German";
            }else if ("5".equals(LanguageKeeper.getLanguageID(context))) {
                language = "French";
            }

            mModel.requestVipQueuePageParams(language)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(disposable -> addDispose(disposable))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ErrorHandleSubscriber<VipPageParams>(mErrorHandler) {
                        @Override
                        public void onNext(VipPageParams vipPageParams) {
                            // Cleared before refilling, so entries from two responses never mix. A
                            // null apply type list in the response leaves the list empty.
                            mApplyTypeList.clear();
                            if(vipPageParams.getApplyTypeList() != null){
                                mApplyTypeList.addAll(vipPageParams.getApplyTypeList());
                            }
                            ((VipFragment)view).updateUI(vipPageParams);
                        }

                        @Override
                        public void onError(Throwable t) {
                            // The failure goes only to the shared error handler. mApplyTypeList
                            // keeps its previous contents, and the fragment is not updated.
                            super.onError(t);
                        }
                    });

        }
    }

    /**
     * 发送申请vip服务到后台的请求
     * @param message
     * @param applyType
     */
    public void applyVipQueueData(final Message message, final ApplyType applyType) {
        // Cast without a check, so the target must be a VipFragment; otherwise a
        // ClassCastException is thrown before any request is sent.
        final VipFragment view = (VipFragment) message.getTarget();

        VipQueryRequestInfo vipQueryRequestInfo = new VipQueryRequestInfo();
        vipQueryRequestInfo.setLanguage(getCurrentLanguage(view.getContext()));

        // A null applyType still sends the request, just without a type code, and the same null is
        // passed back to the fragment on success.
        if(applyType != null){
            vipQueryRequestInfo.setTypeCode(applyType.getCode());
        }

        // The user fields are copied from UserManager without a null check on the info data, so
        // this path expects a logged-in user.
        ThirdPlatformUser userInfo = UserManager.getInstance().getInfoData();
        vipQueryRequestInfo.setUserId(userInfo.getUserId());
        vipQueryRequestInfo.setUserSig(userInfo.getUserSig());
        vipQueryRequestInfo.setHeadImgUrl(userInfo.getHeadPortrait());
        vipQueryRequestInfo.setNikeName(userInfo.getNickname());

        mModel.requestVipQuery(vipQueryRequestInfo)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> addDispose(disposable))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        Timber.i("vip apply success!!");
                        // The response is handed to the fragment together with the applyType that
                        // was requested.
                        view.handleApplyVipQueueResultSuccess(baseResponse, applyType);

                    }

                    @Override
                    public void onError(Throwable t) {
                        // The fragment hears about the failure only after the shared handler has
                        // processed it.
                        super.onError(t);
                        view.handleApplyVipQueueResultError();
                    }
                });
    }


    /**
     * Sends what 2001 to the target one second after subscription and recycles the passed Message
     * in doFinally. If the timer is disposed first, no message is sent, but the recycle still
     * happens.
     */
    public void delayHideMsgDialog(final Message message) {

        final IView view = message.getTarget();

        Observable.timer(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> addDispose(disposable))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> message.recycle())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Long aLong) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        Message msg = Message.obtain();
                        msg.what = 2001;
                        view.handleMessage(msg);
                    }
                });
    }

    /**
     * 语言适配，传递给服务器端
     * 中文、意大利文、英文、德文、法文
     * @param context
     * @return
     */
    private String getCurrentLanguage(Context context) {

        String language = "Chinese";

        if("1".equals(LanguageKeeper.getLanguageID(context))){
            language = "Italian";
        }else if("2".equals(LanguageKeeper.getLanguageID(context))){
            language = "Chinese";
        }else if ("3".equals(LanguageKeeper.getLanguageID(context))){
            language = "English";
        }else if ("4".equals(LanguageKeeper.getLanguageID(context))){
            language = "German";
        }else if ("5".equals(LanguageKeeper.getLanguageID(context))){
            language = "French";
        }

        return language;
    }

    /**
     * Returns the live list rather than a copy. Callers see it cleared and refilled by later
     * queue-data responses, and any change they make alters the presenter's own list.
     */
    public List<ApplyType> getmApplyTypeList() {
        return mApplyTypeList;
    }

    /**
     * Base presenter cleanup runs first; then the error handler reference is dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
    }
}
