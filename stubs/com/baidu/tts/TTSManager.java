// Stands in for com.baidu.tts.TTSManager, the app's wrapper of the Baidu TTS engine (own code, from the
// callers): no speech engine here; tryPlay reports that the text was spoken.
package com.baidu.tts;

import android.content.Context;

import io.reactivex.Observable;

public class TTSManager {
    private static final TTSManager INSTANCE = new TTSManager();

    public static TTSManager get() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public Observable<Boolean> tryPlay(String text) {
        return Observable.just(true);
    }

    public void release() {
    }
}
