package N0;

import java.security.cert.Certificate;
import java.util.List;
import kotlin.jvm.functions.Function0;

/** The lambda a Handshake is built with under its shrunk name: gives the peer certificates it was made with. */
public final class j_2 implements Function0<List<Certificate>> {
    private final List<Certificate> certificates;

    public j_2(List<Certificate> certificates) {
        this.certificates = certificates;
    }

    @Override
    public List<Certificate> invoke() {
        return certificates;
    }
}
