package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

public final class ImageTransforms {

    public static final Transformation<Bitmap> CIRCLE_CROP = new CircleCrop();
}
