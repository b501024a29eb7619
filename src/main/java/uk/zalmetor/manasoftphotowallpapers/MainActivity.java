/*
 * Shows 21 drawable wallpapers in random order full-screen, lets the user swipe between them, and
 * sets the one on screen as the device wallpaper when the button is pressed. onCreate shuffles the
 * images and wires the button and swipe listeners; a button press starts CustomTask, which decodes
 * a screen-sized bitmap off the main thread and hands it to WallpaperManager. The fields are
 * shared state: integerImage holds the picture on screen, integerAlready the last one sent, and
 * integerButton and integerWait gate further presses. The lifecycle methods toggle booleanRunning
 * so a finished task only flashes the ring while the activity is resumed.
 */
package uk.zalmetor.manasoftphotowallpapers;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.Random;

public class MainActivity extends Activity {

    /**
     * Stays true until the first swipe, so that swipe starts from the image already on screen
     * instead of stepping past or back onto it.
     */
    boolean booleanFirst = true;
    /**
     * True while the title, byline, instructions and rectangle are visible; cleared by the first
     * press or swipe so FadeOut animates only once.
     */
    boolean booleanInstructions = true;
    boolean booleanRunning = true;
    /**
     * Resource id of the picture on screen; CustomTask reads it on its background thread when it
     * runs.
     */
    int integerImage = R.drawable.wallpaper_1;
    /**
     * Resource id last sent to the wallpaper manager, 0 until the first press.
     */
    int integerAlready = 0;
    /**
     * Set to 1 while a CustomTask is in flight and reset in onPostExecute, so only one task runs
     * at a time.
     */
    int integerButton = 0;
    /**
     * Index into the shuffled images array; it starts at 0 even though the first picture shown is
     * the last element.
     */
    int integerMain = 0;
    int integerSleep = 300;
    /**
     * Set to 1 for integerSleep milliseconds by a helper thread after each ring flash; repeat
     * presses of an already set picture are ignored while it is 1.
     */
    int integerWait = 0;
    ImageButton buttonMain;
    TransitionDrawable transitionProgressbar;
    ProgressBar progressbarMain;
    TextView textviewZalmetor;
    TextView textviewByline;
    TextView textviewInstructions;
    View viewRing;
    View viewRectangle;
    // Takes the ring back once the 300 ms of its flash have played.
    Runnable runnableReverse = new Runnable() {
        public void run() {
            transitionProgressbar.reverseTransition(500);
        }
    };

    /**
     * Setting the views INVISIBLE right after starting the fade keeps them hidden once the 1200 ms
     * animation ends, since the animation alone would let them reappear.
     */
    protected void FadeOut() {
        if (booleanInstructions == true) {
            AlphaAnimation alphaAnimationGone = new AlphaAnimation(1.0f, 0.0f);
            textviewZalmetor.startAnimation(alphaAnimationGone);
            textviewByline.startAnimation(alphaAnimationGone);
            textviewInstructions.startAnimation(alphaAnimationGone);
            viewRectangle.startAnimation(alphaAnimationGone);
            alphaAnimationGone.setDuration(1200);
            textviewZalmetor.setVisibility(View.INVISIBLE);
            textviewByline.setVisibility(View.INVISIBLE);
            textviewInstructions.setVisibility(View.INVISIBLE);
            viewRectangle.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared in onPause, onStop and onDestroy and set again only in onResume, so
        // onPostExecute skips the ring flash whenever the activity is not in the foreground.
        booleanRunning = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        booleanRunning = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        booleanRunning = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        booleanRunning = false;
    }

    //Creating an AsyncTask to process the wallpaper image
    private class CustomTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            progressbarMain.setVisibility(View.VISIBLE);
        }

