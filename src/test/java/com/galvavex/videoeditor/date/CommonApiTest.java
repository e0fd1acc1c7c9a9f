/*
 * Calls CommonApi through RetrofitClient's shared instance and routes each answer through the
 * helpers at the end of the class. call subscribes on the io scheduler, observes on the main
 * thread with a BaseObserver and waits; data also requires code 1 and unwraps the payload.
 * Robolectric's main looper runs only when idled, so await idles it between 10 ms sleeps until the
 * callback has fired or 20 s pass. Each test first fetches a store token, and two of them use it
 * to obtain a member token. download builds a separate Retrofit for plain file fetches, with
 * ProgressHelper reporting to a handler set just before the request.
 */
package com.galvavex.videoeditor.date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvavex.videoeditor.date.entity.CatEEntity;
import com.galvavex.videoeditor.date.entity.Catid;
import com.galvavex.videoeditor.date.entity.EnantsAuthorize;
import com.galvavex.videoeditor.date.entity.FeedbackSubmit;
import com.galvavex.videoeditor.date.entity.MediaPic;
import com.galvavex.videoeditor.date.entity.MobilEntity;
import com.galvavex.videoeditor.date.entity.User1Entity;
import com.galvavex.videoeditor.date.entity.UserEntity;
import com.galvavex.videoeditor.date.jsonentity.AccessTokenEntity;
import com.galvavex.videoeditor.date.jsonentity.CatEntity;
import com.galvavex.videoeditor.date.jsonentity.CatsearchEntity;
import com.galvavex.videoeditor.date.jsonentity.FeedbackEntity;
import com.galvavex.videoeditor.date.jsonentity.MembersInfo;
import com.galvavex.videoeditor.date.jsonentity.SmsSendEntity;
import com.galvavex.videoeditor.date.jsonentity.Upload;
import com.geiqin.mylibrary.progress.DownloadProgressHandler;
import com.geiqin.mylibrary.progress.ProgressHelper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import stubserver.StubServer;

