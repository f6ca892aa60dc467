/*
 * Exercises the helper library and two of the app's view helpers under Robolectric: HTTP posting,
 * reply parsing, JSON mapping, image loading and processing, the update download, list paging,
 * picking images from a web page, camera and gallery intents, dialogs, preferences and
 * touch-driven views. setUp starts an HTTP server on a free loopback port whose handler queues
 * what each request carried and answers by path, and it builds a fresh activity whose cache
 * directory holds the test's files. Callbacks land in replies and requests in requests, so tests
 * wait on poll with a timeout instead of sleeping. The private helpers at the end build inputs and
 * drive the main looper.
 */
package com.alderia.zyjlib;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alderia.zyjlib.common.updateapp.DownLoadTask;
import com.alderia.zyjlib.common.updateapp.UpdateAppManager;
import com.alderia.zyjlib.common.updateapp.UpdateManagerListener;
import com.alderia.zyjlib.common.updateapp.Version;
import com.alderia.zyjlib.model.ResponseModel;
import com.alderia.zyjlib.utils.DiaUts;
import com.alderia.zyjlib.utils.ImageLoadUtil;
import com.alderia.zyjlib.utils.ImageLoadUtil.OutOptions;
import com.alderia.zyjlib.utils.ImageSelector;
import com.alderia.zyjlib.utils.ImageUtils;
import com.alderia.zyjlib.utils.Installation;
import com.alderia.zyjlib.utils.MyHttpUtils;
import com.alderia.zyjlib.utils.MyJsonUtils;
import com.alderia.zyjlib.utils.SPUtils;
import com.alderia.zyjlib.utils.ViewUts;
import com.alderia.zyjlib.view.listLoadMore.LoadMoreForListHelper;
import com.alderia.zyjlib.view.pickImageForWebView.PickImageManager;
import com.alderia.zyjlib.view.swipeRefresh.SwipeRefreshLayout;
import com.jalrabex.zyj.justenjoying.AppTestBase;
import com.jalrabex.zyj.justenjoying.ui.utils.DialogTip;
import com.jalrabex.zyj.justenjoying.ui.view.CustomerViewPager;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The helper library's own jobs, called as the app calls them, against an HTTP server of the test's
 * own on 127.0.0.1 (not the backend stand-in) and files in the app's directories.
 */
