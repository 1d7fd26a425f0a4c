package unnamed;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideProvider {

    public static RequestManager with(Context context) {
        return new RequestManager(Glide.get(context), context);
    }
}
