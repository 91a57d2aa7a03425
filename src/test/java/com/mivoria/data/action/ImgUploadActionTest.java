/*
 * Uploads a small file with ImgUploadAction, then downloads it again with a plain OkHttp call from
 * the URL the server returned, and compares the bytes. The file lives in a TemporaryFolder, which
 * JUnit deletes after each test. Its content need not be a real image, since the test only checks
 * that the same bytes come back.
 */
package com.mivoria.data.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.mivoria.data.DataTestApplication;
import com.mivoria.data.StandInServer;
import com.mivoria.data.model.UploadTarget;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApplication.class)
public class ImgUploadActionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @Test
    public void anUploadedImageCanBeFetchedFromItsUrl() throws Exception {
        File file = folder.newFile("proof.png");
        byte[] bytes = "not really a png".getBytes(StandardCharsets.UTF_8);
        Files.write(file.toPath(), bytes);

        UploadTarget target = new ImgUploadAction(file).execute2();

        // start() returns the server that is already running here, so its base URL is the one the
        // upload went to.
        assertTrue(target.getUrl().startsWith(StandInServer.start().getBaseUrl()));
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(target.getUrl()).build()).execute()) {
            assertArrayEquals(bytes, response.body().bytes());
        }
    }
}
