/*
 * Serializable set of display settings for one feed module: how titles, images, icons, dates,
 * share and like counts are shown, where the module sits, and which intent it opens. It has only
 * getters and setters with no checks, so the 0/1 show flags and style codes are stored exactly as
 * received for layout code to read. Several counts are Strings and must be parsed by readers.
 */
package com.renvotec.goingnews.mvp.model.entity.articlelist;

import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtra;

import java.io.Serializable;

/**
 * 主要定制类参数
 */
public class ArticleWidgetsParam implements Serializable {

    /**
     * A String although it holds a line count, so readers must parse it and handle null or
     * non-numeric text.
     */
    private String titleRowCount;//文章标题显示多少行

    /**
     * Starts at 1, so titles show unless the data sets 0, while each other int show flag here
     * starts at 0 and stays hidden until set.
     */
    private int titleShow = 1; //标题是否显示

    private String colourValue; //canvas colour

    private int showMore;//	0:不显示更多 1:显示更多

    /**
     * An int, whereas TypeAttribute keeps its typeId as a String, so comparing the two needs a
     * conversion.
     */
    private int typeId;

    /**
     * Defaults to 0 when the data leaves it out, which cannot be told apart from a module really
     * placed at position 0.
     */
    private int position; //当前模块的位置

    /**
     * The same intentExtra and intentActivity pair that ArticleCommonData exposes, although this
     * class does not implement that interface.
     */
    private IntentExtra intentExtra;

    private String intentActivity;

    /**
     * Free text; nothing here checks it against the listed ratios.
     */
    private String imageScale;// 1:9 纯文字显示模式 2:1:1,1:2,16:9 块状结构显示模式

    private String moduleIcon; //模块logo

    private String stayTime; //停留时间

    /**
     * Also a String code, so readers compare text values rather than ints.
     */
    private String iconDisplay; //模块icon是否展示（0：经典模式显示icon，1：文字模式显示icon，2：都不显示icon）


    private int columnLogoShow;//	专栏logo 0:不展示 1:展示

    private int columnShow;//	专栏栏目 0:不展示 1:展示

    private int dateShow;//	日期 0:不展示 1:展示

    /**
     * A count kept as text, like rowNum below, while eachRowNum is an int.
     */
    private String showNum;//板块显示数量

    private int cloudHotWireCompartmentShow; //云快讯板块热点层是否显示

    /**
     * A String, the same type as ArticleInfo.coverSize.
     */
    private String coverSize;//	横向标准大小/扁长/竖向标准大小

    /**
     * Stored as text codes; any value outside 1 to 4 passes through unchecked.
     */
    private String pictureStyle;// 图样式 (1：文字左 图片右  2：图片左 文字右   3：文字上 图片下 4：图片上 文字下)

    private int shareNumShow; //分享显示 0:不展示 1:展示

    private int likeNumShow; //点赞显示 0:不展示 1:展示

    private String titlePosition;//	标题位置

    private String rowNum;// 行数

    /**
     * An int defaulting to 0, unlike the String rowNum; readers using it as a divisor must check
     * for 0 first.
     */
    private int eachRowNum;

    private String name;//名称


    public String getTitleRowCount() {
        return titleRowCount;
    }

    public void setTitleRowCount(String titleRowCount) {
        this.titleRowCount = titleRowCount;
    }

    public int getTitleShow() {
        return titleShow;
    }

    public void setTitleShow(int titleShow) {
        this.titleShow = titleShow;
    }

    public String getColourValue() {
        return colourValue;
    }

    public void setColourValue(String colourValue) {
        this.colourValue = colourValue;
    }

    public int getCloudHotWireCompartmentShow() {
        return cloudHotWireCompartmentShow;
    }

    public void setCloudHotWireCompartmentShow(int cloudHotWireCompartmentShow) {
        this.cloudHotWireCompartmentShow = cloudHotWireCompartmentShow;
    }

    public String getShowNum() {
        return showNum;
    }

    public void setShowNum(String showNum) {
        this.showNum = showNum;
    }

    public int getDateShow() {
        return dateShow;
    }

    public void setDateShow(int dateShow) {
        this.dateShow = dateShow;
    }

    public int getColumnLogoShow() {
        return columnLogoShow;
    }

    public void setColumnLogoShow(int columnLogoShow) {
        this.columnLogoShow = columnLogoShow;
    }

    public int getColumnShow() {
        return columnShow;
    }

    public void setColumnShow(int columnShow) {
        this.columnShow = columnShow;
    }

    public String getPictureStyle() {
        return pictureStyle;
    }

    public void setPictureStyle(String pictureStyle) {
        this.pictureStyle = pictureStyle;
    }

    public String getTitlePosition() {
        return titlePosition;
    }

    public void setTitlePosition(String titlePosition) {
        this.titlePosition = titlePosition;
    }

    public String getCoverSize() {
        return coverSize;
    }

    public void setCoverSize(String coverSize) {
        this.coverSize = coverSize;
    }

    public int getShareNumShow() {
        return shareNumShow;
    }

    public void setShareNumShow(int shareNumShow) {
        this.shareNumShow = shareNumShow;
    }

    public int getLikeNumShow() {
        return likeNumShow;
    }

    public void setLikeNumShow(int likeNumShow) {
        this.likeNumShow = likeNumShow;
    }

    public String getRowNum() {
        return rowNum;
    }

    public void setRowNum(String rowNum) {
        this.rowNum = rowNum;
    }

    public int getEachRowNum() {
        return eachRowNum;
    }

    public void setEachRowNum(int eachRowNum) {
        this.eachRowNum = eachRowNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getShowMore() {
        return showMore;
    }

    public void setShowMore(int showMore) {
        this.showMore = showMore;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public IntentExtra getIntentExtra() {
        return intentExtra;
    }

    public void setIntentExtra(IntentExtra intentExtra) {
        this.intentExtra = intentExtra;
    }

    public String getIntentActivity() {
        return intentActivity;
    }

    public void setIntentActivity(String intentActivity) {
        this.intentActivity = intentActivity;
    }

    public String getImageScale() {
        return imageScale;
    }

    public void setImageScale(String imageScale) {
        this.imageScale = imageScale;
    }

    public String getModuleIcon() {
        return moduleIcon;
    }

    public void setModuleIcon(String moduleIcon) {
        this.moduleIcon = moduleIcon;
    }

    public String getStayTime() {
        return stayTime;
    }

    public void setStayTime(String stayTime) {
        this.stayTime = stayTime;
    }

    public String getIconDisplay() {
        return iconDisplay;
    }

    public void setIconDisplay(String iconDisplay) {
        this.iconDisplay = iconDisplay;
    }
}
