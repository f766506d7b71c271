/*
 * Shows a list of selectable app languages and, after a confirmation, restarts the main screen in
 * the chosen language. onCreate binds the RecyclerView, and onStart rebuilds the two-entry list
 * each time the dialog is shown, marking the entry whose ID matches the stored language ID.
 * Tapping an entry that is not chosen closes this dialog, moves the check mark and opens a
 * ConfirmDialog. Its yes action saves the language, updates the app and chat UI locales, and
 * relaunches MainActivity. That switch happens only when the dialog was built through the
 * two-argument constructor with a MainActivity context.
 */
package com.renvotec.goingnews.mvp.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvotec.goingnews.GoingNewsApplication;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.setting.ChooseLanguageData;
import com.renvotec.goingnews.mvp.ui.activity.MainActivity;
import com.renvotec.goingnews.mvp.ui.adapter.ChooseLanguageAdapter;
import com.renvotec.goingnews.mvp.ui.adapter.decoration.ChangeLangItemDecoration;
import com.tencent.qcloud.tuicore.TUIThemeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.jessyan.art.base.DefaultAdapter;
import me.jessyan.art.utils.AppLanuageUtils;
import me.jessyan.art.utils.LanguageKeeper;

public class ChangeLangDialog extends Dialog {

    RecyclerView mSettingLangList;

    /**
     * Set only by the theme constructor and only for a MainActivity context; when null, confirming
     * a language does nothing.
     */
    MainActivity mainActivity;

    public ChangeLangDialog(Context context) {
        super(context);
    }

    public ChangeLangDialog(Context context, int theme) {
        super(context, theme);
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_lang);
        mSettingLangList = findViewById(R.id.setting_lang_list);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Building the list here rather than in onCreate refreshes the check mark from the stored
        // language ID every time the dialog is shown.
        initChooseLanguageList();
    }

    public void initChooseLanguageList() {
        List<ChooseLanguageData> mLanguageList = new ArrayList<>();
        ChooseLanguageData itlyLang = new ChooseLanguageData();
        itlyLang.setDrawableResID(R.drawable.national_flag_itly);
        itlyLang.setLangShowName("Italia");
        itlyLang.setLangID("1");
        itlyLang.setLangName("Italiano");
        if ("1".equals(LanguageKeeper.getLanguageID(getContext())))
            itlyLang.setChoosed(true);
        else
            itlyLang.setChoosed(false);
        mLanguageList.add(itlyLang);
        ChooseLanguageData frLang = new ChooseLanguageData();
        frLang.setDrawableResID(R.drawable.national_flag_itly);
        frLang.setLangShowName("English");
        frLang.setLangID("3");
        frLang.setLangName("English");
        if ("3".equals(LanguageKeeper.getLanguageID(getContext())))
            frLang.setChoosed(true);
        else
            frLang.setChoosed(false);
        mLanguageList.add(frLang);
        ChooseLanguageAdapter chooseLanguageAdapter = new ChooseLanguageAdapter(mLanguageList);
        chooseLanguageAdapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, Object data, int position) {
                if (data instanceof ChooseLanguageData) {
                    ChangeLangDialog.this.dismiss();
                    // Tapping the language that is already chosen only closes the dialog.
                    if (!((ChooseLanguageData) data).isChoosed()) {
                        List<ChooseLanguageData> temp = chooseLanguageAdapter.getInfos();
                        for (ChooseLanguageData tmpData : temp) {
                            tmpData.setChoosed(false);
                        }
                        // The check mark moves before the user confirms; because onStart rebuilds
                        // the list, a declined change is not kept the next time this dialog opens.
                        temp.get(position).setChoosed(true);
                        chooseLanguageAdapter.notifyDataSetChanged();
                        ConfirmDialog dialog = new ConfirmDialog(getContext(), false);
                        dialog.setContent(R.string.switch_language_ask);
                        dialog.setOnConfirmListener(R.string.dialog_yes, new CustomDialogInterface.onConfirmListener() {
                            @Override
                            public void onClick(View view) {
                                if (mainActivity != null) {
                                    // Name and ID are saved first, because getLanguageLocal and
                                    // the intent extra below read them back from LanguageKeeper.
                                    LanguageKeeper.setLanguageName(mainActivity, ((ChooseLanguageData) data).getLangName());
                                    LanguageKeeper.setLanguageID(mainActivity, ((ChooseLanguageData) data).getLangID());
                                    mainActivity.stopQueryVipQueue();
                                    // The current MainActivity is finished before the locale
                                    // change and before the new instance is launched.
                                    mainActivity.finish();
                                    Locale locale = LanguageKeeper.getLanguageLocal(mainActivity);
                                    AppLanuageUtils.changeAppLanguage(mainActivity, locale);
                                    String language = locale.getLanguage();
                                    TUIThemeManager.getInstance().changeLanguage(mainActivity.getApplicationContext(), language);
                                    Intent intent = new Intent(mainActivity, MainActivity.class);
                                    // The extra maps stored IDs 1 to 5 to language names, with an
                                    // empty string for any other ID; for example, picking English
                                    // stores ID 3 and sends "English".
                                    intent.putExtra("change_language", "1".equals(LanguageKeeper.getLanguageID(mainActivity)) ? "Italian" :
                                            "2".equals(LanguageKeeper.getLanguageID(mainActivity)) ? "Chinese" :
                                                    "3".equals(LanguageKeeper.getLanguageID(mainActivity)) ? "English" :
                                                            "4".equals(LanguageKeeper.getLanguageID(mainActivity)) ? "German" :
                                                                    "5".equals(LanguageKeeper.getLanguageID(mainActivity)) ? "French" : "");
                                    // CLEAR_TOP removes any activities above an existing
                                    // MainActivity in the task when the new one starts.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    GoingNewsApplication.getApplication().setChangeLang(true);
                                    mainActivity.startActivity(intent);
                                }
                            }
                        });
                        dialog.setOnCancelListener(R.string.dialog_no, new CustomDialogInterface.onCancelListener() {
                            @Override
                            public void onClick(View view) {
                                ChangeLangDialog.this.dismiss();
                            }
                        });
                        // The confirmation cannot be closed by back or an outside touch, so only
                        // the yes or no button closes it.
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // onStart runs on every show, so the divider decoration is added only when none exists,
        // which keeps dividers from stacking.
        if (mSettingLangList.getItemDecorationCount() == 0)
            mSettingLangList.addItemDecoration(new ChangeLangItemDecoration(LinearLayoutManager.VERTICAL, getContext().getResources().getColor(R.color.article_divider_color)));
        mSettingLangList.setAdapter(chooseLanguageAdapter);
        mSettingLangList.setLayoutManager(layoutManager);
    }
}
