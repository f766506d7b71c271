// Stands in for com.baidu.ocr.sdk.model.GeneralBasicParams of the Baidu OCR SDK (see OCR): the image to read.
package com.baidu.ocr.sdk.model;

import java.io.File;

public class GeneralBasicParams {
    private File imageFile;

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public File getImageFile() {
        return imageFile;
    }
}
