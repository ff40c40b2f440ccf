/*
 * Exposes custom permission names as string constants, each prefixed with the application id from
 * BuildConfig.
 */
package sg.vallavio.laylio;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "net.zalberio.hardrock.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE = "net.zalberio.hardrock.permission.MAPS_RECEIVE";
  }
}
