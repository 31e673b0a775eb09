/*
 * Tests rules on the stored model and on UploadAction without running any service. It covers which
 * failed assets Asset.fix returns to work, and how Link derives finished, failed and progress from
 * its assets and thumb. It also covers how UploadAction cuts a file into parts, records its place
 * in the UploadFile and resumes from it. Objects are saved with UploadServicesTest.store, and
 * later changes are made on the stored copies inside Realm transactions.
 */
package com.soltevio.myshare.uploadservice;

import static com.soltevio.myshare.uploadservice.UploadServicesTest.asset;
import static com.soltevio.myshare.uploadservice.UploadServicesTest.done;
import static com.soltevio.myshare.uploadservice.UploadServicesTest.file;
import static com.soltevio.myshare.uploadservice.UploadServicesTest.link;
import static com.soltevio.myshare.uploadservice.UploadServicesTest.random;
import static com.soltevio.myshare.uploadservice.UploadServicesTest.realm;
import static com.soltevio.myshare.uploadservice.UploadServicesTest.store;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.soltevio.myshare.utils.CorePlatformAPI;
import com.soltevio.xiaoqiaoschool.TestPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import io.realm.Realm;

/** The rules the upload services rest on: Asset.fix, Link's state rules, UploadAction's parts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadRulesTest {

    /**
     * Builds, without storing it, a type 8 asset over a 3-byte file in the given state, with its
     * failure flag set.
     */
    private static Asset failing(String id, int state) throws Exception {
        Asset asset = asset(id, 8, file(id + ".txt", new byte[3]));
        asset.setState(state);
        asset.setFailure(true);
        return asset;
    }

    @Test
    public void assetFixRepairsOnlyWhatItCanCheck() throws Exception {
        // The six cases are: failed in state 2; state -1; state -1 with its file deleted; state -1
        // with an empty mob id; state -2; and an asset stored, then removed.
        Asset uploading = store(failing("uploading", 2));
        Asset held = store(failing("held", -1));
        Asset fileless = store(failing("fileless", -1));
        new File(fileless.getFullName()).delete();
        Asset noMob = failing("nomob", -1);
        noMob.setMobID("");
        noMob = store(noMob);
        Asset bad = store(failing("bad", -2));
        Asset removed = store(failing("removed", 2));
        Realm realm = realm();
        realm.beginTransaction();
        // Every Asset.fix call runs inside one open write transaction, because it changes the
        // assets it is given.
        removed.removeFromRealm();
        // true means the asset can go on: null is accepted, and so are the two assets whose file
        // and mob id check out.
        assertTrue(Asset.fix(null));
        assertTrue(Asset.fix(uploading));
        assertTrue(Asset.fix(held));
        // A missing file, an empty mob id, state -2 or a removed object each give false.
        assertFalse(Asset.fix(fileless));
        assertFalse(Asset.fix(noMob));
        assertFalse(Asset.fix(bad));
        assertFalse(Asset.fix(removed));
        realm.commitTransaction();

        // A kept asset loses its failure flag. State 2 stays 2, while -1 goes back to 0.
        assertEquals(2, uploading.getState());
        assertFalse(uploading.isFailure());
        assertEquals(0, held.getState());
        assertFalse(held.isFailure());
        // Each asset that gave false ends in state -2 with failure set.
        for (Asset failed : new Asset[] {fileless, noMob, bad}) {
            assertEquals(-2, failed.getState());
            assertTrue(failed.isFailure());
        }
    }

    @Test
    public void linkFinishesFailsAndProgressesByItsAssets() throws Exception {
        // half is moved back to state 2 with 300 of 600 units sent; thumb has sent all 100 of 100.
        Asset half = done("half");
        half.setState(2);
        half.setUploadTotalWorkCapacity(600);
        half.setUploadFinishedWorkCapacity(300);
        Asset thumb = done("thumb");
        thumb.setUploadTotalWorkCapacity(100);
        thumb.setUploadFinishedWorkCapacity(100);
        Link link = link("rules", 0, half, thumb);
        // The thumb is also the list's second entry.
        link.setThumbAsset(thumb);
        link.setState(1);
        link = store(link);
        Link empty = store(link("empty", 0));

        // A link without assets counts as finished.
        assertTrue(Link.isFinished(empty));
        assertFalse(Link.isFinished(link));
        assertFalse(Link.isFailure(link));
        // the thumb is also in the list and counts once: 4 + 92 * 400 / 700
        assertEquals(4 + 92 * 400 / 700, Link.getProgress(link));

        Realm realm = realm();
        realm.beginTransaction();
        // After the first asset is set to state 5 and the view type to packageonly, the link is
        // finished and its progress is half the earlier figure: 56 / 2 = 28.
        link.getAssetList().get(0).setState(5);
        link.setViewType("packageonly");
        realm.commitTransaction();
        assertTrue(Link.isFinished(link));
        assertEquals((4 + 92 * 400 / 700) / 2, Link.getProgress(link));

        realm.beginTransaction();
        // A failed thumb makes the whole link failed.
        link.getThumbAsset().setFailure(true);
        realm.commitTransaction();
        assertTrue(Link.isFailure(link));

        realm.beginTransaction();
        link.getThumbAsset().removeFromRealm();
        // cancelTransaction undoes the removal, so the thumb stays valid and the list keeps two
        // entries.
        realm.cancelTransaction();
        assertTrue(link.getThumbAsset().isValid());
        assertEquals(2, link.getAssetList().size());

        realm.beginTransaction();
        link.getThumbAsset().removeFromRealm();
        // A committed removal clears the thumb reference and shrinks the list to one. With the
        // failed asset gone, the link is no longer failed.
        realm.commitTransaction();
        assertEquals(null, link.getThumbAsset());
        assertEquals(1, link.getAssetList().size());
        assertFalse(Link.isFailure(link));
    }

    @Test
    public void uploadActionKeepsPartSizeAndResumesFromTheStoredPart() throws Exception {
        TestPlatform.server();
        // Takes an upload URL from the platform's JSON reply; all three uploads below send to it.
        String oss = CorePlatformAPI.getOssUploadUrl("YOUR_ACCESS_TOKEN", "", "", "android new", "").getJson().getString("uploadurl");
        // 250000 bytes at 50000 per part makes five parts.
        byte[] data = random(250000);
        // The trailing 1 is the stored part number, as the fresh upload below shows with 0.
        UploadFile part = store(new UploadFile("", "resume.bin", file("resume.bin", data).getPath(), "", 0, 1, "", ""));
        Realm realm = realm();

        UploadAction first = new UploadAction(realm, part, oss, false, 50000);
        // The first advance returns 0. After the second, 50000 of 250000 bytes (0.2) are recorded,
        // together with part 2 and the part size.
        assertEquals(0, first.advance(), 0);
        assertEquals(0.2, first.advance(), 1e-9);
        assertEquals(50000, part.getFileBeginIndex());
        assertEquals(2, part.getPartNum());
        assertEquals(50000, part.getBestPartSize());

        // as after a restart: a new action goes on from the stored part, with the stored size
        UploadAction resumed = new UploadAction(realm, part, oss, false, 1);
        double rate;
        while ((rate = resumed.advance()) <= 1) {
            assertEquals(part.getFileBeginIndex() / 250000.0, rate, 1e-9);
        }
        assertEquals(2, rate, 0);
        // Five parts were sent in all, so the next part number is 6.
        assertEquals(6, part.getPartNum());
        assertArrayEquals(data, UploadServicesTest.get(resumed.endUpload()));
        // A second endUpload gives the same URL, and it matches the one stored in the UploadFile.
        assertEquals(part.getFileUrl(), resumed.endUpload());

        // a part the store refuses drops the part size to 100 KB
        UploadFile lost = store(new UploadFile("lost.bin", "lost.bin", file("lost.bin", data).getPath(), "no-such-upload", 0, 1, "", ""));
        assertEquals(-1, new UploadAction(realm, lost, oss, false, 50000).advance(), 0);
        assertEquals(100 * 1024, lost.getBestPartSize());
        assertEquals(0, lost.getFileBeginIndex());

        // a fresh upload, its stored part number still 0, sends its first part as part 1
        UploadFile fresh = store(new UploadFile("", "fresh.bin", file("fresh.bin", data).getPath(), "", 0, 0, "", ""));
        UploadAction action = new UploadAction(realm, fresh, oss, false, 50000);
        // The loop runs until advance leaves the range 0 to 1, and it must end on 2, not -1.
        while ((rate = action.advance()) >= 0 && rate <= 1) {
        }
        assertEquals(2, rate, 0);
        assertArrayEquals(data, UploadServicesTest.get(action.endUpload()));
    }
}
