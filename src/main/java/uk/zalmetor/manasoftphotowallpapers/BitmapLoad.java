package uk.zalmetor.manasoftphotowallpapers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Subclasses get swipes by overriding onSwipeRight and onSwipeLeft.
 */
public class BitmapLoad {

    //Decode an image resource at about the requested size rather than at full resolution
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        //Read only the size of the picture first
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        //Take the largest power of two that keeps both sides at least the requested size
        int inSampleSize = 1;
        // For 1440x2560 and 320x470: 720x1280 and 360x640 still cover it, 180 wide does not, so 4.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }

        //Decode the picture with that sample size
        options.inSampleSize = inSampleSize;
        // Left true, the second decode would again return no pixels.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
