/*
 * Checks the hot-patch flow end to end: a temporary copy of the server's data advertises one patch
 * whose MD5 matches the given bytes, the rig starts on that data, and FlutterPatchManager is asked
 * for the file. The first call returns null, and a path comes back only after the storage key has
 * been written; once the file's content is changed, the hash check must refuse it and delete it.
 * tearDown clears the data property, which is shared by the whole JVM, so later tests run on the
 * default data.
 */
package app.hotfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalroria.app.music.AppTestRig;
import com.jalroria.app.music.FlutterPatchHeaderProvider;
import com.jalroria.lib.storage.kv.StorageManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.stream.Stream;

import stubs.server.BackendServer;

/**
 * The Flutter patch as MusicApplication's start reads it (getFlutterPatchFile), over a stand-in
 * server whose support/getPatchInfo offers one patch for this app version in the public bucket.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterPatchManagerTest {
    private final AppTestRig rig = new AppTestRig();

    /** A copy of the server's data that offers the patch. */
    private Path dataWithPatch(byte[] patch) throws Exception {
        Path from = Paths.get("stubs/server-data");
        Path to = Files.createTempDirectory("backend-data");
        // Files.walk lists each directory before its contents, so target directories exist before
        // any file is copied into them; the try block closes the stream.
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(f, target);
                }
            }
        }
        JsonObject store = JsonParser.parseString(Files.readString(to.resolve("store.json"))).getAsJsonObject();
        // Hex MD5 padded to 32 digits; BigInteger(1, ...) reads the digest as unsigned, so a first
        // byte of 0x00 or above 0x7f still gives the right digits.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(patch)));
        store.add("patchInfo", JsonParser.parseString("{\"id\":\"p7\",\"hash\":\"" + md5
                + "\",\"patchPath\":\"/flutter/libapp-p7.so\",\"appVersionList\":[\"1.0.0\"]}"));
        Files.writeString(to.resolve("store.json"), store.toString());
        // The file goes to oss/<publicBucket>/flutter/libapp-p7.so so that the patchPath
        // /flutter/libapp-p7.so resolves inside the public bucket.
        Path bucket = to.resolve("oss").resolve(store.getAsJsonObject("settings").get("publicBucket").getAsString()).resolve("flutter");
        Files.createDirectories(bucket);
        Files.write(bucket.resolve("libapp-p7.so"), patch);
        return to;
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
        System.clearProperty(BackendServer.DATA_PROPERTY);
    }

    @Test
    public void patchIsDownloadedUsedAndReportedAndABrokenOneIsRefused() throws Exception {
        // The data directory is set before the rig starts.
        System.setProperty(BackendServer.DATA_PROPERTY, dataWithPatch("patch p7".getBytes(StandardCharsets.UTF_8)).toString());
        rig.start();

        // Nothing has been downloaded yet, so the first call is expected to return null.
        assertNull(FlutterPatchManager.INSTANCE.getAndUpdateFlutterPatchFile());
        AppTestRig.waitFor(() -> StorageManager.Companion.getInstance().get("key_flutter_patch_storage") != null);

        String patch = FlutterPatchManager.INSTANCE.getAndUpdateFlutterPatchFile();
        assertNotNull(patch);
        assertEquals("patch p7", new String(Files.readAllBytes(Paths.get(patch)), StandardCharsets.UTF_8));
        assertEquals("p7", new FlutterPatchHeaderProvider().createHeader().getValue());

        // Rewriting the content changes its MD5, so the file no longer matches the hash in
        // patchInfo.
        Files.writeString(Paths.get(patch), "tampered");
        assertNull(FlutterPatchManager.INSTANCE.getAndUpdateFlutterPatchFile());
        assertFalse(new File(patch).exists());
    }
}
