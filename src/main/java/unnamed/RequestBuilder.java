package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Collects an image model and its options, then hands the load to Glide.
 */
public class RequestBuilder<T> {

    public final Glide glide;
    public final RequestManager requestManager;
    public final Class<T> transcodeClass;
    public final Context context;
    public Object model;
    public boolean isModelSet;
    public RequestOptions options = new RequestOptions();

    public RequestBuilder(Glide glide, RequestManager requestManager, Class<T> transcodeClass, Context context) {
        this.glide = glide;
        this.requestManager = requestManager;
        this.transcodeClass = transcodeClass;
        this.context = context;
    }

    public RequestBuilder<T> apply(RequestOptions requestOptions) {
        options = options.apply(requestOptions);
        return this;
    }

    public void into(ImageView view) {
        if (!isModelSet) {
            throw new IllegalArgumentException("No model set before into()");
        }
        Glide.with(context).as(transcodeClass).load(model).apply(options).into(view);
    }
}
