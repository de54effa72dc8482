package stubserver;

/** A business error: becomes the envelope {code, message, data:{}} with HTTP 200. */
public class Fail extends RuntimeException {
    public final int code;

    public Fail(int code, String message) {
        super(message);
        this.code = code;
    }

    public Fail(String message) {
        this(1, message);
    }
}