public class LibraryTest extends AppTestBase {
    /**
     * The bytes the server returns for any path ending in .apk; the download test compares the
     * saved file with them byte for byte.
     */
    private static final byte[] APK = "PK apk bytes".getBytes();
    /**
     * Each entry is the path, the Content-Type and the body of one request, in arrival order;
     * filled on the server's thread and read on the test thread.
     */
    private final BlockingQueue<String[]> requests = new LinkedBlockingQueue<>();
    /**
     * Results of MyHttpUtils callbacks; replies::add is passed as the callback, so each call adds
     * exactly one entry.
     */
    private final BlockingQueue<ResponseModel> replies = new LinkedBlockingQueue<>();
    private HttpServer http;
    private Activity activity;
    private File dir;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back, so tests never clash
        // over a fixed port.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            requests.add(new String[]{path, ex.getRequestHeaders().getFirst("Content-Type"),
                    new String(readAll(ex.getRequestBody()), "ISO-8859-1")});
            // Answers by suffix: .apk gives APK, .png gives a newly written 300x200 PNG, and
            // anything else a JSON echo of the path, such as {"echo":"/form"}.
            byte[] reply = path.endsWith(".apk") ? APK : path.endsWith(".png")
                    ? Files.readAllBytes(png(300, 200, "served.png").toPath()) : ("{\"echo\":\"" + path + "\"}").getBytes();
            // A response length of 0 makes HttpServer use chunked encoding, so chunked paths
            // arrive without Content-Length; the download test relies on that.
            ex.sendResponseHeaders(200, path.contains("chunked") ? 0 : reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        http.start();
        // setup() takes the activity to resumed, so toasts, dialogs and started intents have a
        // live host.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every file a test generates goes into this cache directory.
        dir = activity.getCacheDir();
    }

    @After
    public void tearDown() {
        // stop(0) closes the server at once, without waiting for open exchanges to finish.
        http.stop(0);
    }

    @Test
    public void httpPostsFormFilesAndJson() throws Exception {
        // LinkedHashMap keeps insertion order, so the encoded body lists phone before name.
        Map<String, String> form = map("phone", "138", "name", "小明");
        MyHttpUtils.doPost(url("/form"), form, replies::add);
        ResponseModel rm = reply();
        assertTrue(rm.isOk());
        assertEquals("{\"echo\":\"/form\"}", rm.getResponse());
        // The non-ASCII name is sent as UTF-8 percent escapes, three per character.
        assertArrayEquals(new String[]{"/form", "application/x-www-form-urlencoded", "phone=138&name=%E5%B0%8F%E6%98%8E"}, request());

        // Empty fields and missing files are left out.
        form.put("empty", "");
        Map<String, File> files = new LinkedHashMap<>();
        // The extension picks the part's type, not the content: both files hold PNG data, yet
        // a.jpg is sent as image/jpg.
        files.put("photo", png(30, 20, "a.jpg"));
        files.put("icon", png(30, 20, "b.png"));
        files.put("missing", new File(dir, "none.png"));
        files.put("nothing", null);
        MyHttpUtils.doPostWithFiles(url("/files"), form, files, replies::add);
        assertTrue(reply().isOk());
        String[] multipart = request();
        assertTrue(multipart[1].startsWith("multipart/form-data"));
        String body = multipart[2];
        // Text parts carry their own Content-Length header; 3 is the byte length of "138".
        assertTrue(body.contains("name=\"phone\"\r\nContent-Length: 3\r\n\r\n138"));
        assertTrue(body.contains("name=\"photo\"; filename=\"a.jpg\"\r\nContent-Type: image/jpg"));
        assertTrue(body.contains("name=\"icon\"; filename=\"b.png\"\r\nContent-Type: image/png"));
        assertFalse(body.contains("name=\"empty\"") || body.contains("name=\"missing\"") || body.contains("name=\"nothing\""));

        // doPostJson writes the map as a JSON object of strings and sends it with a UTF-8 JSON
        // content type.
        MyHttpUtils.doPostJson(url("/json"), map("id", "5"), replies::add);
        assertEquals("{\"echo\":\"/json\"}", reply().getResponse());
        assertArrayEquals(new String[]{"/json", "application/json; charset=utf-8", "{\"id\":\"5\"}"}, request());
    }

    @Test
    public void networkErrorAndResponseModelRules() throws Exception {
        // Nothing listens on port 1, so the connection fails, the callback still fires once and
        // the model carries the library's network-error code; null form parameters are accepted.
        MyHttpUtils.doPost("http://127.0.0.1:1/form", null, replies::add);
        ResponseModel failed = reply();
        assertEquals("-1111", failed.getCode());
        // With the toast flag true, a failed model shows its message as a toast.
        assertFalse(failed.isOk(activity, true));
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());

        ResponseModel ok = new ResponseModel(new JSONObject("{\"code\":\"000000\",\"message\":\"好\",\"response\":[1,2]}"));
        // Code 000000 counts as success, and success shows no toast: the count stays at 1, the
        // toast from the network failure.
        assertTrue(ok.isOk(activity, true));
        assertEquals(1, ShadowToast.shownToastCount());
        // getResponse gives the parsed JSON type: an array here, then an object and a plain string
        // in the next two lines.
        assertEquals(2, ((JSONArray) ok.getResponse()).length());
        assertEquals(7, ((JSONObject) new ResponseModel(new JSONObject("{\"response\":{\"a\":7}}")).getResponse()).getInt("a"));
        assertEquals("text", new ResponseModel(new JSONObject("{\"response\":\"text\"}")).getResponse());
        ResponseModel refused = new ResponseModel(new JSONObject("{\"code\":\"100\",\"message\":\"密码错误\"}"));
        // A refused code gives false, an empty-string response and a toast of the server's
        // message.
        assertFalse(refused.isOk(activity, true) || !"".equals(refused.getResponse()));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A null JSON object gives code 500 with the network-error message rather than an
        // exception.
        ResponseModel none = new ResponseModel((JSONObject) null);
        assertEquals("500 网络异常", none.getCode() + " " + none.getMessage());
    }

    @Test
    public void jsonUtilsOnObjectsArraysAndBadInput() {
        // JsonO maps a JSON object onto the class; an array, plain text or null gives null instead
        // of throwing.
        assertEquals("12", MyJsonUtils.JsonO("{\"versionCode\":\"12\"}", Version.class).getVersionCode());
        assertNull(MyJsonUtils.JsonO("[{\"versionCode\":\"12\"}]", Version.class));
        assertNull(MyJsonUtils.JsonO("网络异常", Version.class));
        assertNull(MyJsonUtils.JsonO(null, Version.class));
        // JsonA maps an array into a list in order; anything else gives an empty list, never null.
        assertEquals("2", MyJsonUtils.JsonA("[{\"versionCode\":\"1\"},{\"versionCode\":\"2\"}]", Version.class).get(1).getVersionCode());
        assertTrue(MyJsonUtils.JsonA("{\"versionCode\":\"1\"}", Version.class).isEmpty());
        assertTrue(MyJsonUtils.JsonA("success", Version.class).isEmpty());
        assertTrue(MyJsonUtils.JsonA(null, Version.class).isEmpty());
    }

    @Test
    public void imageLoadUtilOptions() throws Exception {
        // A blank 300x200 image, so each option's effect shows in the decoded size alone.
        String photo = png(300, 200, "photo.png").getPath();
        OutOptions fillet = new OutOptions();
        fillet.fillet = true;
        OutOptions blur = new OutOptions();
        blur.isBlur = true;
        OutOptions scale = new OutOptions(true);
        scale.isScale = true;
        scale.maxWidth = 150;
        // One address with each option: each gives its own picture, not the one cached before.
        assertSize(200, 200, load(photo, new OutOptions(true)));
        assertSize(300, 200, load(photo, fillet));
        assertSize(300, 200, load(photo, blur));
        assertSize(150, 100, load(photo, scale)); // scaling wins over circle
        scale.maxWidth = 600;
        // Scaling fits the given width and keeps the 3:2 ratio both ways: 150 gives 150x100, and
        // 600 enlarges to 600x400.
        assertSize(600, 400, load(photo, scale));
        // An image fetched from the test server goes through the same circle crop as a local file.
        assertSize(200, 200, load(url("/net.png"), new OutOptions(true)));

        ImageView view = new ImageView(activity);
        OutOptions error = new OutOptions(50, 40);
        error.errorImgSrc = R.drawable.camera;
        // An empty address with errorImgSrc and an output size draws the error drawable as a
        // bitmap of exactly that size, 50x40.
        ImageLoadUtil.getInstance().displayBitmap(view, "", error);
        assertSize(50, 40, ((BitmapDrawable) view.getDrawable()).getBitmap());
        error.outWidth = 0;
        // With outWidth 0 the error drawable is set from its resource unchanged, and a null
        // address behaves like an empty one.
        ImageLoadUtil.getInstance().displayBitmap(view, (String) null, error);
        assertEquals(R.drawable.camera, shadowOf(view.getDrawable()).getCreatedFromResId());
        // Without options, an empty address clears the view to a transparent colour.
        ImageLoadUtil.getInstance().displayBitmap(view, "");
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) view.getDrawable()).getColor());
    }

    @Test
    public void imageUtilsCompressDamageAndBlur() throws Exception {
        File out = new File(dir, "out.jpg");
        // compress shrinks a large image, 3000x2000 coming out as 750x500, a factor of 4, while
        // 400x300 is written at its own size.
        ImageUtils.compress(png(3000, 2000, "big.png").getPath(), 80, out.getPath());
        assertSize(750, 500, bounds(out));
        ImageUtils.compress(png(400, 300, "small.png").getPath(), 80, out.getPath());
        assertSize(400, 300, bounds(out));

        ShadowBitmapFactory.setAllowInvalidImageData(false); // decode as a device does
        File bad = new File(dir, "bad.jpg");
        Files.write(bad.toPath(), "not an image".getBytes());
        // isDamage is true for bytes that do not decode and for a file that does not exist, and
        // false for the JPEG just written.
        assertTrue(ImageUtils.isDamage(bad.getPath()));
        assertTrue(ImageUtils.isDamage(new File(dir, "none.jpg").getPath()));
        assertFalse(ImageUtils.isDamage(out.getPath()));
        // Compressing an undecodable file throws IOException and leaves no output file behind.
        try {
            ImageUtils.compress(bad.getPath(), 80, new File(dir, "bad-out.jpg").getPath());
            throw new AssertionError("a damaged image was compressed");
        } catch (IOException expected) {
            assertFalse(new File(dir, "bad-out.jpg").exists());
        }

        // The left 20 columns are black and the right 20 white (x is i % 40, y is i / 40 over 1600
        // pixels); after blurBitmap the last black column, x 19, must be a grey strictly between 0
        // and 255, showing the edge was mixed, and the width stays 40.
        Bitmap halves = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 1600; i++) halves.setPixel(i % 40, i / 40, i % 40 < 20 ? Color.BLACK : Color.WHITE);
        Bitmap blurred = ImageUtils.blurBitmap(activity, halves);
        int edge = Color.red(blurred.getPixel(19, 10));
        assertTrue(blurred.getWidth() == 40 && edge > 0 && edge < 255);
    }

    @Test
    public void downloadTaskOpensTheInstallerForThisAppsArchive() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The installed app is given this signature, and the archive info registered for the
        // download path reports the same package and signature, so the downloaded file passes both
        // checks.
        Signature sign = new Signature("0a0b0c");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{sign};
        // The task saves into u1kj under external storage, using the last path segment of the
        // address as the file name.
        File apk = new File(Environment.getExternalStorageDirectory(), "u1kj/app.apk");
        pm.setPackageArchiveInfo(apk.getPath(), archive(app.getPackageName(), sign));
        // An empty anonymous listener keeps its own startDownloadTask, which starts the download
        // for the given address.
        UpdateManagerListener listener = new UpdateManagerListener() {
        };
        UpdateAppManager.getIntance().register(app, listener);
        listener.startDownloadTask(activity, url("/download/app.apk"));

        final Intent[] started = new Intent[1];
        // The installer is started once the background download completes, so the test idles until
        // an activity start appears.
        idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW + " " + Uri.fromFile(apk) + " application/vnd.android.package-archive",
                started[0].getAction() + " " + started[0].getData() + " " + started[0].getType());
        // FLAG_ACTIVITY_NEW_TASK is needed because the installer is started from the application
        // context, not from an activity.
        assertTrue((started[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The saved file holds exactly the bytes the server sent.
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));

        // Another package, another signature, not an archive, or no length: no installer; no length
        // is the one failure the user is told of.
        File u1kj = apk.getParentFile();
        // other.apk reports a foreign package and resigned.apk a different signature; plain.apk
        // has no archive info registered, and chunked.apk arrives without a length.
        pm.setPackageArchiveInfo(new File(u1kj, "other.apk").getPath(), archive("com.other.app", sign));
        pm.setPackageArchiveInfo(new File(u1kj, "resigned.apk").getPath(), archive(app.getPackageName(), new Signature("0d0e")));
        for (String name : new String[]{"other.apk", "resigned.apk", "plain.apk", "chunked.apk"}) {
            final DownLoadTask task = new DownLoadTask(app);
            task.execute(url("/" + name));
            // Each task is awaited until FINISHED, so a late start cannot leak into the next
            // name's check.
            idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
            assertNull(name, shadowOf(app).getNextStartedActivity());
        }
        // After a signature mismatch the downloaded file is left in place, while the download
        // without a length is deleted.
        assertTrue(new File(u1kj, "resigned.apk").exists());
        assertFalse(new File(u1kj, "chunked.apk").exists());
        List<Notification> notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notices.size());
        assertEquals("更新失败", notices.get(0).tickerText);
    }

    @Test
    public void loadMoreShowsTheFooterAndCallsOncePerScrollToTheEnd() {
        ListView list = list(30);
        ArrayAdapter<String> adapter = (ArrayAdapter<String>) list.getAdapter();
        final int[] calls = {0};
        LoadMoreForListHelper helper = new LoadMoreForListHelper(activity, list, o -> calls[0]++);
        // noticeHideLoadView(true) arms loading of a further page; reaching the end then calls the
        // listener once and shows the loading text in the footer.
        helper.noticeHideLoadView(true);
        scrollTo(list, list.getCount() - 1);
        assertEquals(1, calls[0]);
        assertTrue(visibleTexts(activity).contains("正在加载"));
        scrollTo(list, 0);
        scrollTo(list, list.getCount() - 1);
        assertEquals(1, calls[0]); // still loading

        // When a page arrives, the caller adds its rows and calls noticeHideLoadView(true) again,
        // which arms the next call: the count becomes 2.
        adapter.addAll(items(30));
        helper.noticeHideLoadView(true);
        scrollTo(list, list.getCount() - 1);
        assertEquals(2, calls[0]);
        adapter.addAll(items(5));
        // false marks the last page: later scrolls call nothing, and the footer shows the end text
        // instead of the loading text.
        helper.noticeHideLoadView(false);
        scrollTo(list, 0);
        scrollTo(list, list.getCount() - 1);
        assertEquals(2, calls[0]);
        List<String> texts = visibleTexts(activity);
        assertEquals("亲，没有更多可加载了~", texts.get(texts.size() - 1));
        assertFalse(texts.contains("正在加载"));

        // A first page that is also the last shows the end text and asks for nothing.
        ListView single = list(30);
        new LoadMoreForListHelper(activity, single, o -> calls[0]++).noticeHideLoadView(false);
        scrollTo(single, single.getCount() - 1);
        assertEquals(2, calls[0]);
        texts = visibleTexts(activity);
        // The end text sits directly below the last row, item 29.
        assertEquals(Arrays.asList("item 29", "亲，没有更多可加载了~"), texts.subList(texts.size() - 2, texts.size()));
    }

    @Test
    public void pickImageHandsThePagesImagesToTheListener() throws Exception {
        final List<Object> heard = new ArrayList<>();
        PickImageManager.SearchPicsListener listener = new PickImageManager.SearchPicsListener() {
            @Override
            public void overSearchAllPics(List<String> infos, String choise) {
                heard.add(new ArrayList<>(infos));
                heard.add(choise);
            }

            @Override
            public void searchFail(String choise) {
                heard.add("fail " + choise);
            }
        };
        // The page holds one duplicate, an upper-case IMG tag and a gif and a jpeg picture; only
        // a.jpg and b.png come back, in page order and without the duplicate.
        WebView web = page(listener, "<body><img src=\"http://i.example/a.jpg\"><p>日报</p><IMG class='big' src='http://i.example/b.png'>"
                + "<img src=\"http://i.example/a.jpg\"><img src=\"http://i.example/c.gif\"><img src=\"http://i.example/d.jpeg\"></body>");
        // The first tap shows the loading toast and scans the markup asynchronously; the listener
        // then gets the list and the tapped address, two entries in all.
        tap(web, "http://i.example/b.png");
        assertEquals("开始读取图片", ShadowToast.getTextOfLatestToast());
        idleUntil(() -> heard.size() == 2);
        assertEquals(Arrays.asList(Arrays.asList("http://i.example/a.jpg", "http://i.example/b.png"), "http://i.example/b.png"), heard);
        // A later tap hands on the same list at once, without a new scan.
        tap(web, "http://i.example/a.jpg");
        assertEquals(Arrays.asList(heard.get(0), "http://i.example/a.jpg"), heard.subList(2, 4));
        // Still one toast in total: the stored list came back without the loading toast.
        assertEquals(1, ShadowToast.shownToastCount());

        // A page without pictures reports a failure, and the next tap scans again.
        heard.clear();
        WebView empty = page(listener, "<body><p>没有图片</p></body>");
        tap(empty, "http://i.example/x.png");
        idleUntil(() -> heard.size() == 1);
        tap(empty, "http://i.example/x.png");
        idleUntil(() -> heard.size() == 2);
        assertEquals(Arrays.asList("fail http://i.example/x.png", "fail http://i.example/x.png"), heard);
        // Three toasts: the first page's one plus one for each tap on the empty page, since every
        // failed scan is started anew.
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void imageSelectorStartsGalleryCameraAndCrop() throws Exception {
        String temp = dir.getPath();
        // The started requests show 1 for the gallery and 2 for the camera, and the crop uses 1 as
        // well.
        ImageSelector selector = new ImageSelector(activity, 1, 2, temp);
        selector.getLocalImage();
        // started() consumes the intent it reports, so each check sees the next screen asked for.
        assertEquals(Intent.ACTION_PICK + " image/* 1", started(activity));

        // For an app targeting below SDK 30 the system has the media store give the camera's file a content address.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        MediaStoreStandIn.scanned.clear();
        selector.getCameraImage();
        // The camera intent has no type, request code 2 and the provider's content address as
        // EXTRA_OUTPUT.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE + " null 2 " + MediaStoreStandIn.MEDIA, started(activity));
        assertEquals(Arrays.asList(temp + "/" + selector.getImageFile().getName()), MediaStoreStandIn.scanned);

        Uri picked = Uri.fromFile(png(30, 20, "picked.jpg"));
        selector.cropLocalImage(picked, 1, 1, 200, 200);
        // peek leaves the intent queued for started(), and the extras are read from this peeked
        // copy.
        Intent crop = shadowOf(activity).peekNextStartedActivity();
        assertEquals("com.android.camera.action.CROP image/* 1 " + Uri.fromFile(selector.getImageFile()), started(activity));
        assertEquals(picked, crop.getData());
        // The crop asks for a 200-pixel output written to the selector's image file rather than
        // returned as data.
        assertEquals("true 200 false", crop.getStringExtra("crop") + " " + crop.getIntExtra("outputX", 0) + " " + crop.getBooleanExtra("return-data", true));

        // Crop after the camera: nothing before a photo was asked for, then the photo is cropped.
        ImageSelector avatar = new ImageSelector(activity, 1, 2, temp);
        avatar.cropCameraImage();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // The sized form starts the camera and keeps 100x100 for later; its request is taken off
        // the queue without a check.
        avatar.cropCameraImage(1, 1, 100, 100);
        File shot = avatar.getImageFile();
        shadowOf(activity).getNextStartedActivityForResult();
        SystemClock.sleep(1000);
        // The plain cropCameraImage() now crops the earlier shot: the input is the shot's file and
        // outputY is the 100 kept from before.
        avatar.cropCameraImage();
        Intent cropShot = shadowOf(activity).peekNextStartedActivity();
        assertEquals("com.android.camera.action.CROP image/* 1 " + Uri.fromFile(avatar.getImageFile()), started(activity));
        assertEquals(Uri.fromFile(shot) + " 100", cropShot.getData() + " " + cropShot.getIntExtra("outputY", 0));
    }

    @Test
    public void smallUtilities() throws Exception {
        // A null message falls back to the library's waiting text; true lets back dismiss the
        // dialog, while a touch outside never does.
        ProgressDialog pd = DiaUts.getPd(activity, null, true);
        pd.show();
        assertEquals("正在请求，请稍等...", shadowOf(pd).getMessage());
        assertFalse(shadowOf(pd).isCancelableOnTouchOutside());
        pd.onBackPressed();
        assertFalse(pd.isShowing());
        // With false the dialog ignores back and stays shown.
        ProgressDialog fixed = DiaUts.getPd(activity, "上传中", false);
        fixed.show();
        fixed.onBackPressed();
        assertTrue(fixed.isShowing());

        TextView tv = new TextView(activity);
        tv.setText("old");
        // setTvText with null empties the view rather than keeping the old text, and appendS skips
        // null parts and joins the rest with spaces.
        ViewUts.setTvText(tv, null);
        EditText ed = new EditText(activity);
        ViewUts.setEdText(ed, "13800001111");
        assertEquals("|13800001111|a b", tv.getText() + "|" + ed.getText() + "|" + ViewUts.appendS("a", null, "b"));

        // put takes a CharSequence, a boolean, an int or a long and get returns the same kind, the
        // text coming back as a String; an unknown key gives the default passed in.
        SPUtils.put(activity, "user_phone", ed.getText());
        SPUtils.put(activity, "is_login", true);
        SPUtils.put(activity, "count", 3);
        SPUtils.put(activity, "time", 9L);
        assertEquals(Arrays.<Object>asList("13800001111", true, 3, 9L, "none"), Arrays.asList(SPUtils.get(activity, "user_phone", ""),
                SPUtils.get(activity, "is_login", false), SPUtils.get(activity, "count", 0), SPUtils.get(activity, "time", 0L),
                SPUtils.get(activity, "other", "none")));
        SPUtils.remove(activity, "is_login");
        assertEquals(false, SPUtils.get(activity, "is_login", false));

        // The cached id is cleared by reflection, so the first call creates the id and its file
        // instead of reusing one from another test.
        Field cached = Installation.class.getDeclaredField("sID");
        cached.setAccessible(true);
        cached.set(null, null);
        String id = Installation.id(activity);
        // 36 characters, and the same text is written to INSTALLATION in the files directory.
        assertEquals(36, id.length());
        assertEquals(id, new String(Files.readAllBytes(new File(activity.getFilesDir(), "INSTALLATION").toPath()), "UTF-8"));
        cached.set(null, null); // as after a restart
        // With the cache cleared again the id is read back from the file, so it stays the same.
        assertEquals(id, Installation.id(activity));
    }

    @Test
    public void dialogTipButtonsReportTheChoice() {
        final List<Boolean> answers = new ArrayList<>();
        // Type 2 shows two buttons and hides the single one; true shows the title.
        DialogTip.customlTip(activity, 2, true, "发现新版本，是否跳转下载新版本？", answers::add);
        Dialog two = ShadowDialog.getLatestDialog();
        assertTrue(two.findViewById(R.id.tv_dialog_title).isShown());
        assertEquals("发现新版本，是否跳转下载新版本？", ((TextView) two.findViewById(R.id.tv_dialog_content)).getText().toString());
        assertFalse(two.findViewById(R.id.tv_upload_one).isShown());
        // The negative button closes the dialog and reports false; the positive button, pressed
        // next, reports true.
        two.findViewById(R.id.tv_recommended_not).performClick();
        assertFalse(two.isShowing());

        DialogTip.customlTip(activity, 2, false, "确定吗", answers::add);
        Dialog yes = ShadowDialog.getLatestDialog();
        assertFalse(yes.findViewById(R.id.tv_dialog_title).isShown());
        yes.findViewById(R.id.tv_recommended_yes).performClick();

        // Type 1 hides the two buttons and shows a single confirm button, which reports true.
        DialogTip.customlTip(activity, 1, true, "已发送", answers::add);
        Dialog one = ShadowDialog.getLatestDialog();
        assertFalse(one.findViewById(R.id.tv_recommended_yes).isShown());
        assertEquals("确定", ((TextView) one.findViewById(R.id.tv_upload_one)).getText().toString());
        one.findViewById(R.id.tv_upload_one).performClick();
        assertEquals(Arrays.asList(false, true, true), answers);
    }

    @Test
    public void pagerAndPullToRefresh() throws Exception {
        CustomerViewPager pager = new CustomerViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }
        });
        activity.setContentView(pager);
        // A leftward swipe from 80% to 10% of the width stays on page 0 while paging is off.
        swipe(pager, 0.8f, 0.5f, 0.1f, 0.5f);
        assertEquals(0, pager.getCurrentItem());
        // After setScrollState(true) the same swipe moves to page 1.
        pager.setScrollState(true);
        swipe(pager, 0.8f, 0.5f, 0.1f, 0.5f);
        assertEquals(1, pager.getCurrentItem());

        SwipeRefreshLayout refresh = new SwipeRefreshLayout(activity);
        ListView content = list(3);
        activity.setContentView(refresh);
        refresh.addView(content);
        final int[] pulls = {0};
        refresh.setOnRefreshApp(() -> pulls[0]++);
        // A downward drag from 10% to 90% of the height, with the list at its top, starts
        // refreshing.
        swipe(refresh, 0.5f, 0.1f, 0.5f, 0.9f);
        assertTrue(refresh.isRefreshing());
        // Robolectric runs the spinner's animation but draws no frame; the frame that ends it is played here.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // Ending the animation of child 1 is what delivers the refresh callback: pulls becomes 1.
        end.invoke(refresh.getChildAt(1));
        assertEquals(1, pulls[0]);
        // setOnRefreshing(false) ends the refreshing state from outside.
        refresh.setOnRefreshing(false);
        assertFalse(refresh.isRefreshing());
    }

    /** The next screen asked for: action, type, request code and the output address. */
    private static String started(Activity activity) {
        // getNext removes the intent from the queue; the output address is added only when
        // EXTRA_OUTPUT is present, as for the camera and the crop.
        IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        return next.intent.getAction() + " " + next.intent.getType() + " " + next.requestCode
                + (next.intent.hasExtra(MediaStore.EXTRA_OUTPUT) ? " " + next.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT) : "");
    }

    private String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    private ResponseModel reply() throws InterruptedException {
        // Waits up to 10 seconds for the asynchronous callback; on timeout it returns null, and
        // the test then fails at the first use.
        return replies.poll(10, TimeUnit.SECONDS);
    }

    private String[] request() throws InterruptedException {
        // One second is enough: the handler queues the request before it answers, so it is already
        // there once the reply has come.
        return requests.poll(1, TimeUnit.SECONDS);
    }

    private static Map<String, String> map(String... keyValues) {
        Map<String, String> map = new LinkedHashMap<>();
        // Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) map.put(keyValues[i], keyValues[i + 1]);
        return map;
    }

    private File png(int width, int height, String name) throws IOException {
        File file = new File(dir, name);
        // An all-black RGB image written as PNG, whatever extension the name has.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in 4 KB chunks until the stream ends.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private Bitmap load(String address, OutOptions options) {
        final ImageView view = new ImageView(activity);
        ImageLoadUtil.getInstance().displayBitmap(view, address, options);
        // Each round gives the main looper 300 ms and checks whether a decoded bitmap is set; a
        // drawable of any other type keeps it waiting.
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // Picasso batches its results
            return view.getDrawable() instanceof BitmapDrawable;
        });
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static void assertSize(int width, int height, Bitmap bitmap) {
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    private static Bitmap bounds(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        // Only the header is decoded; an ALPHA_8 bitmap of that size lets assertSize compare the
        // dimensions.
        return Bitmap.createBitmap(options.outWidth, options.outHeight, Bitmap.Config.ALPHA_8);
    }

    private static PackageInfo archive(String packageName, Signature signature) {
        // Archive info as the package manager reports it for a downloaded file: a package name and
        // one signature.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[]{signature};
        return info;
    }

    private static List<String> items(int count) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < count; i++) items.add("item " + i);
        return items;
    }

    /** A list of items shown as the screen's content. */
    private ListView list(int count) {
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items(count)));
        // As the screen's content the list gets a window and a layout, which scrolling and the
        // footer need.
        activity.setContentView(list);
        return list;
    }

    /** Scrolls the list as a fling does, until it rests. */
    private static void scrollTo(ListView list, int position) {
        list.smoothScrollToPosition(position);
        // 40 rounds of 100 ms give the smooth scroll four seconds of looper time to finish and
        // fire its scroll callbacks.
        for (int i = 0; i < 40; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Drags a finger across the laid-out view, from and to fractions of its size. */
    private static void swipe(View view, float x0, float y0, float x1, float y1) {
        // Idling first completes the pending layout, so width and height are real.
        shadowOf(Looper.getMainLooper()).idle();
        float w = view.getWidth(), h = view.getHeight();
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0 * w, y0 * h, 0));
        // Ten move events 10 ms apart along a straight line; with x0 0.8 and x1 0.1, for example,
        // step 5 lands at 0.8 - 0.7 * 5 / 10 = 0.45 of the width.
        for (int i = 1; i <= 10; i++) {
            SystemClock.sleep(10);
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    (x0 + (x1 - x0) * i / 10) * w, (y0 + (y1 - y0) * i / 10) * h, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1 * w, y1 * h, 0));
        // Two seconds of looper time let paging or spinner animations run to their end.
        for (int i = 0; i < 20; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A WebView showing a page with PickImageManager on it; the page's script has handed over its markup. */
    private WebView page(PickImageManager.SearchPicsListener listener, String html) throws Exception {
        WebView web = new WebView(activity);
        new PickImageManager(web, activity).setSearchPicsListener(listener);
        // Calling onPageFinished makes the manager inject its script; the test then plays the
        // script's part by calling processHTML with the page markup.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://page.example/news");
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("window.HTMLOUT.processHTML"));
        Object htmlOut = shadowOf(web).getJavascriptInterface("HTMLOUT");
        Method process = htmlOut.getClass().getMethod("processHTML", String.class);
        process.setAccessible(true);
        process.invoke(htmlOut, "<head></head>" + html);
        return web;
    }

    private static void tap(WebView web, String src) {
        ((PickImageManager.JavascriptInterface) shadowOf(web).getJavascriptInterface("imagelistner")).openImage(src);
    }

    /** The system's media store: a scanned file gets a content address. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * The content address the camera intent must carry as EXTRA_OUTPUT.
         */
        static final Uri MEDIA = Uri.parse("content://media/external/images/media/7");
        /**
         * Static because Robolectric creates the provider itself; the list outlives a test, so the
         * test clears it before use.
         */
        static final List<String> scanned = new ArrayList<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned.add(arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, MEDIA);
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
