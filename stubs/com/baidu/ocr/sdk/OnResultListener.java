// Stands in for com.baidu.ocr.sdk.OnResultListener of the Baidu OCR SDK (see OCR).
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

public interface OnResultListener<T> {
    void onResult(T result);

    void onError(OCRError error);
}
