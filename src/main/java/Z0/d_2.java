package Z0;

import java.security.cert.X509Certificate;
import okhttp3.internal.tls.TrustRootIndex;

/**
 * OkHttp's TrustRootIndex under its shrunk name: {@code a(cert)} is findByIssuerAndSignature, the
 * trusted CA certificate that issued {@code cert}, or null. It also is the real interface.
 */
public interface d_2 extends TrustRootIndex {
    X509Certificate a(X509Certificate cert);

    @Override
    default X509Certificate findByIssuerAndSignature(X509Certificate cert) {
        return a(cert);
    }
}
