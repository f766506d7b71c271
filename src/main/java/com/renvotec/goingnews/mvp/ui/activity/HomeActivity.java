/*
 * Hosts a HomeFragment built from the first item of the IntentExtra query passed under
 * "arc_co_content" in the launching intent. The fragment receives that item's child list plus the
 * FROM_HOME_ACTIVITY marker and is added into home_root_layout. If the extra or its query is
 * missing or empty, or the first item is null, no fragment is added. Messages from the presenter
 * are only checked for null.
 */
package com.renvotec.goingnews.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.mainframe.DashboardTreeItem;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtra;
import com.renvotec.goingnews.mvp.presenter.HomePresenter;
import com.renvotec.goingnews.mvp.ui.fragment.HomeFragment;

import java.io.Serializable;

import me.jessyan.art.base.BaseActivity;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.Preconditions;

public class HomeActivity extends BaseActivity<HomePresenter> implements IView {
    /**
     * Passed to the fragment under "home_from_where".
     */
    public static final String FROM_HOME_ACTIVITY = "FROM_HOME_ACTIVITY";

    @BindView(R.id.home_root_layout)
    LinearLayout homeRootLayout;


    @Override
    public void initData(Bundle savedInstanceState) {
        Intent myIntent = getIntent();
        if (myIntent != null) {
            IntentExtra extra = (IntentExtra) myIntent.getSerializableExtra("arc_co_content");
            if (extra != null && extra.getQuery() != null && !extra.getQuery().isEmpty()) {
                // Only the first query element is used, and it must be a DashboardTreeItem,
                // otherwise the cast throws ClassCastException.
                DashboardTreeItem treeItem = (DashboardTreeItem) extra.getQuery().get(0);
                if (treeItem != null) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                    Fragment homeFragment = new HomeFragment();
                    Bundle homeBundle = new Bundle();
                    homeBundle.putString("home_from_where", FROM_HOME_ACTIVITY);
                    // The child list must be Serializable at runtime, or this cast fails.
                    homeBundle.putSerializable("home_head_sub_dashboards", (Serializable) treeItem.getChildList());
                    homeFragment.setArguments(homeBundle);
                    fragmentTransaction.add(R.id.home_root_layout, homeFragment, "fragment");
                    // Commits synchronously, so the fragment is attached before initData returns,
                    // and it does not throw if state was already saved.
                    fragmentTransaction.show(homeFragment).commitNowAllowingStateLoss();
                }
            }
        }
    }

    @Override
    public HomePresenter obtainPresenter() {
        return new HomePresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        // Only checks for null; no message code is acted on.
        Preconditions.checkNotNull(message);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_home;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(@NonNull String message) {
        Preconditions.checkNotNull(message);
        ArtUtils.snackbarText(message);
    }

}
