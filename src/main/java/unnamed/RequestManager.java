package unnamed;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * The Glide instance and the context that image requests are built for.
 */
public class RequestManager {

    public final Glide glide;
    public final Context context;

    public RequestManager(Glide glide, Context context) {
        this.glide = glide;
        this.context = context;
    }
}
