/*
 * Checks FileUtils.extractCoursewareFiles on two archives built at run time. A ZIP_STANDARD
 * encrypted archive gives the absolute paths of the extracted files, with the xml first. A plain
 * archive gives null.
 */
package app.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Courseware archives: only a password-protected zip is opened; its xml comes before its mid. */
public class FileUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds an archive holding score.mid and score.xml, encrypted only when a password is given.
     */
    private File zip(String name, String password) throws Exception {
        File xml = tmp.newFile("score.xml");
        File mid = tmp.newFile("score.mid");
        Files.write(xml.toPath(), "<score/>".getBytes(StandardCharsets.UTF_8));
        Files.write(mid.toPath(), new byte[]{'M', 'T', 'h', 'd'});
        ZipParameters parameters = new ZipParameters();
        if (password != null) {
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        }
        File zip = new File(tmp.getRoot(), name);
        // The mid is added before the xml, so the xml-first result checked below comes from the
        // extractor, not from the order in the archive.
        new ZipFile(zip, password == null ? null : password.toCharArray()).addFiles(Arrays.asList(mid, xml), parameters);
        // The sources are deleted so that a later call can create score.xml and score.mid again,
        // because TemporaryFolder.newFile fails on an existing file.
        xml.delete();
        mid.delete();
        return zip;
    }

    @Test
    public void extractsEncryptedCoursewareAndRefusesPlainZip() throws Exception {
        File dest = new File(tmp.getRoot(), "out");
        ArrayList<String> files = FileUtils.INSTANCE.extractCoursewareFiles(zip("ware.zip", "pw"), dest.getPath(), "pw");
        assertEquals(Arrays.asList(new File(dest, "score.xml").getAbsolutePath(), new File(dest, "score.mid").getAbsolutePath()), files);
        assertEquals("<score/>", new String(Files.readAllBytes(new File(dest, "score.xml").toPath()), StandardCharsets.UTF_8));

        // A separate output folder keeps the first extraction's files from affecting this result.
        assertNull(FileUtils.INSTANCE.extractCoursewareFiles(zip("plain.zip", null), new File(tmp.getRoot(), "out2").getPath(), "pw"));
    }
}
