package kotlin.jdk7;

/**
 * The app's hidden-string decoder, {@link #decode}, kept as a pass-through: it decodes nothing and
 * returns its argument unchanged. The class shadows the standard library's facade of the same name,
 * so it keeps that facade's {@link #closeFinally}, which inlined {@code use} blocks call.
 */
public final class AutoCloseableKt {
    private AutoCloseableKt() {
    }

    public static String decode(String value) {
        return value;
    }

    public static void closeFinally(AutoCloseable closeable, Throwable cause) throws Exception {
        if (closeable == null) {
            return;
        }
        if (cause == null) {
            closeable.close();
        } else {
            try {
                closeable.close();
            } catch (Throwable closeException) {
                cause.addSuppressed(closeException);
            }
        }
    }
}
