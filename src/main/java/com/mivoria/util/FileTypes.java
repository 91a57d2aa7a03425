/*
 * Guesses a MIME type from a file name's extension through the JDK file-name map, falling back to
 * application/octet-stream when unknown.
 */
package com.mivoria.util;

import java.net.URLConnection;

/**
 * MIME-type of file helper.
 */
public class FileTypes {
    /**
     * see {@linkplain java.net.FileNameMap#getContentTypeFor(String)}
     */
    public static String getMimeType(String fileName) {
        String type = URLConnection.getFileNameMap().getContentTypeFor(fileName);
        if (type == null) type = "application/octet-stream";

        return type;
    }
}
