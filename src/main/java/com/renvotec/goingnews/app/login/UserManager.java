/*
 * Keeps the app's single login state, made of a flag, a login mode and a ThirdPlatformUser, and
 * saves it as UserKeeper JSON through SPUtils. The first getInstance call creates the instance,
 * and its constructor reloads the saved JSON, which restores the last session. Most changes go
 * through setLogin: it records the previous flag, calls every attached LoginStateInterface, then
 * saves. updateLoginState sets the mode and user before calling it, and logout clears them after.
 * Observers live in a Vector and are called from a cloned copy, so an attach or detach made during
 * a callback only affects later notifications.
 */
package com.renvotec.goingnews.app.login;

import android.app.Activity;
import android.text.TextUtils;

import com.renvotec.goingnews.GoingNewsApplication;
import com.renvotec.goingnews.app.utils.ThirdSocialUtils;
import com.renvotec.goingnews.mvp.model.entity.ThirdPlatformUser;
import com.renvotec.goingnews.mvp.model.entity.share.ShareMode;
import com.renvotec.goingnews.mvp.model.entity.share.SharedData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kobais.common.Tool;

import java.util.Enumeration;
import java.util.Vector;

import me.jessyan.art.utils.SPUtils;

/**
 * 当前登录用户管理类，单例，应用中只有一个
 * 用来判断当前用户是否登录，并可退出登录状态，并改变登录状态
 * 线程安全
 * <p>
 * <p>
 * 观察者模式
 */
public class UserManager {
    private boolean isLogin = false;// 是否登录状态
    private boolean oldLoginState = false;// 老的登录状态
    private LoginMode loginMode = LoginMode.NONE;
    private ThirdPlatformUser mInfoData;//用户信息的成员变量

    public ThirdPlatformUser getInfoData() {
        return mInfoData;
    }

    /**
     * The JVM creates the instance once, when this holder class is first loaded, which happens on
     * the first getInstance call.
     */
    private static class UserManagerInstance {
        private final static UserManager instance = new UserManager();
    }

    public static UserManager getInstance() {
        return UserManagerInstance.instance;
    }

    /**
     * 避免多线程初始化时，ThirdPlatformUser为空，和addbserver有并发问题，举例如下：
     * 1、多线程时，readUserData中初始化ThirdPlatformUser可能执行了部分指令，比如说一半，此时addObserver已经执行
     * 2、恰好在ThirdPlatformUser初始化之前执行notifyObservers,有穿插执行的可能
     * 3、这样就出现了问题，此时ThirdPlatformUser还没初始化，但是通知update先执行了.今早没有初始化，后续初始化完了，
     * 但是没有通知调用者
     * 所有，需要用内部接口对象，让其强制在构造方法里执行
     */
    private UserManager() {
        readUserData();
    }

    /*
     * 如果登录信息已经改变，就返回true，否则返回false
     */
    public boolean isLoginStateChange() {
        // Returns true when the last setLogin call changed the flag, for example false to true.
        // After logout it returns false again.
        if (oldLoginState != isLogin) {
            return true;
        }
        return false;
    }

    /*
     * 退出登录，清除用户信息
     */
    public void logout() {
        // Observers hear false while mInfoData and loginMode still hold the old user. The save
        // inside setLogin writes that old data, and clearUserData then erases it.
        setLogin(false);
        // Makes the old and current flags equal, so isLoginStateChange reports no change after a
        // logout.
        oldLoginState = isLogin;
        mInfoData = null;
        loginMode = LoginMode.NONE;
        clearUserData();
    }

    /**
     * 看是否登录成功
     * 是否已经登录状态
     *
     * @return
     */
    public boolean isLogin() {
        return isLogin;
    }

    /**
     * 设置为登录或者未登录状态
     *
     * @param isLogin true为已登录，否则为未登录
     */
    public void setLogin(boolean isLogin) {
        Tool.log().d("UserManager setLogin " + isLogin);
        // The previous flag is kept so isLoginStateChange can compare the last two states. Passing
        // the same value twice makes them equal.
        oldLoginState = this.isLogin;
        this.isLogin = isLogin;
        // Observers run on the caller's thread before the new state is saved.
        notifyObservers(isLogin);
        saveUserData();
    }

    /*
     * 登录
     */
    public void login(LoginMode mode, Activity activity) {
        // No new login starts while the user is logged in, so a caller must call logout first to
        // switch accounts.
        if (this.isLogin()) {//已经登录过就直接返回
            return;
        }
        // Only these five third-party modes start a login. YOUTING, EMAIL and NONE start nothing
        // here.
        if (mode == LoginMode.QQ || mode == LoginMode.SINA || mode == LoginMode.WECHAT ||
                mode == LoginMode.FACEBOOK || mode == LoginMode.TWITTER) {
            ThirdSocialUtils.getInstance().login(mode);
        } else if (mode == LoginMode.YOUTING) {

        }
    }

