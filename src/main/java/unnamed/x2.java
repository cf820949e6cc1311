package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class x2 {
    public static final Charset a = StandardCharsets.UTF_8;
}
