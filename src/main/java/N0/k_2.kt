package N0

import java.security.cert.Certificate
import okhttp3.CipherSuite
import okhttp3.TlsVersion

/** OkHttp's Handshake under its shrunk name. */
typealias k_2 = okhttp3.Handshake

/**
 * Handshake(tlsVersion, cipherSuite, localCertificates, peerCertificatesFn) under its shrunk name:
 * that constructor is internal to OkHttp, so this hands on to the public Handshake.get (typed
 * with j_2, the lambda class callers pass, so that its compiled form doesn't clash with that constructor).
 */
fun k_2(
    tlsVersion: TlsVersion,
    cipherSuite: CipherSuite,
    localCertificates: List<Certificate>,
    peerCertificatesFn: j_2,
): okhttp3.Handshake = okhttp3.Handshake.get(tlsVersion, cipherSuite, peerCertificatesFn(), localCertificates)
