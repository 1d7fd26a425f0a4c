package unnamed;

import com.mibenor.common.AppClass;

/**
 * The application that the app-wide services are built for.
 */
public class AppModule {

    public final AppClass application;

    public AppModule(AppClass application) {
        this.application = application;
    }
}
