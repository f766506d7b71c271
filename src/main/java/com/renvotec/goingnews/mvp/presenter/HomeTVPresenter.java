/*
 * Turns the TV home page's widget list and sub-dashboard list into header state, and hands results
 * to the view through the Message passed in. parseHeadWidgets scans the widgets by attribute,
 * stores the header and floating-tab parameters, and sends each header widget's params to the view
 * with what set to 3. parseHeadSubDashboards rebuilds the header button list and sends it with
 * what set to 4. The getters return what the last parse stored, so they yield null, or an empty
 * list, before those calls. The repository and the error handler are taken from the AppComponent.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.mvp.model.HomeTVRepository;
import com.renvotec.goingnews.mvp.model.entity.mainframe.BaseStyle;
import com.renvotec.goingnews.mvp.model.entity.mainframe.DashboardTreeItem;
import com.renvotec.goingnews.mvp.model.entity.mainframe.Widgets;
import com.renvotec.goingnews.mvp.model.entity.mainframe.WidgetsParam;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * ================================================
 * Description: 首页（TV）
 */

public class HomeTVPresenter extends BasePresenter<HomeTVRepository> {

    private RxErrorHandler mErrorHandler;

    /**
     * 基础数据（栏目、图表widget）
     */
    private List<Widgets>                widgetsList;
    /**
     * 头部浮动按钮dashboard组
     */
    private List<DashboardTreeItem>      subDashboardsList;
    /**
     * 头部浮动按钮组
     */
    private List<HeaderDashboard>        headerDashboards = new ArrayList<>();
    /**
     * 浮动标签数据
     */
    private WidgetsParam                 headTabParam     = null;
    /**
     * 头部组件参数
     */
    private WidgetsParam                 headerParam      = null;

    public HomeTVPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(HomeTVRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
    }

    //=====================================头部显示相关逻辑 START===================================//

    public List<HeaderDashboard> getHeaderDashboards() {
        // This is the live list that parseHeadSubDashboards clears and refills, so holders of it
        // see each rebuild.
        return headerDashboards;
    }

    /**
     * Needs a non-null list and runs on the calling thread. Unmatched attributes are skipped. If
     * an attribute repeats, the last widget's params remain in the field.
     */
    public void parseHeadWidgets(Message msg, List<Widgets> widgetsList) {
        IView mView = msg.getTarget();
        this.widgetsList = widgetsList;

        // 解析widget信息
        for (Widgets widgets : widgetsList) {
            String attribute = widgets.getAttribute();
            // 迭代widget数据，提取出头部widget
            if ("headComponent".equals(attribute)) {
                // 获取头部参数
                headerParam = widgets.getParams();
                // One Message object is reused, so the view is called once per header widget, each
                // time with what 3 and that widget's params as obj.
                msg.what = 3;
                msg.obj = widgets.getParams();
                mView.handleMessage(msg);
            } else if ("column".equals(attribute)) {
                // 获取页面浮动标签参数
                headTabParam = widgets.getParams();
            }
        }
    }

    public void parseHeadSubDashboards(Message msg, List<DashboardTreeItem> subs) {
        IView mView = msg.getTarget();

        this.subDashboardsList = subs;

        // Clearing in place keeps the instance returned by getHeaderDashboards valid. A null base
        // style on any item makes the loop throw.
        headerDashboards.clear();
        for (DashboardTreeItem subDashboard : subDashboardsList) {
            BaseStyle baseStyle = subDashboard.getBaseStyle();

            HeaderDashboard headerDashboard = new HeaderDashboard();
            // The type id is converted to a string, so type id 7 becomes "7".
            headerDashboard.setId(String.valueOf(subDashboard.getTypeId()));
            headerDashboard.setTitle(baseStyle.getTitle());
            headerDashboard.setStyle(baseStyle.getStyle());
            headerDashboard.setTypeIcon(baseStyle.getTypeIcon());
            headerDashboard.setTypeIconActive(baseStyle.getTypeIconActive());
            headerDashboard.setIntentActivity(subDashboard.getIntentActivity());
            headerDashboard.setIntentExtra(subDashboard.getIntentExtra());

            headerDashboards.add(headerDashboard);
        }

        // Sent once after the loop, even for an empty subs list, which yields an empty list for
        // the view.
        msg.what = 4;
        msg.obj = headerDashboards;
        mView.handleMessage(msg);
    }

    public WidgetsParam getHeadTabParam() {
        return headTabParam;
    }

    public WidgetsParam getHeaderParam() {
        return headerParam;
    }

    //=====================================头部显示相关逻辑 END=====================================//

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the error handler after the base cleanup.
        this.mErrorHandler = null;
    }
}