/**
 * The account calls as the login, profile and feedback screens make them: CommonApi through
 * RetrofitClient, answered on the main thread to a BaseObserver, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonApiTest {

    private static final String DEMO_MOBILE = "13800000000";
    private static final String DEMO_PASSWORD = "123456";

    @BeforeClass
    public static void startServer() {
        StubServer.ensureStarted();
    }

    @After
    public void serverUp() {
        // Clears any failing path after each test, even one that failed midway, so the next test
        // gets answers.
        StubServer.setFailing(null);
    }

    @Test
    public void smsLoginGivesMemberTokenAndInfoWithoutVip() {
        String storeToken = data(RetrofitClient.getInstance().getCommonApi().getEnantsAuthorize(storeKeys())).getAccess_token();
        // A number other than DEMO_MOBILE, used for the member whose levels are checked below.
        String mobile = "13912345678";

        MobilEntity mobilEntity = new MobilEntity();
        mobilEntity.setMobile(mobile);
        // Sending the SMS first makes the server record a code, which lastSmsCode then reads.
        SmsSendEntity sent = data(RetrofitClient.getInstance().getCommonApi().getSmsSend(storeToken, mobilEntity));
        assertNotNull(sent.getContent());

        User1Entity user1Entity = new User1Entity();
        user1Entity.setMobile(mobile);
        user1Entity.setCode(StubServer.lastSmsCode(mobile));
        String memberToken = data(RetrofitClient.getInstance().getCommonApi().getSmsAuth(storeToken, user1Entity)).getAccess_token();
        assertFalse(memberToken.isEmpty());

        MembersInfo info = data(RetrofitClient.getInstance().getCommonApi().getMembersInfo(memberToken));
        assertEquals(mobile, info.getMobile());
        // The level fields are "0" and an empty expiry, the no-VIP state the test name expects.
        assertEquals("0", info.getLevel_alive());
        assertEquals("", info.getLevel_expired_at());
    }

    /**
     * A refusal of the server (code other than 1) reaches Success with its message, which the
     * screens toast; a call the server does not answer reaches Fail.
     */
    @Test
    public void refusalComesWithMessageAndNoAnswerReachesFail() {
        String storeToken = data(RetrofitClient.getInstance().getCommonApi().getEnantsAuthorize(storeKeys())).getAccess_token();
        User1Entity wrongCode = new User1Entity();
        wrongCode.setMobile(DEMO_MOBILE);
        // A code the server is expected to refuse for DEMO_MOBILE.
        wrongCode.setCode("000000x");

        // call, not data: data would fail on a code other than 1, while a refusal arrives at
        // Success with no error.
        Result<ResultNewEntity<AccessTokenEntity>> refused = call(RetrofitClient.getInstance().getCommonApi().getSmsAuth(storeToken, wrongCode));
        assertNull(refused.error);
        assertTrue(refused.value.getCode() != 1);
        assertFalse(refused.value.getMessage().isEmpty());

        // The failing prefix covers the token path, so the HTTP error reaches Fail as a Retrofit
        // HttpException and no value is set.
        StubServer.setFailing("api/");
        Result<ResultNewEntity<AccessTokenEntity>> down = call(RetrofitClient.getInstance().getCommonApi().getEnantsAuthorize(storeKeys()));
        assertNull(down.value);
        assertTrue(down.error instanceof HttpException);
    }

    @Test
    public void feedbackUploadReportsProgressAndSubmitsTheUploadedPicture() throws IOException {
        String storeToken = data(RetrofitClient.getInstance().getCommonApi().getEnantsAuthorize(storeKeys())).getAccess_token();
        UserEntity userEntity = new UserEntity();
        userEntity.setName(DEMO_MOBILE);
        userEntity.setPassword(DEMO_PASSWORD);
        String memberToken = data(RetrofitClient.getInstance().getCommonApi().getLogin(storeToken, userEntity)).getAccess_token();

        File picture = File.createTempFile("feedback", ".png");
        // 40 KiB, 40960 bytes, filled with i cast to byte so the round trip check at the end
        // catches any lost or reordered bytes.
        byte[] bytes = new byte[40 * 1024];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        Files.write(picture.toPath(), bytes);

        AtomicReference<ResultNewEntity<Upload>> uploaded = new AtomicReference<>();
        AtomicReference<Throwable> failed = new AtomicReference<>();
        // Holds the last progress call: percent, bytes written, total; {100, 40960, 40960} is
        // expected at the end.
        long[] lastProgress = new long[3];
        FileUploadObserver<ResultNewEntity<Upload>> observer = new FileUploadObserver<ResultNewEntity<Upload>>() {
            @Override
            public void onUpLoadSuccess(ResultNewEntity<Upload> result) {
                uploaded.set(result);
            }

            @Override
            public void onUpLoadFail(Throwable e) {
                failed.set(e);
            }

            @Override
            public void onProgress(int progress, long bytesWritten, long contentLength) {
                // Progress must be delivered on the main looper.
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                lastProgress[0] = progress;
                lastProgress[1] = bytesWritten;
                lastProgress[2] = contentLength;
            }
        };
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // UploadFileRequestBody wraps the file and reports to the same observer while the
        // multipart body is written.
        builder.addFormDataPart("file", picture.getName(), new UploadFileRequestBody(picture, observer));
        builder.setType(MultipartBody.FORM);
        // Subscribed directly instead of through call, because the observer here is the
        // FileUploadObserver that also receives progress.
        RetrofitClient.getInstance().getCommonApi().getUploadimage1(memberToken, builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        await(() -> uploaded.get() != null || failed.get() != null);

        assertNull(failed.get());
        assertEquals(1, uploaded.get().getCode());
        Upload upload = uploaded.get().getData();
        assertFalse(upload.getUrl().isEmpty());
        assertArrayEquals(new long[]{100, bytes.length, bytes.length}, lastProgress);

        MediaPic mediaPic = new MediaPic();
        // The uploaded picture's id and url become the feedback's single gallery entry.
        mediaPic.setMedia_id(upload.getId());
        mediaPic.setMedia_url(upload.getUrl());
        FeedbackSubmit feedback = new FeedbackSubmit();
        feedback.setDescription("导出后没有声音");
        feedback.setContact("demo");
        feedback.setMobile(DEMO_MOBILE);
        feedback.setEmail("");
        feedback.setGalleries(Collections.singletonList(mediaPic));
        Result<ResultNewEntity<FeedbackEntity>> submitted = call(RetrofitClient.getInstance().getCommonApi().frontFeedbacksubmit(memberToken, feedback));
        assertEquals(1, submitted.value.getCode());

        // the uploaded picture is served back whole at its url
        byte[] served = download(upload.getUrl(), null);
        assertArrayEquals(bytes, served);
    }

    /**
     * The sticker dialog: its tabs are the children of category 1, a tab's stickers come from the
     * media search, and StickerAdapter downloads one with progress to the handler on the main
     * thread, ending with done once the whole body is read.
     */
    @Test
    public void stickersListAndDownloadWithProgress() {
        String storeToken = data(RetrofitClient.getInstance().getCommonApi().getEnantsAuthorize(storeKeys())).getAccess_token();
        Catid catid = new Catid();
        catid.setId(1);
        // The children of category 1 are the tabs; the first child's id selects the stickers to
        // search.
        List<CatsearchEntity> children = data(RetrofitClient.getInstance().getCommonApi().getCatGet(storeToken, catid)).getChildren();
        assertFalse(children.isEmpty());
        CatEEntity catEEntity = new CatEEntity();
        catEEntity.setCat_id(children.get(0).getId());
        List<CatEntity> stickers = data(RetrofitClient.getInstance().getCommonApi().getMediaSearch(storeToken, catEEntity)).getItems();
        assertFalse(stickers.isEmpty());

        long[] last = new long[2];
        boolean[] done = new boolean[1];
        byte[] body = download(stickers.get(0).getUrl(), new DownloadProgressHandler() {
            @Override
            protected void onProgress(long bytesRead, long contentLength, boolean isDone) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                last[0] = bytesRead;
                last[1] = contentLength;
                // The or keeps done set once any call has reported completion.
                done[0] |= isDone;
            }
        });
        // Runs the progress messages still posted to the main looper, so the checks below see the
        // last one, with bytes read equal to the content length.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(body.length > 0);
        assertTrue(done[0]);
        assertEquals(body.length, last[0]);
        assertEquals(body.length, last[1]);
    }

    private static byte[] download(String url, DownloadProgressHandler handler) {
        // Retrofit.Builder requires a base URL; the download passes the url the server returned.
        Retrofit retrofit = new Retrofit.Builder().addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("http://api.media-service.example/")
                .client(ProgressHelper.addProgress(null).build())
                .build();
        // The handler must be set before execute, since progress is reported while the body is
        // read; null is passed for the upload check.
        ProgressHelper.setProgressHandler(handler);
        try {
            // Executed synchronously on the test thread, so no looper pumping is needed for the
            // body itself.
            Response<ResponseBody> response = retrofit.create(DownloadApi.class).retrofitDownload(url).execute();
            assertTrue(response.isSuccessful());
            // bytes reads the whole body into memory.
            return response.body().bytes();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static EnantsAuthorize storeKeys() {
        // The same key pair as AeTemplateFlowTest.storeToken.
        EnantsAuthorize enantsAuthorize = new EnantsAuthorize();
        enantsAuthorize.setStore_key("YOUR_STORE_KEY");
        enantsAuthorize.setStore_secret("YOUR_STORE_SECRET");
        return enantsAuthorize;
    }

    private static <T> T data(Observable<ResultNewEntity<T>> observable) {
        Result<ResultNewEntity<T>> result = call(observable);
        assertNull(result.error);
        // The server's message is the assertion message, so a refusal shows its text in the
        // failure.
        assertEquals(result.value.getMessage(), 1, result.value.getCode());
        return result.value.getData();
    }

    /** Subscribes the way the screens do and waits for Success or Fail. */
    private static <T> Result<T> call(Observable<T> observable) {
        // Success and Fail write value or error before the volatile done, so once await sees done
        // the other field is visible too.
        Result<T> result = new Result<>();
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<T>() {
                    @Override
                    public void Success(T t) {
                        result.value = t;
                        result.done = true;
                    }

                    @Override
                    public void Fail(Throwable e) {
                        result.error = e;
                        result.done = true;
                    }
                });
        await(() -> result.done);
        return result;
    }

    private static void await(BooleanSupplier condition) {
        // Twenty seconds of real time; past it the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs the callbacks that observeOn(mainThread) has posted, since the main looper
            // moves only when idled.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static class Result<T> {
        /**
         * Volatile so the polling loop in await sees the write made by the callback.
         */
        volatile boolean done;
        T value;
        Throwable error;
    }
}
