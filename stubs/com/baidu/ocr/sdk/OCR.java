// Stands in for com.baidu.ocr.sdk.OCR of the Baidu OCR SDK (text recognition by Baidu's cloud service): there
// is no OCR engine or service here. initAccessTokenWithAkSk grants a token for any keys. recognizeAccurateBasic
// reads, off the main thread, the text that a barcode in the image carries (ZXing; printed letters it cannot
// read), and answers in the service's JSON form, {"words_result":[{"words"}],"words_result_num"}, one entry per
// line; an image without one gives no words. Without a token it answers error 110 (access token invalid).
package com.baidu.ocr.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.nio.file.Files;

public class OCR {
    private static OCR instance;
    private AccessToken token;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        token = new AccessToken("stand-in-token");
        listener.onResult(token);
    }

    public void recognizeAccurateBasic(GeneralBasicParams params, OnResultListener<GeneralResult> listener) {
        if (token == null) {
            listener.onError(new OCRError(110, "Access token invalid or no longer valid"));
            return;
        }
        new Thread(() -> {
            Bitmap image;
            try {
                byte[] bytes = Files.readAllBytes(params.getImageFile().toPath());
                image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (IOException e) {
                image = null;
            }
            if (image == null) {
                listener.onError(new OCRError(216201, "image format error"));
                return;
            }
            JsonArray words = new JsonArray();
            int[] pixels = new int[image.getWidth() * image.getHeight()];
            image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
            try {
                String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
                for (String line : text.split("\n")) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("words", line);
                    words.add(entry);
                }
            } catch (NotFoundException e) {
                // nothing readable in the image
            }
            JsonObject answer = new JsonObject();
            answer.add("words_result", words);
            answer.addProperty("words_result_num", words.size());
            listener.onResult(new GeneralResult(answer.toString()));
        }).start();
    }
}
