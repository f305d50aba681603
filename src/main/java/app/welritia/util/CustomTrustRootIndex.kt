package app.welritia.util

import Z0.d_2
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.security.cert.TrustAnchor
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager

/**
 * Looks up trust roots through a reflected method on the trust manager. Equality and hash use both
 * the manager and the method.
 */
internal class CustomTrustRootIndex(val trustManager: X509TrustManager, val findByIssuerAndSignatureMethod: Method) :
  d_2 {
  /**
   * Returns the trusted CA certificate that issued [cert], found by invoking
   * [findByIssuerAndSignatureMethod] on [trustManager] and reading the resulting [TrustAnchor],
   * or null if that invocation fails.
   *
   * @throws AssertionError if the method cannot be accessed.
   */
  override fun a(cert: X509Certificate): X509Certificate? {
    try {
      val trustAnchor = findByIssuerAndSignatureMethod.invoke(trustManager, cert) as TrustAnchor
      return trustAnchor.trustedCert
    } catch (e: IllegalAccessException) {
      // An inaccessible method cannot succeed on any later call, so it is escalated rather than
      // returned as null.
      throw AssertionError("unable to get issues and signature", e)
    } catch (e: InvocationTargetException) {
      // An exception thrown inside the invoked method counts as no trusted issuer found.
      return null
    }
  }


  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is CustomTrustRootIndex) return false

    if (trustManager != other.trustManager) return false
    if (findByIssuerAndSignatureMethod != other.findByIssuerAndSignatureMethod) return false

    return true
  }

  override fun hashCode(): Int {
    var result = trustManager.hashCode()
    result = 31 * result + findByIssuerAndSignatureMethod.hashCode()
    return result
  }

  override fun toString(): String {
    return "CustomTrustRootIndex(trustManager=$trustManager, findByIssuerAndSignatureMethod=$findByIssuerAndSignatureMethod)"
  }

}
