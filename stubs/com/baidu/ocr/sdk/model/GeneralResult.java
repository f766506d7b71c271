// Stands in for com.baidu.ocr.sdk.model.GeneralResult of the Baidu OCR SDK (see OCR): the answer's JSON text.
package com.baidu.ocr.sdk.model;

public class GeneralResult {
    private final String jsonRes;

    public GeneralResult(String jsonRes) {
        this.jsonRes = jsonRes;
    }

    public String getJsonRes() {
        return jsonRes;
    }
}