    /*
     * 分享
     */
    public void share(SharedData data, ShareMode mode, Activity activity) {
        // Modes not listed here are ignored and nothing is shared.
        if (mode == ShareMode.QQ || mode == ShareMode.QQZONE || mode == ShareMode.SINA || mode == ShareMode.WECHAT ||
                mode == ShareMode.WECHATRINF || mode == ShareMode.FACEBOOK || mode == ShareMode.TWITTER) {
            ThirdSocialUtils.getInstance().share(data, mode, activity);
        }
    }

    /*
     * 更新登录状态
     * @params isLogin 是否登录
     * @params loginMode 登录类型
     * @params infoData 用户信息
     */
    public void updateLoginState(boolean isLogin, LoginMode loginMode, ThirdPlatformUser infoData) {
        // The given mode is kept only when logging in. For a logout it is replaced by NONE, but
        // infoData below is still stored as passed.
        if (isLogin) {
            this.loginMode = loginMode;
        } else {
            this.loginMode = LoginMode.NONE;
        }
        this.mInfoData = infoData;
        // setLogin comes last so observers and the saved JSON both see the new mode and user.
        this.setLogin(isLogin);
    }

    /*
     * 读取用户信息，检查是否需要重新登录
     */
    private void readUserData() {
        String userLoginData = SPUtils.getUserLoginData();//用户信息的Json字符串
        // With no saved JSON the fields keep their defaults: not logged in, NONE, and no user.
        if (!TextUtils.isEmpty(userLoginData)) {
            Gson gson = new Gson();
            UserKeeper userKeeper = gson.fromJson(userLoginData, new TypeToken<UserKeeper>() {
            }.getType());

            this.isLogin = userKeeper.isLogin;
            this.loginMode = userKeeper.mode;
            this.mInfoData = userKeeper.infoData;
        }
    }

    /*
     * 保存用户信息
     */
    private void saveUserData() {
        GoingNewsApplication.getApplication().getFileFolder();
        UserKeeper userKeeper = new UserKeeper();
        userKeeper.isLogin = isLogin;//是否已经登录
        userKeeper.mode = loginMode;//登录类型
        userKeeper.infoData = mInfoData;//用户信息的成员变量
        Gson gson = new Gson();
        // A plain Gson leaves out null fields, so with no user the saved JSON has no infoData
        // entry and it reads back as null.
        String str = gson.toJson(userKeeper);
        SPUtils.setUserLoginData(str);// 使用gson解析保存到本地
        Tool.log().d("UserManager saveUserData  islogin " + userKeeper.isLogin);
    }

    /*
     * 清除数据，置为未登录状态
     */
    public void clearUserData() {
        // A null value counts as empty in readUserData, so the next start begins logged out.
        SPUtils.setUserLoginData(null);
    }

    /**
     * a list used to store all observers
     */
    private final Vector<LoginStateInterface> observersVector = new Vector<>();

    /**
     * Notify all observers that the user state has changed to "isLogin".
     * 通知所有观察者，登录状态改变了
     *
     * @param isLogin The login state to set
     */

    private void notifyObservers(boolean isLogin) {
        // The loop walks a snapshot, so observers that attach or detach inside update do not
        // disturb it.
        Enumeration<LoginStateInterface> enumeration = observers(); //遍历所有的观察者
        while (enumeration.hasMoreElements()) { //如果还有下一个
            LoginStateInterface observer = enumeration.nextElement();
            //通知改变登录状态
            observer.update(isLogin);
        }
    }

    /**
     * return accept all observers
     * 返回所有的观察者
     */
    public Enumeration<LoginStateInterface> observers() {
        // The clone is a shallow copy of the list. The observer objects themselves are shared.
        final Vector<LoginStateInterface> vector = (Vector<LoginStateInterface>) this.observersVector.clone();
        return vector.elements();
    }

    /**
     * 去添加一个观察者
     *
     * @param lsi
     */
    public void attach(LoginStateInterface lsi) {
        // No duplicate check: an observer attached twice is called twice, and each detach removes
        // only its first entry.
        this.observersVector.addElement(lsi);
    }

    /**
     * 去除一个观察者
     *
     * @param lsi
     */
    public void detach(LoginStateInterface lsi) {
        this.observersVector.removeElement(lsi);
    }
}
