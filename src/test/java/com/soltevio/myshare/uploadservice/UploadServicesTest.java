/*
 * Runs PreUploadService, AssetUploadService and LinkService as Robolectric services against the
 * test platform server, with Realm holding the links and assets they work on. Each test stores
 * links and assets through the static helpers, which PreUploadVideoTest and UploadRulesTest also
 * import. It then starts a service with a command intent and waits on stored asset states, failure
 * flags or counts of broadcast actions. Finally it checks the proxy files and what the server
 * recorded. Every service started through start is kept in sStarted so that tearDown can destroy
 * it.
 */
package com.soltevio.myshare.uploadservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.soltevio.myshare.service.mainservice.MessageDef;
import com.soltevio.myshare.transcode.TransCodeCallback;
import com.soltevio.myshare.utils.CoreConf;
import com.soltevio.myshare.utils.CoreUtils;
import com.soltevio.xiaoqiaoschool.TestPlatform;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;

/** The three upload services run from their start as their callers start them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadServicesTest {
    /**
     * Static because start is a static helper. tearDown destroys and clears the list, so services
     * from one test are gone before the next test runs.
     */
    private static final List<ServiceController<?>> sStarted = new ArrayList<>();

    /** The host's part: a connected Wi-Fi, 400 MB free, the cache folder; then the platform. */
    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A connected, available network of type Wi-Fi is registered on the ConnectivityManager
        // shadow.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        TestPlatform.clear(CoreConf.class, "mConf");
        // 100000 blocks in total, free and available; at 4096 bytes a block this gives the 400 MB
        // above.
        ShadowStatFs.registerStats(CoreUtils.EXTERNAL_STORAGE_DIRECTORY, 100000, 100000, 100000);
        // Proxies are written under this directory, which may not exist in a fresh run.
        new File(CoreUtils.MYSHARE_CACHE_DIRECTORY).mkdirs();
        TestPlatform.server();
    }

    @After
    public void tearDown() {
        for (ServiceController<?> service : sStarted) {
            service.destroy();
        }
        sStarted.clear();
    }

    static Realm realm() {
        // Each call opens the default Realm for the application. Writes need a transaction, as
        // store shows.
        return Realm.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Stores a link or asset (and what it refers to) as the callers do. */
    static <E extends RealmObject> E store(E object) {
        Realm realm = realm();
        realm.beginTransaction();
        // copyToRealm writes the object and the objects it refers to, then returns the managed
        // copy. Tests must use that copy, because the argument stays unmanaged and sees no later
        // changes.
        E stored = realm.copyToRealm(object);
        realm.commitTransaction();
        return stored;
    }

    static File file(String name, byte[] data) throws Exception {
        // Overwrites any earlier file of the same name in the app cache directory.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), data);
        return file;
    }

    static byte[] random(int size) {
        byte[] data = new byte[size];
        // Seeding with the size makes the bytes repeatable, so calling random(1500000) again
        // rebuilds the same data to compare an upload against.
        new Random(size).nextBytes(data);
        return data;
    }

    /** A JPEG of a colour gradient with some grain, so its size grows with its pixels. */
    static File picture(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[width * height];
        Random random = new Random(width);
        for (int i = 0; i < pixels.length; i++) {
            // Every pixel is opaque; red grows with the column, green with the row, and blue is
            // noise below 64. For width 2000, pixel 1000 of row 0 gets red 1000 * 255 / 2000 =
            // 127.
            pixels[i] = 0xFF000000 | (i % width * 255 / width) << 16 | (i / width * 255 / height) << 8 | random.nextInt(64);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The picture is saved at quality 95. The first test asserts that a 2000 by 1500
            // picture made this way is above MAX_PIC_SIZE.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** A picture (type 1, with a thumbnail) or a non-media file (type 8) of user u1001. */
    static Asset asset(String id, int type, File media) throws Exception {
        String thumb = type == 1 ? picture("thumb-" + id + ".jpg", 32, 24).getPath() : null;
        // The mob id is "mob-" plus the id. The two trailing zeros are the fields that
        // PreUploadVideoTest sets to 500 and 1500 for its cut asset.
        return new Asset(id, "mob-" + id, "u1001", type, 0, "", id, media.getPath(), thumb, 0, 0);
    }

    static Link link(String id, long registerType, Asset... assets) {
        // Titles are "title " plus the id, which the link service test looks for on the server.
        Link link = new Link(id, "u1001", "token", "title " + id, "", "about " + id, "", "c01", true, false);
        RealmList<Asset> list = new RealmList<>();
        for (Asset asset : assets) {
            list.add(asset);
        }
        link.setAssetList(list);
        // The register type picks how LinkService registers the link; the values 0 to 4 appear in
        // the link service test.
        link.setRegisterType(registerType);
        return link;
    }

    static Intent command(String command, String... extra) {
        Intent intent = new Intent().putExtra("command", command);
        // extra is either empty or one key followed by its value. Only that first pair is added.
        return extra.length == 0 ? intent : intent.putExtra(extra[0], extra[1]);
    }

    /** Creates the service and hands it its first command, as startService does. */
    static TaskService start(Class<? extends TaskService> type, Intent command) {
        // Flags 0 and start id 1. Tests send later commands straight to onStartCommand with ids 2,
        // 3 and 4.
        ServiceController<? extends TaskService> service = Robolectric.buildService(type, command).create().startCommand(0, 1);
        sStarted.add(service);
        return service.get();
    }

    /** An asset in state 5 (uploaded and registered) of a small file. */
    static Asset done(String id) throws Exception {
        Asset asset = asset(id, 8, file(id + ".txt", id.getBytes()));
        // State 5 with a cloud uri, over a file that holds the id's own bytes.
        asset.setState(5);
        asset.setCloudUri("http://files/" + id);
        return asset;
    }

    static int count(String action) {
        return Collections.frequency(broadcasts(), action);
    }

    static Asset find(String assetID) {
        // get(0) throws when no asset has the id, so call this only after the asset is stored.
        return realm().where(Asset.class).equalTo("assetID", assetID).findAll().get(0);
    }

    static List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        // Returns every broadcast the app has sent in this test so far, in order.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    static byte[] get(String url) throws Exception {
        // Reads the whole resource behind a URL that the server returned.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void preUploadSortsAssetsAndMakesPictureProxies() throws Exception {
        // At 2000 by 1500 pixels the picture is above MAX_PIC_SIZE, so it needs a proxy. small and
        // page are left as they are.
        File big = picture("big.jpg", 2000, 1500);
        assertTrue(big.length() > Utilities.MAX_PIC_SIZE);
        Asset seeded = asset("local-id", 1, picture("seeded.jpg", 64, 48));
        // After the run, this asset is found under the id a-seeded, in state 5, with the cloud uri
        // seeded.jpg and its own width of 64.
        seeded.setMobID("mob-seeded");
        store(link("l1", 0, asset("big", 1, big), asset("small", 1, picture("small.jpg", 320, 240)),
                asset("page", 8, file("page.html", "<p>hi</p>".getBytes())), seeded));

        start(PreUploadService.class, command("start"));
        TestPlatform.waitFor(() -> find("big").getState() == 2);

        Asset proxied = find("big");
        File proxy = new File(proxied.getProxyFileFullName());
        // The proxy takes the source's file name inside the cache directory.
        assertEquals(CoreUtils.MYSHARE_CACHE_DIRECTORY + "big.jpg", proxy.getPath());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(proxy.getPath(), bounds);
        assertEquals("image/jpeg", bounds.outMimeType);
        // The picture is halved from 2000 by 1500 to 1000 by 750, keeping the aspect ratio and
        // staying within MAX_PIC_SIZE.
        assertEquals(1000, bounds.outWidth);
        assertEquals(750, bounds.outHeight);
        assertTrue(proxy.length() <= Utilities.MAX_PIC_SIZE);
        assertEquals(proxy.length(), proxied.getSize());
        // The upload record now points at the proxy, so the proxy is what gets sent.
        assertEquals(proxy.getPath(), proxied.getMediaUploadFile().getPathName());
        for (String id : new String[] {"small", "page"}) {
            Asset asIs = find(id);
            assertEquals(2, asIs.getState());
            // Assets left as they are keep their own file as proxy and its length as their size.
            assertEquals(asIs.getFullName(), asIs.getProxyFileFullName());
            assertEquals(new File(asIs.getFullName()).length(), asIs.getSize());
        }
        Asset onPlatform = find("a-seeded");
        assertEquals(5, onPlatform.getState());
        assertEquals("seeded.jpg", onPlatform.getCloudUri());
        assertEquals(64, onPlatform.getWidth());
        assertTrue(broadcasts().contains("myshare.assettranscoded"));
        assertTrue(broadcasts().contains("myshare.assetuploaded"));
    }

    @Test
    public void preUploadStopDropsContinueUntilTheNextStart() throws Exception {
        // The asset is already in state 1, with proxy width, height, size and name recorded.
        Asset queued = asset("queued", 1, picture("queued.jpg", 2000, 1500));
        queued.setState(1);
        queued.setWidth(1000);
        queued.setHeight(750);
        queued.setSize(Utilities.MAX_PIC_SIZE);
        queued.setProxyFileFullName(CoreUtils.MYSHARE_CACHE_DIRECTORY + "queued.jpg");
        store(link("lq", 0, queued));

        // The first command is stop. continue, given as start id 2, then goes to the service.
        TaskService service = start(PreUploadService.class, command("stop"));
        service.onStartCommand(command("continue"), 0, 2);
        // Idling the handler's looper runs everything queued, so the checks below see what
        // continue did.
        shadowOf(service.mServiceHandler.getLooper()).idle();
        // After stop, continue does nothing: the asset stays in state 1 and no asset is current.
        assertEquals(1, find("queued").getState());
        assertEquals(null, ((PreUploadService) service).mCurrentID);

        // A new start resumes the work and takes the asset to state 2 within the size limit.
        service.onStartCommand(command("start"), 0, 3);
        TestPlatform.waitFor(() -> find("queued").getState() == 2);
        assertTrue(new File(queued.getProxyFileFullName()).length() <= Utilities.MAX_PIC_SIZE);
    }

    @Test
    public void imageCompressTurnsScalesAndCopiesExif() throws Exception {
        // A 400 by 300 picture tagged as turned by 90 degrees, plus a make tag to follow through
        // the copy.
        File in = picture("turned.jpg", 400, 300);
        ExifInterface exif = new ExifInterface(in.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.setAttribute(ExifInterface.TAG_MAKE, "Soltevio");
        exif.saveAttributes();
        File out = new File(in.getParent(), "turned-proxy.jpg");
        // The array starts with a placeholder exception, so a callback that never runs leaves the
        // test failing.
        Exception[] result = {new Exception("not called")};
        ImageCompress compress = new ImageCompress();
        // Asks for 150 by 200 within 8000 bytes. The callback only records the exception.
        compress.setParam(in.getPath(), out.getPath(), 150, 200, 8000, new TransCodeCallback() {
            public void fininishedNotify(Exception e) {
                result[0] = e;
            }

            public boolean isNeedStop() {
                return false;
            }
        });
        // run notifies before it returns, so the result can be read at once.
        compress.run();

        assertEquals(null, result[0]);
        Bitmap proxy = BitmapFactory.decodeFile(out.getPath());
        // Turned, the picture is 300 by 400, and halving that gives 150 by 200.
        assertEquals(150, proxy.getWidth());
        assertEquals(200, proxy.getHeight());
        assertTrue(out.length() <= 8000);
        ExifInterface copied = new ExifInterface(out.getPath());
        assertEquals("Soltevio", copied.getAttribute(ExifInterface.TAG_MAKE));
        // The pixels are already turned, so the copy is tagged normal, while other tags such as
        // the make carry over.
        assertEquals(ExifInterface.ORIENTATION_NORMAL, copied.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
    }

    @Test
    public void assetUploadSendsFilesInPartsAndRegistersThem() throws Exception {
        // 1.5 MB of seeded random bytes, which must go in more than two parts.
        File big = file("big.bin", random(1500000));
        Asset picture = asset("up-pic", 1, picture("up.jpg", 320, 240));
        Asset data = asset("up-data", 8, big);
        // State 2 is where PreUploadService leaves an asset, so both assets are ready to send.
        picture.setState(2);
        data.setState(2);
        store(link("l2", 0, picture, data));

        start(AssetUploadService.class, command("start"));
        TestPlatform.waitFor(() -> find("up-pic").getState() == 5 && find("up-data").getState() == 5);

        Asset uploaded = find("up-data");
        assertTrue(uploaded.getMediaUploadFile().getPartNum() > 2);
        // random(1500000) yields the same bytes again, so this compares the upload with the
        // original.
        assertArrayEquals(random(1500000), get(uploaded.getCloudUri()));
        Asset pictureUp = find("up-pic");
        assertArrayEquals(Files.readAllBytes(new File(pictureUp.getFullName()).toPath()), get(pictureUp.getCloudUri()));
        // A picture's thumbnail is uploaded and registered alongside the main file.
        assertArrayEquals(Files.readAllBytes(new File(pictureUp.getThumbFullName()).toPath()), get(pictureUp.getThumbUri()));
        JSONObject registered = TestPlatform.server().content.assets.get("up-pic");
        assertEquals(pictureUp.getCloudUri(), registered.getString("clouduri"));
        assertEquals(pictureUp.getThumbUri(), registered.getString("thumburi"));
        assertEquals("PICTURE", registered.getString("assettype"));
        assertEquals(uploaded.getCloudUri(), TestPlatform.server().content.assets.get("up-data").getString("clouduri"));
        assertTrue(broadcasts().contains("myshare.assetuploaded"));
        assertFalse(broadcasts().contains("myshare.fail"));
    }

    @Test
    public void linkServiceRegistersFinishedLinksByTypeThenRendersJoinsAndDeletes() throws Exception {
        // Five finished links cover register types 0 to 4. Type 0 registers the link itself and,
        // with an activity id, joins it to that activity. Types 1 and 3 create a new notice and
        // resource. Types 2 and 4 register under the link's own id.
        Link plain = link("lk-0", 0, done("a-seeded"));
        plain.setActivityID("act-1");
        store(plain);
        store(link("lk-1", 1, done("n1")));
        store(link("n-seeded", 2, done("n2")));
        store(link("lk-3", 3, done("r1")));
        store(link("r-seeded", 4, done("r2")));
        // lk-wait still has an asset in state 0, so it is not registered and stays in state 0.
        store(link("lk-wait", 0, done("w1"), asset("w2", 8, file("w2.txt", new byte[10]))));
        // Its asset is in state 5 like the others, yet this link fails and is not registered on
        // the server.
        store(link("lk-bad", 0, done("unregistered")));

        start(LinkService.class, command("start"));
        TestPlatform.waitFor(() -> count("myshare.fail") == 1);

        // Five links succeed, and each one sends a success broadcast and a notification broadcast.
        assertEquals(5, count("myshare.linksucceed"));
        assertEquals(5, count(MessageDef.BROADCAST_ADD_NOTIFICATION_SUCCESS.getName()));
        platform.Content content = TestPlatform.server().content;
        assertTrue(content.links.get("lk-0").getBoolean("rendered"));
        // The link's parameter is JSON whose list names a-seeded first.
        assertEquals("a-seeded", new JSONObject(content.links.get("lk-0").getString("parameter")).getJSONArray("list").getJSONObject(0).getString("title"));
        assertEquals(Collections.singletonList("lk-0"), content.activities.get("act-1"));
        assertEquals("title n-seeded", content.notices.get("n-seeded").getString("title"));
        assertEquals("title r-seeded", content.resources.get("r-seeded").getString("title"));
        // The created notice is the second value in the server's notice map; the first is
        // n-seeded.
        JSONObject created = new ArrayList<>(content.notices.values()).get(1);
        assertEquals("title lk-1", created.getString("title"));
        assertEquals("n1", created.getJSONObject("pictures").getJSONArray("list").getJSONObject(0).getString("assetid"));
        assertEquals("title lk-3", new ArrayList<>(content.resources.values()).get(1).getString("title"));
        assertFalse(content.links.containsKey("lk-bad"));
        Realm realm = realm();
        // Successful links are deleted with their assets and upload files. Only lk-wait and lk-bad
        // remain, with the assets w1, w2 and unregistered and their three upload files.
        assertEquals(2, realm.where(Link.class).findAll().size());
        assertEquals(0, realm.where(Link.class).equalTo("linkID", "lk-wait").findAll().get(0).getState());
        assertTrue(realm.where(Link.class).equalTo("linkID", "lk-bad").findAll().get(0).isFailure());
        assertTrue(find("unregistered").isFailure());
        assertEquals(3, realm.where(Asset.class).findAll().size());
        assertEquals(3, realm.where(UploadFile.class).findAll().size());
    }

    @Test
    public void linkServiceFixStoplinkAndFixallFollowTheirAssets() throws Exception {
        // The asset is failed in state -1 and its link is failed too. The fix command for this
        // link returns both to work.
        Asset repairable = asset("fix-ok", 8, file("ok.txt", new byte[10]));
        repairable.setState(-1);
        repairable.setFailure(true);
        Link ok = link("lf-ok", 0, repairable);
        ok.setFailure(true);
        store(ok);
        // An asset in state -2 is not repaired, so this link ends failed.
        Asset lost = asset("fix-bad", 8, file("bad.txt", new byte[10]));
        lost.setState(-2);
        store(link("lf-bad", 0, lost));
        Asset failed = asset("stop-failed", 8, file("s1.txt", new byte[10]));
        failed.setFailure(true);
        // stop-failed is already failed, while stop-fine is not; the stoplink command names
        // stop-fine.
        store(link("lf-stop", 0, failed, asset("stop-fine", 8, file("s2.txt", new byte[10]))));

        TaskService service = start(LinkService.class, command("fix", "linkid", "lf-ok"));
        service.onStartCommand(command("fix", "linkid", "lf-bad"), 0, 2);
        service.onStartCommand(command("stoplink", "assetid", "stop-fine"), 0, 3);
        // Together, the three commands produce two failure broadcasts and one startall.
        TestPlatform.waitFor(() -> count("myshare.fail") == 2 && count("myshare.startall") == 1);

        assertEquals(0, find("fix-ok").getState());
        assertFalse(find("fix-ok").isFailure());
        Realm realm = realm();
        assertFalse(realm.where(Link.class).equalTo("linkID", "lf-ok").findAll().get(0).isFailure());
        assertEquals(-2, find("fix-bad").getState());
        assertTrue(realm.where(Link.class).equalTo("linkID", "lf-bad").findAll().get(0).isFailure());
        assertTrue(find("stop-fine").isFailure());
        assertTrue(realm.where(Link.class).equalTo("linkID", "lf-stop").findAll().get(0).isFailure());

        // fixall clears failure on the lf-stop link and both its assets, but fix-bad stays failed.
        service.onStartCommand(command("fixall"), 0, 4);
        TestPlatform.waitFor(() -> count("myshare.startall") == 2);
        assertFalse(find("stop-fine").isFailure());
        assertFalse(find("stop-failed").isFailure());
        assertFalse(realm.where(Link.class).equalTo("linkID", "lf-stop").findAll().get(0).isFailure());
        assertTrue(find("fix-bad").isFailure());
    }

    @Test
    public void linkServiceStoplinkStopsAnActiveLink() throws Exception {
        // An active link: its asset is in state 0 and nothing has failed yet.
        store(link("lf-live", 0, asset("live", 8, file("live.txt", new byte[10]))));
        start(LinkService.class, command("stoplink", "assetid", "live"));
        TestPlatform.waitFor(() -> count("myshare.fail") == 1);
        assertTrue(find("live").isFailure());
        assertTrue(realm().where(Link.class).equalTo("linkID", "lf-live").findAll().get(0).isFailure());
    }

    @Test
    public void uploadFailuresMarkTheirAssetsFailedButARepeatedRegistrationDoesNot() throws Exception {
        // The file is deleted after the asset is built, so the upload has nothing to read.
        Asset gone = asset("gone", 8, file("gone.bin", new byte[100]));
        gone.setState(2);
        new File(gone.getFullName()).delete();
        Asset stranger = asset("stranger", 8, file("stranger.bin", new byte[100]));
        stranger.setState(2);
        // Owned by a user other than u1001.
        stranger.setUserID("nobody");
        Asset again = done("a-seeded");
        // Already registered as a-seeded but set back to state 4. Registering it again must bring
        // it to 5 without a failure.
        again.setState(4);
        store(link("lu", 0, gone, stranger, again));

        start(AssetUploadService.class, command("start"));
        TestPlatform.waitFor(() -> count("myshare.fail") == 2);

        // A missing file sends the asset back to state -1 with failure set.
        assertEquals(-1, find("gone").getState());
        assertTrue(find("gone").isFailure());
        // The stranger's asset stays in state 4, failed, and the server has no record of it.
        assertEquals(4, find("stranger").getState());
        assertTrue(find("stranger").isFailure());
        assertFalse(TestPlatform.server().content.assets.containsKey("stranger"));
        TestPlatform.waitFor(() -> find("a-seeded").getState() == 5);
        assertFalse(find("a-seeded").isFailure());
        List<String> failed = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            failed.add(intent.getStringExtra("assetid"));
        }
        // Failure broadcasts carry the failing asset's id under assetid.
        assertTrue(failed.containsAll(Arrays.asList("gone", "stranger")));
    }

    @Test
    public void uploadMarksAnAssetWithoutAFileToSendForRepair() throws Exception {
        Asset pathless = asset("pathless", 8, file("pathless.bin", new byte[100]));
        pathless.setState(2);
        // The upload record's path is emptied while the file itself still exists.
        pathless.getMediaUploadFile().setPathName("");
        store(link("lp", 0, pathless));
        start(AssetUploadService.class, command("start"));
        TestPlatform.waitFor(() -> find("pathless").isFailure());
        // State -1 with failure set is the case UploadRulesTest shows Asset.fix returning to 0
        // when the file and mob id check out.
        assertEquals(-1, find("pathless").getState());
    }

    @Test
    public void preUploadFailuresMarkTheirAssetsFailed() throws Exception {
        // A type 1 asset whose file is 400000 random bytes, which cannot be decoded as a picture.
        // It fails and stays in state 1.
        store(link("lb", 0, asset("broken", 1, file("broken.jpg", random(400000)))));
        TaskService service = start(PreUploadService.class, command("start"));
        TestPlatform.waitFor(() -> find("broken").isFailure());
        assertEquals(1, find("broken").getState());

        // Only 50 blocks are free and available, about 200 KB at 4096 bytes a block.
        ShadowStatFs.registerStats(CoreUtils.EXTERNAL_STORAGE_DIRECTORY, 100000, 50, 50);
        store(link("ls", 0, asset("roomless", 1, picture("roomless.jpg", 2000, 1500)), asset("other", 8, file("o.txt", new byte[5]))));
        service.onStartCommand(command("start"), 0, 2);
        TestPlatform.waitFor(() -> count("myshare.fail") == 1);
        // Lack of room fails every asset of the link, including the small file, with one failure
        // broadcast. The picture stays in state 0, and the service shows its storage message as a
        // toast.
        assertTrue(find("roomless").isFailure());
        assertTrue(find("other").isFailure());
        assertEquals(0, find("roomless").getState());
        assertEquals("存储空间不足", ShadowToast.getTextOfLatestToast());
    }
}
