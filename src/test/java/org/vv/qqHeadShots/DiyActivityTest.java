/*
 * Drives DiyActivity under Robolectric: it starts the activity, clicks its buttons and answers
 * each intent it starts with receiveResult. It also writes the pictures an album, camera or crop
 * app would produce to the URIs those intents carry. Results that arrive later are awaited with
 * waitFor, which idles the main looper between checks. Tests read and set the activity's fields
 * (headFile, finalHeadFile, cropImageFile, ivHead and the buttons) directly, so those fields must
 * stay reachable from this package.
 */
package org.vv.qqHeadShots;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.FileProvider;

import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.vv.business.ImageUtils;
import org.vv.image.filter.main.ImageFilters;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiyActivityTest {
    /**
     * Must equal the FileProvider authority the activity uses, since camera output and shared URIs
     * are compared against it.
     */
    private static final String AUTHORITY = "org.vv.qqHeadShots.fileprovider";

    @After
    public void clearFileProviderCache() throws Exception {
        // FileProvider keeps each authority's roots in a static map, but every test has its own files dir.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so it is reached by reflection. Once cleared, the next getUriForFile
        // builds its roots from the new test's directories instead of the previous one's.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private DiyActivity start() {
        // setup() runs create, start, resume and makes the activity visible, so its views are
        // attached and clickable.
        return Robolectric.buildActivity(DiyActivity.class).setup().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 1000 times with a 10 ms sleep, about ten seconds. The sleep lets other
        // threads progress, and idling runs what they posted to the main thread. The final
        // assertTrue fails the test on timeout.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** A picture whose four quarters differ, so crops and filters show. */
    private static Bitmap photo(int width, int height) {
        // Left and right halves differ in red and top and bottom halves in green, so a crop,
        // rounding or filter shows up in some pixel.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                bitmap.setPixel(x, y, Color.rgb(x < width / 2 ? 220 : 40, y < height / 2 ? 180 : 60, 120));
        return bitmap;
    }

    private static void write(Uri uri, Bitmap bitmap) throws Exception {
        // Goes through the content resolver so bytes reach content and FileProvider URIs the same
        // way a picker, camera or crop app would write them.
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Waits until iv_head shows another image than before. */
    private static void waitForNewHead(DiyActivity activity, Drawable before) throws InterruptedException {
        // Compares drawable identity, so any newly set drawable counts even if its pixels match
        // the old one.
        waitFor(() -> activity.ivHead.getDrawable() != null && activity.ivHead.getDrawable() != before);
    }

    /** Plays the album and the system crop; returns the crop request. */
    private Intent headFromAlbum(DiyActivity activity) throws Exception {
        // Taken before the click so waitForNewHead can tell the new head from whatever was shown.
        Drawable before = activity.ivHead.getDrawable();
        activity.btnFromAlbum.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // Answers the picker as the document picker would; the activity must then start the system
        // crop on that URI.
        shadowOf(activity).receiveResult(picker, RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(1, crop.getIntExtra("aspectX", 0));
        assertEquals(1, crop.getIntExtra("aspectY", 0));
        // The square side is read from the crop's outputX, so the written picture has exactly the
        // size the activity asked for.
        int size = crop.getIntExtra("outputX", 0);
        // Plays the crop app: the picture goes to the EXTRA_OUTPUT URI, and RESULT_OK comes with
        // no data, since the activity must read that URI.
        write(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT), photo(size, size));
        shadowOf(activity).receiveResult(crop, RESULT_OK, null);
        waitForNewHead(activity, before);
        return crop;
    }

    private static Bitmap decode(File file) {
        return BitmapFactory.decodeFile(file.getPath());
    }

    @Test
    public void launcherStartsDiyActivity() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("org.vv.qqHeadShots");
        // The manifest's launcher entry must resolve to DiyActivity itself.
        assertEquals(DiyActivity.class.getName(), launch.getComponent().getClassName());
        DiyActivity activity = Robolectric.buildActivity(DiyActivity.class, launch).setup().get();
        // Up is enabled in the action bar. The controls stay hidden until a head exists, and the
        // size button starts at 200×200.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(View.GONE, activity.hsvControls.getVisibility());
        assertTrue(activity.btnFromAlbum.isShown());
        assertTrue(activity.btnFromCamera.isShown());
        assertEquals("200×200", activity.btnSelSize.getText().toString());
    }

    @Test
    public void backAndUpFinishWithTheSlide() {
        DiyActivity activity = start();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.view_move_right_show, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        // A fresh activity is used for Up, since the first one is already finishing. Back is
        // checked by its enter animation and Up by its exit one.
        activity = start();
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.view_move_right_hide, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void headFromAlbumIsRoundedAndShown() throws Exception {
        DiyActivity activity = start();
        Intent crop = headFromAlbum(activity);
        // The default size 200 goes to both output sides of the crop.
        assertEquals(200, crop.getIntExtra("outputX", 0));
        assertEquals(200, crop.getIntExtra("outputY", 0));
        assertTrue(activity.headFile.exists());
        assertEquals(View.VISIBLE, activity.hsvControls.getVisibility());
        Bitmap head = decode(activity.headFile);
        // A transparent corner with an opaque centre, (100, 100) of the 200-pixel head, shows the
        // corners were rounded off.
        assertEquals(0, Color.alpha(head.getPixel(0, 0)));
        assertEquals(255, Color.alpha(head.getPixel(100, 100)));
    }

    @Test
    public void headFromCameraGoesThroughUCrop() throws Exception {
        DiyActivity activity = start();
        activity.btnFromCamera.performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera's output must be a FileProvider URI under the app's authority, which the
        // camera app can write to through the granted flags.
        assertEquals(AUTHORITY, output.getAuthority());
        write(output, photo(400, 250));
        shadowOf(activity).receiveResult(camera, RESULT_OK, null);
        Intent uCrop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), uCrop.getComponent().getClassName());
        // Creating UCropActivity runs the real crop on the 400×250 photo. It must finish with
        // RESULT_OK and leave a square of at most 200 pixels in cropImageFile.
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, uCrop).create().get();
        assertEquals(RESULT_OK, shadowOf(cropScreen).getResultCode());
        Bitmap cropped = decode(activity.cropImageFile);
        assertEquals(cropped.getWidth(), cropped.getHeight());
        assertTrue(cropped.getWidth() <= 200);
        // Then UCrop's request is answered as if it returned. The head built from the crop must
        // keep the cropped width.
        shadowOf(activity).receiveResult(uCrop, RESULT_OK, null);
        // before is null because no head was shown until now.
        waitForNewHead(activity, null);
        assertEquals(View.VISIBLE, activity.hsvControls.getVisibility());
        assertEquals(cropped.getWidth(), decode(activity.headFile).getWidth());
    }

    @Test
    public void chosenSizeGoesToTheNextCrop() throws Exception {
        DiyActivity activity = start();
        activity.btnSelSize.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The size dialog offers eight sides; item 0 is 100, which must show on the button.
        assertEquals(8, shadowOf(dialog).getItems().length);
        shadowOf(dialog).clickOnItem(0);
        assertEquals("100×100", activity.btnSelSize.getText().toString());
        // The chosen side must reach outputY of the very next crop.
        assertEquals(100, headFromAlbum(activity).getIntExtra("outputY", 0));
    }

    @Test
    public void squareCornersAfterTheAngleButton() throws Exception {
        DiyActivity activity = start();
        // Pixel (1, 1) of the button's background tells which corner style it shows, so a click
        // must change it.
        int roundColour = ((BitmapDrawable) activity.btnAngle.getBackground()).getBitmap().getPixel(1, 1);
        activity.btnAngle.performClick();
        assertNotEquals(roundColour, ((BitmapDrawable) activity.btnAngle.getBackground()).getBitmap().getPixel(1, 1));
        headFromAlbum(activity);
        // With square corners chosen, the head's corner pixel stays opaque.
        assertEquals(255, Color.alpha(decode(activity.headFile).getPixel(0, 0)));
    }

    @Test
    public void cancelledResultsChangeNothing() {
        DiyActivity activity = start();
        activity.btnFromAlbum.performClick();
        // Cancelling the picker and the camera must start no crop, leave headFile null and keep
        // the controls hidden.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, RESULT_CANCELED, null);
        activity.btnFromCamera.performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(activity.headFile);
        assertEquals(View.GONE, activity.hsvControls.getVisibility());
    }

    /** Writes a head image as GenImgThread does. */
    private static File makeHead(DiyActivity activity) {
        // Sets headFile directly, skipping album and crop, so filter, save and share can be tested
        // on their own.
        activity.headFile = new File(activity.getFilesDir(), "head.png");
        ImageUtils.saveBitmap(photo(40, 40), activity.headFile, Bitmap.CompressFormat.PNG);
        return activity.headFile;
    }

    private static void pickFilter(DiyActivity activity, String name) throws InterruptedException {
        // Remembered so waitFor can demand a different File object once the filter has run.
        File before = activity.finalHeadFile;
        activity.btnFilter.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's content view is the GridView, the only child of android.R.id.content.
        GridView grid = (GridView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // The grid shows 23 cells. The clicks below use filterArray indexes as grid positions, so
        // the adapter must list entries in that order.
        assertEquals(23, grid.getAdapter().getCount());
        // Clicks each entry whose name matches. performItemClick with a null view still reaches
        // the dialog's listener, which dismisses it.
        for (int i = 0; i < ImageFilters.filterArray.size(); i++)
            if (ImageFilters.filterArray.get(i).name.equals(name))
                grid.performItemClick(null, i, i);
        assertTrue(!dialog.isShowing());
        // The filtered head arrives later; a new finalHeadFile object plus a drawable in ivHead
        // show that it did.
        waitFor(() -> activity.finalHeadFile != before && activity.ivHead.getDrawable() != null);
    }

    @Test
    public void filterMakesANewImage() throws Exception {
        DiyActivity activity = start();
        Bitmap head = decode(makeHead(activity));
        pickFilter(activity, "黑白");
        // A grey pixel has equal red, green and blue, and it must differ from the source's pixel
        // there.
        int centre = decode(activity.finalHeadFile).getPixel(20, 20);
        assertEquals(Color.red(centre), Color.green(centre));
        assertEquals(Color.green(centre), Color.blue(centre));
        assertNotEquals(head.getPixel(20, 20), centre);
        pickFilter(activity, "原始图片");
        // The 原始图片 entry must give back the head's own pixel unchanged.
        assertEquals(head.getPixel(20, 20), decode(activity.finalHeadFile).getPixel(20, 20));
        // a new photo drops the filtered one, so share sends the new head
        headFromAlbum(activity);
        assertEquals(FileProvider.getUriForFile(activity, AUTHORITY, activity.headFile), shared(activity));
    }

    private static boolean shows(View view, String text) {
        // Searches the view tree depth-first for a TextView whose text is exactly the given
        // string; used to find the save message in the window.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    @Test
    public void saveCopiesTheNewestImage() throws Exception {
        DiyActivity activity = start();
        // Saves twice, first with finalHeadFile at the head file and then at a separate file, so
        // save must copy whichever file finalHeadFile names.
        File[] sources = {makeHead(activity), new File(activity.getFilesDir(), "final.png")};
        ImageUtils.saveBitmap(photo(30, 30), sources[1], Bitmap.CompressFormat.PNG);
        for (File source : sources) {
            activity.finalHeadFile = source;
            activity.btnSave.performClick();
            Intent create = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
            assertEquals("image/*", create.getType());
            File saved = new File(activity.getCacheDir(), source.getName());
            // Answers the create-document request with a cache-dir file URI. The bytes are
            // compared right after, so the copy must be done when receiveResult returns.
            shadowOf(activity).receiveResult(create, RESULT_OK, new Intent().setData(Uri.fromFile(saved)));
            assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(saved.toPath()));
        }
        // Idles the main looper before searching the window's views for the 头像已保存 message.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(activity.getWindow().getDecorView(), "头像已保存"));
    }

    /** Clicks share; returns the image that the chooser's ACTION_SEND carries. */
    private static Uri shared(DiyActivity activity) {
        // Share starts a chooser, not for a result. It wraps an ACTION_SEND whose EXTRA_STREAM
        // holds the image and which grants read access, so the receiving app can open the
        // FileProvider URI.
        activity.btnShare.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void shareSendsTheNewestImage() {
        DiyActivity activity = start();
        activity.btnShare.performClick();
        // With no head yet, share must start nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(FileProvider.getUriForFile(activity, AUTHORITY, makeHead(activity)), shared(activity));
        // Once finalHeadFile is set, share must send it instead of headFile.
        activity.finalHeadFile = new File(activity.getFilesDir(), "final.png");
        ImageUtils.saveBitmap(photo(30, 30), activity.finalHeadFile, Bitmap.CompressFormat.PNG);
        assertEquals(FileProvider.getUriForFile(activity, AUTHORITY, activity.finalHeadFile), shared(activity));
    }
}
