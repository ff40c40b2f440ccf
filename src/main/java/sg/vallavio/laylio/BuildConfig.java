package sg.vallavio.laylio;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "net.zalberio.hardrock";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hardrock";
  public static final int VERSION_CODE = 2017120701;
  public static final String VERSION_NAME = "2.0.4";
}
