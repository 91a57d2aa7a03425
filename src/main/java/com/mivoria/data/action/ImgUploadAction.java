/*
 * Uploads one file as a multipart form to the upload endpoint and parses the returned upload
 * target. The folder, storage and bucket query parameters are appended after the base api_key, and
 * the shared client's interceptor signs the full query.
 */
package com.mivoria.data.action;

import java.io.File;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import com.mivoria.data.model.UploadTarget;
import com.mivoria.util.FileTypes;
import com.mivoria.util.LuckyLog;

public class ImgUploadAction extends BaseApiAction<UploadTarget> {

    private final File file;

    public ImgUploadAction(File file) {
        super("ImgUploadAction", UploadTarget.class, "/api/v1/upload");
        this.file = file;
    }

    @Override
    protected void addQueryParams(HttpUrl.Builder urlBuilder) {
        super.addQueryParams(urlBuilder);
        urlBuilder.addQueryParameter("dir", "feedback");
        urlBuilder.addQueryParameter("sp", "s3");
        urlBuilder.addQueryParameter("bucket", "game-feedback");
    }

    @Override
    protected void prepareRequest(Request.Builder request) throws Exception {
        super.prepareRequest(request);
        // The MIME type is guessed from the file path, and the file part uses that type.
        String mimeTyp = FileTypes.getMimeType(file.getAbsolutePath());
        LuckyLog.debug("ImgUploadAction", "prepareRequest: mimeTyp=" + mimeTyp);
        MediaType mediaType = MediaType.parse(mimeTyp);
        RequestBody rb = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(mediaType, file))
                .build();
        request.post(rb);
    }
}
