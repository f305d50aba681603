package N0

/** OkHttp's Handshake (tlsVersion, cipherSuite, localCertificates, peerCertificates function) under its shrunk name. */
typealias k_2 = okhttp3.Handshake
