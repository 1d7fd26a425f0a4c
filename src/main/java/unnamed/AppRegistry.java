package unnamed;

import com.mibenor.adsense.FirstAck;

/**
 * The app-wide registry of services; AppComponent builds it.
 */
public interface AppRegistry {

    void inject(FirstAck firstAck);
}
