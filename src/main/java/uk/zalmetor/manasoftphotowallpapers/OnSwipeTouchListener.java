package uk.zalmetor.manasoftphotowallpapers;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements View.OnTouchListener {

    /**
     * Compared raw: pixels of travel and pixels per second, not scaled by screen density.
     */
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;
    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        //Claim the gesture at its first event, so that the rest of it, and the fling, reach the detector
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        //A fling counts as a swipe when it is mainly horizontal, long enough and fast enough
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            // Equal horizontal and vertical travel is no swipe; returning false leaves the fling
            // unconsumed.
            if (Math.abs(diffX) > Math.abs(diffY) && Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                // Positive diffX means the finger moved toward larger x, to the right.
                if (diffX > 0) {
                    onSwipeRight();
                } else {
                    onSwipeLeft();
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Both hooks do nothing here.
     */
    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }
}
