package unnamed;

/**
 * Held by the screens beside their ad services; the connectivity check itself is NetworkUtils.
 */
public class ConnectivityHelper {
}
