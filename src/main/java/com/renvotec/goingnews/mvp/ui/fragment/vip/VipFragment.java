/*
 * Shows a VIP call-request screen. initData hooks the calling button and asks the presenter for
 * queue data, and updateUI fills the working-hours tip and the apply-type list from VipPageParams.
 * The calling button opens a bottom sheet of apply types, which is built once. Picking an item or
 * pressing OK reaches gotoWaitingPage, which needs a logged-in user before showing a waiting
 * dialog and asking the presenter to apply. The result handlers map response codes to message
 * dialogs and each asks the presenter to hide them later. The host activity must be a
 * BaseActivity, since every dialog call casts to it.
 */
package com.renvotec.goingnews.mvp.ui.fragment.vip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.login.UserManager;
import com.renvotec.goingnews.app.utils.ActivityUtils;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.vip.ApplyType;
import com.renvotec.goingnews.mvp.model.entity.vip.VipPageParams;
import com.renvotec.goingnews.mvp.presenter.VipPresenter;
import com.renvotec.goingnews.mvp.ui.activity.MainActivity;
import com.renvotec.goingnews.mvp.ui.adapter.DialogOnlySelectAdapter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.base.BaseActivity;
import me.jessyan.art.base.BaseFragment;
import me.jessyan.art.base.DefaultAdapter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.Preconditions;

/**
 * One onClick serves the calling button and the sheet's OK and cancel buttons.
 */
public class VipFragment extends BaseFragment<VipPresenter> implements IView, View.OnClickListener {
    @BindView(R.id.calling_btn)
    TextView mCallingBtn;

    @BindView(R.id.vip_portrait)
    ImageView mVipPortrait;

    @BindView(R.id.vip_times_tip)
    TextView mVipTimesTip;

    /**
     * Null until the first showBottomDialg with an attached activity, then reused.
     */
    private BottomSheetDialog mBottomSheetDialog;

    /**
     * Null until the sheet is first built, so updateUI skips the list refresh before then.
     */
    DialogOnlySelectAdapter adapter;

    /**
     * These codes are checked in handleApplyVipQueueResultSuccess before the 200 success code.
     */
    private static int RESULT_IN_BLACK_LIST = 612; //用户已被列入黑名单

    private static int RESULT_IN_ORDER_HANDLING = 611; //服务器正在给该用户呼叫

    private static int RESULT_NO_WORKING_DAY = 601; //今天是非工作日

    /**
     * The what value that makes handleMessage hide the activity's message dialog.
     */
    public static final int MSG_WHAT_HIDE_DIALOG = 2001;

