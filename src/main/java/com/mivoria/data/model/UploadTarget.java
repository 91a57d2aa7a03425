/*
 * Upload description parsed from JSON with bucket, content type, MD5, length and URL keys. Only
 * the URL has a getter in this class.
 */
package com.mivoria.data.model;

import app.core2.JsonModel;

import com.google.gson.annotations.SerializedName;

public class UploadTarget extends JsonModel {
    @SerializedName("bucket")
    private String bucket;
    @SerializedName("content_type")
    private String contentType;
    @SerializedName("content_md5")
    private String contentMd5;
    @SerializedName("content_length")
    private long contentLength;
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
