package ego.QRWidget;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