    public static VipFragment newInstance() {
        VipFragment fragment = new VipFragment();
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vip, container, false);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mCallingBtn.setOnClickListener(this);
        mPresenter.requestVipQueueData(Message.obtain(this));
    }

    @Override
    public void setData(Object data) {

    }

    @Override
    public VipPresenter obtainPresenter() {
        return new VipPresenter(ArtUtils.obtainAppComponentFromContext(getActivity()));
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String message) {
        Preconditions.checkNotNull(message);
        ArtUtils.snackbarText(message);
    }

    @Override
    public void handleMessage(Message message) {
        Preconditions.checkNotNull(message);
        switch (message.what) {
            case MSG_WHAT_HIDE_DIALOG:
                // Skipped when the fragment has no activity.
                if(getActivity() != null) ((BaseActivity)getActivity()).getMsgDialog().hide();
                break;
        }
    }

    @Override
    public void onGetLocation() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.calling_btn:
                showBottomDialg();
                break;
            // Both sheet buttons dismiss the sheet only if it is showing. OK then applies with a
            // null apply type, unlike an item tap, which passes the chosen type.
            case R.id.bottom_select_cancel:
                if(mBottomSheetDialog != null && mBottomSheetDialog.isShowing())
                    mBottomSheetDialog.dismiss();
                break;
            case R.id.bottom_select_ok:
                if(mBottomSheetDialog != null && mBottomSheetDialog.isShowing())
                    mBottomSheetDialog.dismiss();
                gotoWaitingPage(null);
                break;
            default:
                break;
        }
    }

    private void gotoWaitingPage(ApplyType applyType) {
        // A user counts as logged in when UserManager holds info data. Otherwise the login screen
        // opens and nothing is sent.
        if(UserManager.getInstance().getInfoData() != null){

            ((BaseActivity)getActivity()).getMsgDialog().showWaiting(R.string.vip_apply_waiting,false);
            mPresenter.applyVipQueueData(Message.obtain(this), applyType);
        }else{
            ActivityUtils.showLoginActivity(getActivity());
        }
    }

    public void showBottomDialg(){

        FragmentActivity context = getActivity();

        // Built only once, and only while attached to an activity.
        if(mBottomSheetDialog == null && context != null){
            mBottomSheetDialog = new BottomSheetDialog(context, R.style.DialogCommonStyle);
            View view = this.getLayoutInflater().inflate(R.layout.dialog_bottom_select, null);
            mBottomSheetDialog.setContentView(view);

            // The behaviour comes from the wrapper parent that BottomSheetDialog gives the content
            // after setContentView. The peek height set below is half the screen, e.g. 1920 px
            // gives 960 px.
            final BottomSheetBehavior<View> mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());
            mDialogBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(View view, int i) {
                    // A sheet swiped to hidden is dismissed and reset to collapsed, so the next
                    // show starts at peek height.
                    if (i == BottomSheetBehavior.STATE_HIDDEN) {
                        mBottomSheetDialog.dismiss();
                        mDialogBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }

                @Override
                public void onSlide(View view, float v) {

                }
            });
            // This copies the presenter's list at build time, and later lists reach the adapter
            // through updateUI.
            List<ApplyType> mDialogList = new ArrayList<>();
            if(mPresenter.getmApplyTypeList() != null){
                mDialogList.addAll(mPresenter.getmApplyTypeList());
            }

            RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.dialog_rv);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            adapter = new DialogOnlySelectAdapter(mDialogList);
            recyclerView.setAdapter(adapter);

            TextView ok = (TextView)view.findViewById(R.id.bottom_select_ok);
            TextView cancel = (TextView)view.findViewById(R.id.bottom_select_cancel);

            ok.setOnClickListener(this);
            cancel.setOnClickListener(this);

            //获取当前设备的屏幕的像素高
            mDialogBehavior.setPeekHeight(this.getResources().getDisplayMetrics().heightPixels /2);

            // The item data is cast to ApplyType and applied after the sheet closes.
            adapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, int viewType, Object data, int position) {
                    mBottomSheetDialog.dismiss();
                    gotoWaitingPage((ApplyType)data);
                }
            });
        }

        // An open sheet is dismissed and shown again, so a repeated click reopens it.
        if(mBottomSheetDialog != null){
            if(mBottomSheetDialog.isShowing()){
                mBottomSheetDialog.dismiss();
            }

            mBottomSheetDialog.show();
        }
    }

    public void updateUI(VipPageParams vipParams){
        if(vipParams != null){
            // The list is replaced only when both the new list and the adapter exist.
            if(vipParams.getApplyTypeList() != null && adapter != null) {
                adapter.getInfos().clear();
                adapter.getInfos().addAll(vipParams.getApplyTypeList());
                adapter.notifyDataSetChanged();
            }

            if(vipParams.getWorkTime() != null){
                // The tip reads "start-end", e.g. 09:00 and 18:00 give "09:00-18:00".
                String timeTip = vipParams.getWorkTime().getStartTime()+"-"+vipParams.getWorkTime().getEndTime();
                mVipTimesTip.setText(timeTip);
            }
        }
    }

    /**
     * On 200 the fragment asks a MainActivity host to query the queue and opens the waiting
     * screen. Any unlisted code takes the error path. Every branch schedules the dialog hide.
     */
    public void handleApplyVipQueueResultSuccess(BaseResponse baseResponse,ApplyType applyType){
        BaseActivity activity = (BaseActivity)getActivity();

        if(baseResponse.getCode() == RESULT_IN_BLACK_LIST){
            activity.getMsgDialog().showOK(R.string.vip_in_black_list,false);
            mPresenter.delayHideMsgDialog(Message.obtain(this));
        }else if(baseResponse.getCode() == RESULT_IN_ORDER_HANDLING){
            activity.getMsgDialog().showOK(R.string.vip_in_order_handle,false);
            mPresenter.delayHideMsgDialog(Message.obtain(this));
        }else if(baseResponse.getCode() == RESULT_NO_WORKING_DAY){
            activity.getMsgDialog().showOK(R.string.vip_no_working_day,false);
            mPresenter.delayHideMsgDialog(Message.obtain(this));
        }else if(baseResponse.getCode() == 200){
            if(activity instanceof MainActivity){
                ((MainActivity)activity).queryVipQueue();
            }
            ActivityUtils.showVipWaitingActivity(getActivity(),666);
            mPresenter.delayHideMsgDialog(Message.obtain(this));
        } else{
            handleApplyVipQueueResultError();
        }
    }
    /**
     * Serves both failed requests and unmatched response codes.
     */
    public void handleApplyVipQueueResultError(){
        ((BaseActivity)getActivity()).getMsgDialog().showOK(R.string.vip_apply_failed,false);
        mPresenter.delayHideMsgDialog(Message.obtain(this));
    }
}
