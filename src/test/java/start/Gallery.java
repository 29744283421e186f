package start;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * The start's device gallery: a photo and a video in shared storage (DCIM/Camera), listed by the media provider
 * (authority "media") as a phone's MediaStore lists them: one table of files with the columns pickers read, answering
 * the SQL selection, sort and limit they send, for external/file and the images, video and audio tables, and opening
 * each row's file by its content URI.
 */
public class Gallery extends ContentProvider {
    private final SQLiteDatabase db = SQLiteDatabase.create(null);

    /** Makes the files and registers the provider (Robolectric resets registrations at each test). */
    static void install() throws IOException {
        Gallery gallery = Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        // A photo: an orange to blue gradient with a white disc.
        Bitmap photo = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new LinearGradient(0, 0, 160, 160, Color.rgb(0xF5, 0x8A, 0x1F), Color.rgb(0x1F, 0x6F, 0xF5), Shader.TileMode.CLAMP));
        canvas.drawPaint(paint);
        paint.setShader(null);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(80, 80, 40, paint);
        File picture = new File(camera, "IMG_20261217_101500.jpg");
        try (OutputStream os = new FileOutputStream(picture)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        gallery.add(picture, "image/jpeg", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, 160, 160, 0);
        // A video of 8 s, 640x360: an MP4 with its movie header and no frames; the device's decoder gives the photo as
        // its frame (at 1 µs, where getFrameAtTime() without a time looks) and those sizes.
        File video = new File(camera, "VID_20261217_101000.mp4");
        writeMp4(video, 8000);
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, photo);
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        gallery.add(video, "video/mp4", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, 640, 360, 8000);
    }

    /** ftyp, moov with an mvhd declaring the length (timescale 1000), and 4 KB of empty media data. */
    private static void writeMp4(File file, int durationMs) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(20);
            out.writeBytes("ftypisom");
            out.writeInt(0x200);
            out.writeBytes("isom");
            out.writeInt(116);
            out.writeBytes("moov");
            out.writeInt(108);
            out.writeBytes("mvhd");
            out.writeInt(0); // version, flags
            out.writeInt(0); // created
            out.writeInt(0); // modified
            out.writeInt(1000);
            out.writeInt(durationMs);
            out.writeInt(0x10000); // rate 1.0
            out.writeShort(0x100); // volume 1.0
            out.write(new byte[10]);
            for (int m : new int[]{0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) out.writeInt(m);
            out.write(new byte[24]);
            out.writeInt(2); // next track id
            out.writeInt(8 + 4096);
            out.writeBytes("mdat");
            out.write(new byte[4096]);
        }
    }

    private void add(File file, String mime, int mediaType, int width, int height, long durationMs) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, mediaType);
        row.put(MediaStore.MediaColumns.WIDTH, width);
        row.put(MediaStore.MediaColumns.HEIGHT, height);
        row.put(MediaStore.MediaColumns.DURATION, durationMs);
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        // As Android does: the bucket is the folder, its id the hash of the folder's lower-case path.
        row.put(MediaStore.MediaColumns.BUCKET_ID, file.getParent().toLowerCase().hashCode());
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        row.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        db.insert("files", null, row);
    }

    @Override
    public boolean onCreate() {
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, media_type INTEGER, width INTEGER,"
                + " height INTEGER, duration INTEGER, _size INTEGER, bucket_id INTEGER, bucket_display_name TEXT,"
                + " _display_name TEXT, date_added INTEGER, date_modified INTEGER)");
        return true;
    }

    /** The rows a URI names: external/file (all), external/images|video|audio/media by type, with /ID one row. */
    private static String where(Uri uri, String selection) {
        String where = "1";
        java.util.List<String> path = uri.getPathSegments();
        if (path.size() > 1 && path.get(1).equals("images")) where = "media_type=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        if (path.size() > 1 && path.get(1).equals("video")) where = "media_type=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        if (path.size() > 1 && path.get(1).equals("audio")) where = "media_type=" + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) where += " AND _id=" + last;
        return selection == null || selection.isEmpty() ? where : where + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
        if (args == null) args = Bundle.EMPTY;
        if (uri.getPath().contains("/thumbnails")) return new MatrixCursor(projection);
        return db.query("files", projection, where(uri, args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION)),
                args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS), null, null,
                args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER), args.getString(ContentResolver.QUERY_ARG_SQL_LIMIT));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No thumbnails were made (a picker then decodes the file itself).
        if (uri.getPath().contains("/thumbnails")) return new MatrixCursor(projection);
        return db.query("files", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor c = query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor c = query(uri, new String[]{MediaStore.MediaColumns.MIME_TYPE}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