        /**
         * Uses the display's pixel height and width as the decode target, so the bitmap is sampled
         * for the screen rather than loaded at full resource size; an IOException from setBitmap
         * is only printed.
         */
        protected Void doInBackground(Void... param) {
            try {
                //Get the device screen resolution
                int appHeight = getApplicationContext().getResources().getDisplayMetrics().heightPixels;
                int appWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;

                WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                Bitmap scaled = BitmapLoad.decodeSampledBitmapFromResource(getResources(), integerImage, appWidth, appHeight);
                myWallpaperManager.setBitmap(scaled);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread once the wallpaper call returns: hides the spinner, flashes the
         * ring, holds integerWait at 1 for 300 ms, then clears integerButton so the next press may
         * start another task.
         */
        protected void onPostExecute(Void param) {
            progressbarMain.setVisibility(View.INVISIBLE);
            if (booleanRunning == true) {
                // Starting the transition and reversing it once its 300 ms have played makes the
                // ring flash briefly: in, then back.
                transitionProgressbar.startTransition(300);
                viewRing.postDelayed(runnableReverse, 300);
            }
            Thread threadWait = new Thread() {
                @Override
                public void run() {
                    integerWait = 1;
                    try {
                        Thread.sleep(integerSleep);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    integerWait = 0;
                }
            };
            threadWait.start();
            integerButton = 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create the layout
        setContentView(R.layout.activity_main);

        viewRing = findViewById(R.id.viewRing);
        transitionProgressbar = (TransitionDrawable) viewRing.getBackground();
        progressbarMain = findViewById(R.id.progressbarMain);
        textviewZalmetor = findViewById(R.id.textviewTitle);
        textviewByline = findViewById(R.id.textviewByline);
        textviewInstructions = findViewById(R.id.textviewInstructions);
        viewRectangle = findViewById(R.id.viewRectangle);

        //Array ARTWORK image resources
        final int[] images = {R.drawable.wallpaper_1, R.drawable.wallpaper_2, R.drawable.wallpaper_3, R.drawable.wallpaper_4, R.drawable.wallpaper_5, R.drawable.wallpaper_6, R.drawable.wallpaper_7, R.drawable.wallpaper_8, R.drawable.wallpaper_9, R.drawable.wallpaper_10, R.drawable.wallpaper_11, R.drawable.wallpaper_12, R.drawable.wallpaper_13, R.drawable.wallpaper_14, R.drawable.wallpaper_15, R.drawable.wallpaper_16, R.drawable.wallpaper_17, R.drawable.wallpaper_18, R.drawable.wallpaper_19, R.drawable.wallpaper_20, R.drawable.wallpaper_21};

        //Set a random picture as initial picture on screen

        Random rnd = new Random();
        // Fisher–Yates shuffle: for i from 20 down to 1 the element at i is swapped with one at a
        // random index in 0..i, e.g. nextInt(21) on the first pass, giving each order the same
        // chance.
        for (int i = images.length - 1; i > 0; i--)
        {
            int index = rnd.nextInt(i + 1);
            // Simple swap
            int a = images[index];
            images[index] = images[i];
            images[i] = a;
        }

        // The last shuffled element is shown first while integerMain stays 0; booleanFirst makes
        // the swipes allow for this.
        integerImage = images[images.length - 1];
        //Display the initial image
        final ImageView mImageView = findViewById(R.id.fullscreen_content);
        // Set the picture
        mImageView.setImageResource(integerImage);

        //Set onClickListener to theImageButton in order to set the Artwork on screen as device wallpaper
        buttonMain = findViewById(R.id.buttonMain);
        buttonMain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //Set the shown picture as wallpaper when the user presses the button
                FadeOut();
                booleanInstructions = false;
                //Vibrate the device
                Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibe.vibrate(100);

                //Set the wallpaper only if this picture was not set before
                if (integerButton == 0 && integerAlready != integerImage) {
                    // Recorded before the task starts, so a second press on the same picture is
                    // treated as already done.
                    integerAlready = integerImage;
                    //The next task is executed only when the first task is finished
                    integerButton = 1;
                    new CustomTask().execute((Void[]) null);

                } else if (integerAlready == integerImage && integerWait != 1) {

                    //run transitionProgressbar in order to let the user know that the click has not done anything
                    transitionProgressbar.startTransition(300);
                    viewRing.postDelayed(runnableReverse, 300);
                    // Same 300 ms throttle as in onPostExecute, so holding off further flashes
                    // until this one has played.
                    Thread thread = new Thread() {

                        @Override
                        public void run() {

                            integerWait = 1;

                            try {
                                Thread.sleep(integerSleep);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            integerWait = 0;

                        }

                    };

                    thread.start();
                }
            }
        });

        mImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }


        });

        mImageView.setOnTouchListener(new OnSwipeTouchListener(getApplicationContext()) {
            public void onSwipeRight() {
                FadeOut();
                // With integerMain at 0, a right swipe wraps to index 20; on the very first swipe
                // it goes to 19 instead, because index 20 is the picture already on screen.
                integerMain--;
                if (integerMain < 0) {
                    integerMain = images.length - 1;
                    if (booleanFirst == true) {
                        integerMain = images.length - 2;
                    }
                }
                integerImage = images[integerMain];
                ImageView img = findViewById(R.id.fullscreen_content);
                img.setImageResource(integerImage);
                booleanFirst = false;
                booleanInstructions = false;
            }

            public void onSwipeLeft() {
                FadeOut();
                // The first left swipe does not increment, so it shows index 0, the first picture
                // not yet seen.
                if (booleanFirst == false){
                    integerMain++;
                }
                // Past the last index, 21 here, the left swipe wraps back to index 0.
                if (integerMain == images.length) {
                    integerMain = 0;
                }
                integerImage = images[integerMain];
                ImageView img = findViewById(R.id.fullscreen_content);
                img.setImageResource(integerImage);
                booleanFirst = false;
                booleanInstructions = false;
            }
        });
    }
}
