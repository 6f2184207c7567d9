package fenritia.real.dholak;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
