/*
 * Keeps recent search terms grouped by a caller-chosen key and writes the whole map to one file in
 * the app's file folder after each change. The singleton loads that file when it is created and
 * starts empty if loading yields nothing. addHis puts a term at the front, moving it if it is
 * already present, and trims each list to ten entries; deleteHis and clearHis remove entries and
 * save again. destoryInstance clears the map in memory only, so the next getInstance reads the
 * history back from disk.
 */
package com.renvotec.goingnews.app.utils;

import com.renvotec.goingnews.GoingNewsApplication;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchHisMananger {


    private static SearchHisMananger sManager;
    /**
     * Per-key cap enforced in addHis.
     */
    private final int maxHisCount = 10;
    private String savePath;
    private HashMap<String, ArrayList<String>> searchHistory = new HashMap<>();

    private SearchHisMananger() {
        savePath = GoingNewsApplication.getApplication().getFileFolder() + "searchHistory.dat";
        readLocalHis();
    }

    public static SearchHisMananger getInstance() {
        synchronized (SearchHisMananger.class) {
            if (sManager == null) {
                synchronized (SearchHisMananger.class) {
                    sManager = new SearchHisMananger();
                }
            }
        }

        return sManager;
    }

    public static void destoryInstance() {

        if (sManager != null) {
            sManager.release();
            sManager = null;
        }
    }

    private void release() {
        // Only the in-memory copy is cleared; the file keeps its contents.
        searchHistory.clear();
        searchHistory = null;
    }

    private synchronized void readLocalHis() {
        Object obj = ObjectUtils.loadObjectData(savePath);
        if (obj != null) {
            // Replaces the empty starting map only when the file held an object.
            searchHistory = (HashMap<String, ArrayList<String>>) obj;
        }
    }

    private synchronized void saveHis() {
        ObjectUtils.saveObjectData(searchHistory, savePath);
    }

    public ArrayList<String> getHis(String key) {
        return searchHistory.get(key);
    }

    public void clearHis() {
        searchHistory.clear();
        saveHis();
    }

    /**
     * Example: [a, b, c] with value b becomes [b, a, c]. Adding a new term to a full list of ten
     * makes eleven, and the loop then drops the oldest entry at index 10.
     */
    public void addHis(String key, String value) {
        ArrayList<String> list = searchHistory.get(key);

        if (list != null) {

            if (list.contains(value)) {
                list.remove(value);
            }
            list.add(0, value);
            // Removing index maxHisCount drops the entry just past the cap, the oldest one, until
            // only ten remain.
            while (list.size() > maxHisCount) {
                list.remove(maxHisCount);
            }
        } else {
            list = new ArrayList<String>();
            list.add(value);
            searchHistory.put(key, list);
        }

        saveHis();
    }

    /**
     * Saves whenever the key has a list, even if value was not in it; an unknown key saves
     * nothing.
     */
    public void deleteHis(String key, String value) {
        ArrayList<String> list = searchHistory.get(key);
        if (list != null) {
            if (list.contains(value)) {
                list.remove(value);
            }
            saveHis();
        }
    }


}
