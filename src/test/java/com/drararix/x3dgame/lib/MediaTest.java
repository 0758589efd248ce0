/*
 * Checks camera capture, gallery picking, image resizing, saving to the gallery, voice input and
 * voice-message playback, as the engine calls them on the launched activity. start launches with a
 * chosen set of granted permissions and clears the log, so a test can leave out CAMERA or
 * RECORD_AUDIO to reach the permission paths. Started-for-result intents are read back with
 * started and answered through receiveResult. Picked paths are taken from OnPickImage engine
 * messages. The Media provider, set up under the "media" authority, turns each inserted picture
 * into a cache file so it can be decoded afterwards.
 */
package com.drararix.x3dgame.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.drararix.testing.GameTestBase;
import com.drararix.x3dgame.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Photos, voice input and voice messages, as the engine calls them. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest extends GameTestBase {

    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    /** MediaStore stand-in: inserted pictures go to files under the cache. */
    public static class Media extends ContentProvider {
        /**
         * One file per accepted insert, in insert order; a file's index is also the last segment
         * of its Uri.
         */
        final List<File> files = new ArrayList<>();
        /**
         * When true, insert returns null, which makes a gallery save fail.
         */
        boolean refuse;

        @Override public boolean onCreate() { return true; }
        /** A new content Uri for a file (a plain stream: closing a ParcelFileDescriptor fails on Java 17). */
        @Override public Uri insert(Uri uri, ContentValues values) {
            if (refuse) {
                return null;
            }
            // Names follow the current count: the first insert makes media0 and returns the given
            // Uri with "/0" appended.
            File file = new File(getContext().getCacheDir(), "media" + files.size());
            files.add(file);
            Uri item = Uri.withAppendedPath(uri, "" + (files.size() - 1));
            // Opening an output stream on the returned Uri then writes into the backing file.
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(item, () -> {
                try {
                    return new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    // The supplier cannot throw the checked exception, so it is rethrown as an
                    // AssertionError to fail the test.
                    throw new AssertionError(e);
                }
            });
            return item;
        }
        /**
         * Reports one row changed for any update.
         */
        @Override public int update(Uri uri, ContentValues values, String sel, String[] args) { return 1; }
        @Override public int delete(Uri uri, String sel, String[] args) { return 0; }
        @Override public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
    }

    private void start(String... permissions) {
        launch(permissions);
        ShadowLog.clear();
    }

    /**
     * Writes a w by h JPEG under the cache directory and returns the file.
     */
    private File picture(String name, int w, int h) throws IOException {
        File file = new File(activity.getCacheDir(), name);
        draw(new FileOutputStream(file), w, h);
        return file;
    }

    private static void draw(OutputStream out, int w, int h) throws IOException {
        // The stream passed in is closed by this block even if compress throws.
        try (OutputStream o = out) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
    }

    /** The picture path in the i-th message to the engine, which must be OnPickImage. */
    private static String picked(int i) {
        String m = engineMessages().get(i);
        assertTrue(m, m.startsWith("GameMain.OnPickImage("));
        // 21 is the length of "GameMain.OnPickImage("; dropping it and the final ")" leaves the
        // path.
        return m.substring(21, m.length() - 1);
    }

    /** The activity last started for requestCode, if any, since the last call. */
    private IntentForResult started(int requestCode) {
        IntentForResult last = null;
        // Drains every started-for-result entry and keeps the last one with the matching code, so
        // the next call sees only newer starts; the result is null when none matched.
        for (IntentForResult r; (r = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            last = r.requestCode == requestCode ? r : last;
        }
        return last;
    }

    @Test
    public void cameraAndGalleryPathsReachEngine() throws IOException {
        start(WRITE, PHONE, Manifest.permission.CAMERA);
        activity.openCamera();
        IntentForResult camera = started(9001);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(activity.getPackageName() + ".fileprovider", output.getAuthority());
        // Writes a 7 by 5 JPEG into the cache under the output Uri's last segment, as the camera
        // would, and the reported path must decode to that width.
        draw(new FileOutputStream(new File(activity.getCacheDir(), output.getLastPathSegment())), 7, 5);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        assertEquals(7, BitmapFactory.decodeFile(picked(0)).getWidth());

        activity.openPhotoLibrary();
        IntentForResult pick = started(9002);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A cancelled pick sends nothing, so the count stays at the single camera message.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, engineMessages().size());
        File pic = picture("p.jpg", 8, 6);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        // A successful pick reports a path whose file has the same length as the chosen picture.
        assertEquals(pic.length(), new File(picked(1)).length());
    }

    @Test
    public void takePhotoGoesThroughImagePicker() throws IOException {
        start(WRITE, PHONE, Manifest.permission.CAMERA);
        // TakePhoto("") starts ImagePicker, which, once built from that intent, starts the gallery
        // pick itself with code 9002; the result sent to the picker produces OnPickImage and
        // finishes the picker.
        activity.TakePhoto("");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePicker.class.getName(), intent.getComponent().getClassName());
        ImagePicker picker = Robolectric.buildActivity(ImagePicker.class, intent).setup().get();
        IntentForResult pick = started(9002);
        File pic = picture("q.jpg", 4, 4);
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        assertEquals(pic.length(), new File(picked(0)).length());
        assertTrue(picker.isFinishing());

        // A "type" extra of "camera" makes the picker start image capture instead.
        intent.putExtra("type", "camera");
        picker = Robolectric.buildActivity(ImagePicker.class, intent).setup().get();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started(9001).intent.getAction());
    }

    @Test
    public void cameraPermissionAskedFirst() {
        start(WRITE, PHONE);
        // Without CAMERA, openCamera starts nothing; a denial shows the camera toast, and a
        // granted result for 1001 then starts the capture.
        activity.openCamera();
        assertNull(started(9001));
        activity.onRequestPermissionsResult(1001, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.deny_camera_permission), ShadowToast.getTextOfLatestToast());
        assertNull(started(9001));
        activity.onRequestPermissionsResult(1001, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(started(9001));

        // For TakePhoto("camera"), a granted 1001 result starts no capture on the activity and
        // leaves an ImagePicker start whose type extra is "camera".
        activity.TakePhoto("camera");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(1001, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(started(9001));
        assertEquals("camera", shadowOf(activity).getNextStartedActivity().getStringExtra("type"));
    }

    @Test
    public void resizeJpegImageWritesScaledJpeg() throws IOException {
        start(WRITE, PHONE);
        String save = new File(activity.getCacheDir(), "small.jpg").getPath();
        // 200x100 is resized to exactly 50x30 at quality 80, so the 2:1 aspect ratio is not kept.
        assertTrue(activity.resizeJpegImage(picture("big.jpg", 200, 100).getPath(), save, 50, 30, 80));
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // inJustDecodeBounds fills only outWidth and outHeight, without decoding pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(save, opts);
        assertEquals(Arrays.asList(50, 30), Arrays.asList(opts.outWidth, opts.outHeight));
    }

    @Test
    public void updatePhotoSavesToGallery() throws IOException {
        start(WRITE, PHONE);
        // The "media" authority matches MediaStore's, so the activity's gallery inserts reach this
        // provider.
        Media media = Robolectric.setupContentProvider(Media.class, "media");
        File pic = picture("shot.jpg", 10, 10);
        activity.updatePhoto(pic.getPath());
        idle();
        assertEquals("截图已保存到相册中", ShadowToast.getTextOfLatestToast());
        // The saved copy lands in the provider's first file and decodes at the original width of
        // 10.
        assertEquals(10, BitmapFactory.decodeFile(media.files.get(0).getPath()).getWidth());
        // With inserts refused, the second save shows no toast, so the total stays at the one from
        // the first save.
        media.refuse = true;
        activity.updatePhoto(picture("shot2.jpg", 10, 10).getPath());
        idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void voiceInput() throws IOException {
        start(WRITE, PHONE, Manifest.permission.RECORD_AUDIO);
        File clip = new File(activity.getCacheDir(), "voice.amr");
        // VoiceStart then VoiceStop sends OnVoiceFinish with the path that was set.
        activity.VoiceSetPath(clip.getPath());
        activity.VoiceStart();
        activity.VoiceStop();
        assertEquals(Collections.singletonList("GameMain.OnVoiceFinish(" + clip.getPath() + ")"), engineMessages());
        activity.VoiceStart();
        // A file is created at the clip path; VoiceCancel deletes it and sends no message.
        assertTrue(clip.createNewFile());
        activity.VoiceCancel();
        assertFalse(clip.exists());
        assertEquals(1, engineMessages().size());
    }

    @Test
    public void voiceMessagesRecordAndPlay() {
        start(WRITE, PHONE, Manifest.permission.RECORD_AUDIO);
        String path = new File(activity.getCacheDir(), "msg.amr").getPath();
        activity.startRecord(path);
        activity.stopRecord();
        assertEquals(Collections.singletonList("GameMain.OnRecordFinish(" + path + ")"), engineMessages());

        // Registering 1000 ms of media for this path lets the shadow player prepare; after 1100 ms
        // playback has ended and OnPlayRecordFinish carries the tag.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        activity.playRecord(path, "t1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("GameMain.OnPlayRecordFinish(t1)", engineMessages().get(1));
        activity.playRecord(path, "t2");
        // endRecord stops the second playback before it ends, so no finish message arrives even
        // after 2000 ms.
        activity.endRecord();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(2, engineMessages().size());
    }

    @Test
    public void recordingAsksPermissionFirst() {
        start(WRITE, PHONE);
        // Without RECORD_AUDIO, none of these calls sends a message, and startRecord requests the
        // permission under code 1103.
        activity.VoiceStart();
        activity.VoiceStop();
        activity.startRecord(new File(activity.getCacheDir(), "x.amr").getPath());
        assertEquals(1103, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.stopRecord();
        assertEquals(Collections.emptyList(), engineMessages());
        String deny = activity.getString(R.string.deny_record_permission);
        for (int code : new int[]{1002, 1103}) {
            // Clears earlier toasts so that each of codes 1002 and 1103 must show the denial toast
            // by itself.
            ShadowToast.reset();
            activity.onRequestPermissionsResult(code, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
            assertEquals(deny, ShadowToast.getTextOfLatestToast());
        }
    }
}
