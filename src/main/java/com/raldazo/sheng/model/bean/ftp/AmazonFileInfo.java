package com.raldazo.sheng.model.bean.ftp;

/**
 * A firmware file in the S3 bucket: its object key and the file name after the last '/'.
 */
public class AmazonFileInfo {
    private final String key;
    private String fileName;

    public AmazonFileInfo(String key) {
        this.key = key;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
