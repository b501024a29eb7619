/*
 * Drives MainActivity under Robolectric with taps and swipes, then checks the picture, instruction
 * views, progress bar, vibration, ring animation and system wallpaper. Wallpaper work is queued in
 * a list instead of running, so each test chooses when it finishes by calling finishTask. Several
 * helpers read private view and drawable fields by reflection, so they break if those field names
 * change. setUp builds a fresh activity for each test, and start can build another one mid-test.
 */
package uk.zalmetor.manasoftphotowallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

/**
 * Native graphics gives bitmaps real decoded sizes and pixels, which the wallpaper size and pixel
 * asserts depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private final List<Runnable> tasks = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Every AsyncTask submitted by the app lands in tasks and stays there until finishTask
        // runs it.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        start();
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private ImageView image() {
        return activity.findViewById(R.id.fullscreen_content);
    }

    private int shown() {
        return shadowOf(image().getDrawable()).getCreatedFromResId();
    }

    // The shuffled array that onCreate hands to the swipe listener
    private int[] images() {
        // This depends on the listener capturing a local array named images, so renaming that
        // local in MainActivity breaks this helper.
        Object listener = ReflectionHelpers.getField(ReflectionHelpers.getField(image(), "mListenerInfo"), "mOnTouchListener");
        return ReflectionHelpers.getField(listener, "val$images");
    }

    /**
     * The gesture spans 100 ms with a midpoint move. For dx = -150, |diffX| is 150, above the 100
     * px threshold, and |diffY| is 0, so it counts as a left swipe.
     */
    private void drag(float dx, float dy) {
        View image = image();
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 235, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 160 + dx / 2, 235 + dy / 2, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 160 + dx, 235 + dy, 0));
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private void assertInstructions(int visibility) {
        for (int id : new int[] {R.id.textviewTitle, R.id.textviewByline, R.id.textviewInstructions, R.id.viewRectangle}) {
            assertEquals(visibility, visibility(id));
        }
    }

    private TransitionDrawable ring() {
        return (TransitionDrawable) activity.findViewById(R.id.viewRing).getBackground();
    }

    // A flash starts the ring's transition and reverses it 300 ms later.
    private boolean ringFlashed() {
        TransitionDrawable ring = ring();
        // A transition state of 0 means a transition was just started and has not yet run.
        boolean flashed = (int) ReflectionHelpers.getField(ring, "mTransitionState") == 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        flashed = flashed && (boolean) ReflectionHelpers.getField(ring, "mReverse");
        // The reset means the next call sees only a new flash. Each call also moves the looper
        // clock on by 300 ms.
        ring.resetTransition();
        return flashed;
    }

    private void tap() {
        ShadowVibrator.reset();
        activity.findViewById(R.id.buttonMain).performClick();
        // The app vibrates for 100 ms on every tap, including repeat taps and taps during the
        // cooldown.
        assertEquals(100, shadowOf(activity.getSystemService(android.os.Vibrator.class)).getMilliseconds());
    }

    private void finishTask() {
        // Runs the oldest queued task first. It throws if nothing was queued, so call it only
        // after a tap that started work.
        tasks.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bitmap wallpaper() {
        return shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    @Test
    public void startShowsAPictureUnderTheInstructions() {
        assertTrue(activity.getResources().getResourceEntryName(shown()).startsWith("wallpaper_"));
        assertInstructions(View.VISIBLE);
        assertEquals(View.INVISIBLE, visibility(R.id.progressbarMain));
    }

    @Test
    public void tapSetsTheShownPictureAsWallpaper() {
        tap();
        // While the task is pending, the bar shows and the instructions are hidden.
        assertEquals(View.VISIBLE, visibility(R.id.progressbarMain));
        assertInstructions(View.INVISIBLE);
        finishTask();
        assertEquals(View.INVISIBLE, visibility(R.id.progressbarMain));
        assertTrue(ringFlashed());
        // 1440x2560 sampled by 4 for Robolectric's 320x470 screen
        assertEquals(360, wallpaper().getWidth());
        assertEquals(640, wallpaper().getHeight());
        Bitmap picture = ((BitmapDrawable) image().getDrawable()).getBitmap();
        assertEquals(picture.getPixel(0, 0), wallpaper().getPixel(0, 0));
    }

    @Test
    public void ringDoesNotFlashOnceTheActivityIsPaused() {
        tap();
        // Pausing before the result arrives must stop the flash but still hide the bar.
        controller.pause();
        finishTask();
        assertEquals(View.INVISIBLE, visibility(R.id.progressbarMain));
        assertFalse(ringFlashed());
    }

    @Test
    public void repeatTapFlashesAndSetsNothing() throws InterruptedException {
        tap();
        finishTask();
        Bitmap first = wallpaper();
        Thread.sleep(500);
        // Uses up the first tap's flash so the next ringFlashed call reflects only the second tap.
        ringFlashed();
        tap();
        assertFalse("the ring fades in first", ReflectionHelpers.getField(ring(), "mReverse"));
        assertTrue(ringFlashed());
        // Tapping a picture that is already set only flashes the ring and queues no work.
        assertTrue(tasks.isEmpty());
        Thread.sleep(100);
        tap();
        // A tap 100 ms after the previous one falls inside the cooldown. The 500 ms wait before
        // the second tap did not.
        assertFalse("no flash during the cooldown", ringFlashed());
        assertEquals(first, wallpaper());
        drag(-150, 0);
        // After swiping to another picture, a tap queues one new task.
        tap();
        assertEquals(1, tasks.size());
    }

    @Test
    public void swipesBrowseTheShuffledPicturesAndWrap() {
        int[] images = images();
        assertEquals(21, IntStream.of(images).distinct().count());
        // The shown picture starts at the last index, so the first left swipe shows images[0].
        assertEquals(images[20], shown());
        for (int i = 0; i < 22; i++) {
            drag(-150, 0);
            // i runs from 0 to 21, so the last swipe wraps from index 20 back to 0.
            assertEquals(images[i % 21], shown());
        }
        assertInstructions(View.INVISIBLE);
        // A right swipe from index 0 wraps to index 20.
        drag(150, 0);
        assertEquals(images[20], shown());

        // A fresh activity again starts at index 20, so right swipes step down through 19 and 18.
        start();
        images = images();
        drag(150, 0);
        assertEquals(images[19], shown());
        drag(150, 0);
        assertEquals(images[18], shown());
    }

    @Test
    public void shortOrVerticalDragIsNoSwipe() {
        int start = shown();
        // A 60 px drag is under the 100 px threshold, and the next drag is mostly vertical, so
        // neither is a swipe.
        drag(-60, 0);
        drag(20, 250);
        assertEquals(start, shown());
        assertInstructions(View.VISIBLE);
    }
}
