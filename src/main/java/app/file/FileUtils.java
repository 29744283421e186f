/*
 * Deletes a file or a whole directory tree. It also unpacks a password-protected zip courseware
 * archive with zip4j and reports the first .xml and .mid files found at the top of the
 * destination, using the two filename filters in this package to pick them out.
 */
package app.file;

import java.io.File;
import java.util.ArrayList;

import net.lingala.zip4j.exception.ZipException;

public final class FileUtils {

    private FileUtils() {
    }

    public static final FileUtils INSTANCE = new FileUtils();

    /**
     * Returns quietly for a null, empty or missing path. Delete results are ignored, so a child
     * that cannot be removed leaves its parent directory in place as well.
     */
    public static void deleteDirectory(String path) {
        if (path == null || path.length() == 0) {
            return;
        }

        File dir = new File(path);

        if (!dir.exists()) {
            return;
        }

        if (dir.isFile()) {
            dir.delete();
            return;
        }

        File[] files = dir.listFiles();

        // listFiles returns null on an I/O error. Both null and empty fall through to deleting the
        // directory itself.
        if (files == null || files.length == 0) {
            dir.delete();
            return;
        }

        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                deleteDirectory(file.getAbsolutePath());
            }
        }
        dir.delete();
    }

    // 如果两个都返回,那么xml 在前
    public static ArrayList<String> extractCoursewareFiles(File sourceFile, String destDir, String pwd) {
        // Returns null when the archive is not a valid zip, is not encrypted, or extraction throws
        // ZipException. Otherwise it returns zero to two absolute paths, with the xml path before
        // the mid path. A destDir that exists as a plain file throws IllegalArgumentException.
        try {
            ArrayList<String> coursewareFiles = new ArrayList<String>();
            File file = new File(destDir);
            if (file.exists() && !file.isDirectory()) {
                throw new IllegalArgumentException("destDir must be a directory");
            }
            //如果指定目标文件夹不存在，创建
            if (!file.exists()) {
                file.mkdirs();
            }

            net.lingala.zip4j.ZipFile zipFile = new net.lingala.zip4j.ZipFile(sourceFile);
            // An archive without encryption is never extracted.
            if (!zipFile.isValidZipFile() || !zipFile.isEncrypted()) {
                return null;
            }

            // pwd must not be null, since toCharArray is called on it directly.
            char[] ch = pwd.toCharArray();
            zipFile.setPassword(ch);
            try {
                zipFile.extractAll(destDir);

                // Only the top level of destDir is scanned, and only the first match in listFiles
                // order is kept. An empty match adds nothing.
                File[] xmlFiles = file.listFiles(XmlFileFilter.INSTANCE);

                if (xmlFiles.length != 0 && xmlFiles[0].length() > 0) {
                    coursewareFiles.add(xmlFiles[0].getAbsolutePath());
                }

                File[] midFiles = file.listFiles(MidFileFilter.INSTANCE);

                if (midFiles.length != 0 && midFiles[0].length() > 0) {
                    coursewareFiles.add(midFiles[0].getAbsolutePath());
                }

                return coursewareFiles;

            } catch (ZipException e) {
                e.printStackTrace();
            }

            return null;
        } catch (Throwable thrown) {
            // zip calls may declare checked exceptions; pass them on unchanged
            throw rethrow(thrown);
        }
    }

    /**
     * Throws any throwable without wrapping it, so zip4j's checked exceptions escape the method
     * unchanged.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
