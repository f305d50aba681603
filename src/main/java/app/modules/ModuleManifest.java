/*
 * Builds a checked description of one downloadable audio module from a catalog entry. The
 * constructor decodes the Base64 manifest and signature and verifies the signature with
 * SHA256withRSA against the public key in the app's assets. Only after that does it parse the
 * manifest JSON and test each field against fixed limits and the device's ABIs and SDK level. Any
 * failed check throws, so a constructed instance has passed every check, and the catalog refresh
 * turns a throw into a skipped entry.
 */
package app.modules;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import app.callbacks.ProgressListener;
import app.collections2.ArraysUtils;
import app.io.ColorMath;
import app.sequences.KeyIterator;
import app.sequences.KeySequence;
import app.sequences.MappedSequence;
import app.sequences.SequenceKit;
import app.text.Charsets;
import app.text.StringChecks;
import app.util.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class ModuleManifest {
   public final JSONObject json;
   public final byte[] manifest;
   public final byte[] signature;
   /** The signature under the name AudioController reads (the archive's manifest.sig). */
   public final byte[] sha512;
   /**
    * Archive size and hash come from the unsigned catalog entry, not the signed manifest; both are
    * range- and format-checked at the end of the constructor.
    */
   public final long archiveBytes;
   public final String archiveSha256;
   public final String id;
   public final int versionCode;
   public final String version;
   public final String abi;
   public final String title;
   /** The title under the name the download status reads. */
   public final String name;
   public final int maxFrames;
   public final int overlapFrames;
   public final String entry;
   public final List<ModuleFile> files;
   public final String installPath;

   // Parses a catalog entry and verifies its signed manifest against the bundled public key.
   public ModuleManifest(JSONObject json, Context context) throws IOException, InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException, JSONException {
      this.json = json;
      // Flag 0 is Base64.DEFAULT; a malformed string throws IllegalArgumentException, which the
      // catalog refresh turns into a skipped entry.
      byte[] manifestBytes = Base64.decode(json.getString("manifest"), 0);
      this.manifest = manifestBytes;
      byte[] signatureBytes = Base64.decode(json.getString("signature"), 0);
      this.signature = signatureBytes;
      this.sha512 = signatureBytes;
      this.archiveBytes = json.getLong("archiveBytes");
      this.archiveSha256 = json.getString("archiveSha256");
      // The size caps apply before any crypto work: the manifest may be at most 64 KiB and the
      // signature at most 1 KiB.
      if (this.manifest.length > 65536 || this.signature.length > 1024) {
         throw new IllegalArgumentException("Failed requirement.");
      }

      InputStream stream = context.getAssets().open("audio-module-public.pem");
      Charset charset = Charsets.UTF_8;
      InputStreamReader reader = new InputStreamReader(stream, charset);
      BufferedReader bufferedReader = new BufferedReader(reader, 8192);
      String pem;
      try {
         // If reading fails, the reader is closed with the error attached and the error
         // propagates; on success it is closed by the next step.
         pem = ColorMath.readText(bufferedReader);
      } catch (Throwable e) {
         try {
            throw e;
         } finally {
            AppUtils.closeFinally(bufferedReader, e);
         }
      }

      bufferedReader.close();
      // Strips the BEGIN/END armour lines and all whitespace, so only the Base64 body of the X.509
      // key remains.
      Pattern headerPattern = Pattern.compile("-----[^-]+-----");
      String body = headerPattern.matcher(pem).replaceAll("");
      Pattern whitespacePattern = Pattern.compile("\\s");
      String encodedKey = whitespacePattern.matcher(body).replaceAll("");
      byte[] keyBytes = Base64.decode(encodedKey, 0);
      PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
      Signature verifier = Signature.getInstance("SHA256withRSA");
      verifier.initVerify(key);
      verifier.update(this.manifest);
      // Nothing is parsed from the manifest until this check passes.
      if (!verifier.verify(this.signature)) {
         throw new IllegalStateException("Подпись модуля недействительна");
      }

      JSONObject object = new JSONObject(new String(this.manifest, charset));
      // Only manifest schema 1 for engine API 2 is accepted, which matches the engineApi=2 that
      // the catalog request asks for.
      if (object.getInt("schema") != 1 || object.getInt("engineApi") != 2) {
         throw new IllegalArgumentException("Failed requirement.");
      }

      this.id = object.getString("id");
      this.versionCode = object.getInt("versionCode");
      this.version = object.getString("version");
      this.abi = object.getString("abi");
      this.title = object.getString("title");
      this.name = this.title;
      // A lowercase letter comes first, then up to 47 lowercase letters, digits or hyphens, so an
      // id is 1 to 48 characters long and fits as a path segment.
      Pattern idPattern = Pattern.compile("[a-z][a-z0-9-]{0,47}");
      if (!idPattern.matcher(this.id).matches() || this.versionCode <= 0 || this.version.length() > 64 || this.title.length() > 100) {
         throw new IllegalArgumentException("Failed requirement.");
      }

      Pattern abiPattern = Pattern.compile("[a-zA-Z0-9_-]{1,24}");
      if (!abiPattern.matcher(this.abi).matches()) {
         throw new IllegalArgumentException("Failed requirement.");
      }

      String[] supportedAbis = Build.SUPPORTED_ABIS;
      // The module's ABI must be one this device supports, and the device SDK must reach the
      // manifest's minAndroid; this failure carries a readable message for the user.
      if (!ArraysUtils.contains(supportedAbis, this.abi) || Build.VERSION.SDK_INT < object.getInt("minAndroid")) {
         throw new IllegalArgumentException("Модуль не подходит этому устройству");
      }

      // The engine must produce 44.1 kHz stereo with exactly one output, the instrumental stem;
      // the outputs array is compared by its JSON text.
      if (object.getInt("sampleRate") != 44100 || object.getInt("channels") != 2) {
         throw new IllegalArgumentException("Failed requirement.");
      }

      if (!Objects.equals(object.getJSONArray("outputs").toString(), "[\"instrumental\"]")) {
         throw new IllegalArgumentException("Failed requirement.");
      }

      this.maxFrames = object.getInt("maxFrames");
      this.overlapFrames = object.getInt("overlapFrames");
      // maxFrames must run from 44100 to 1323000, which at 44100 Hz is 1 to 30 seconds of audio.
      if (44100 <= this.maxFrames && this.maxFrames < 1323001) {
         // The overlap must be under a third of maxFrames: for maxFrames 441000 the limit is
         // 147000, so overlapFrames may be 0 to 146999.
         int overlapLimit = this.maxFrames / 3;
         if (this.overlapFrames >= 0 && this.overlapFrames < overlapLimit) {
            this.entry = object.getString("entry");
            JSONObject filesJson = object.getJSONObject("files");
            Iterator<String> keys = filesJson.keys();
            KeyIterator keyIterator = new KeyIterator(0, keys);
            KeySequence keySequence = new KeySequence(keyIterator);
            ProgressListener toFile = new ProgressListener(3, filesJson);
            // Each key of the files object is mapped to a ModuleFile by the listener and collected
            // into a list in the object's iteration order.
            this.files = SequenceKit.toList(new MappedSequence(keySequence, toFile, 2));
            int size = this.files.size();
            // There must be between 1 and 32 files, and their declared sizes together may not
            // exceed 512 MiB (536870912 bytes).
            if (1 <= size && size < 33) {
               Iterator sizeIterator = this.files.iterator();
               long totalSize = 0L;
               while (sizeIterator.hasNext()) {
                  totalSize += ((ModuleFile) sizeIterator.next()).size;
               }

               if (totalSize <= 536870912L) {
                  List fileList = this.files;
                  if (fileList == null || !fileList.isEmpty()) {
                     Iterator fileIterator = fileList.iterator();
                     while (fileIterator.hasNext()) {
                        // The entry must match one listed file path; if none matches, the loop
                        // ends and the throw after these blocks runs.
                        if (Objects.equals(((ModuleFile) fileIterator.next()).path, this.entry)) {
                           // the entry point must be a native library listed in files
                           if (!StringChecks.startsWith(this.entry, "lib/", false) || !StringChecks.endsWith(this.entry, ".so", false)) {
                              throw new IllegalArgumentException("Failed requirement.");
                           }

                           long bytes = this.archiveBytes;
                           // The archive must be 1 byte to 256 MiB (268435456 bytes), and its
                           // SHA-256 must be 64 lowercase hex digits.
                           if (1L <= bytes && bytes < 268435457L) {
                              String sha256 = this.archiveSha256;
                              Pattern shaPattern = Pattern.compile("[a-f0-9]{64}");
                              if (shaPattern.matcher(sha256).matches()) {
                                 // For id "stems", versionCode 3 and abi arm64-v8a, this gives
                                 // "stems/3/arm64-v8a".
                                 this.installPath = this.id + "/" + this.versionCode + "/" + this.abi;
                                 return;
                              }
                           }

                           throw new IllegalArgumentException("Failed requirement.");
                        }
                     }
                  }
               }
            }

            throw new IllegalArgumentException("Failed requirement.");
         }
      }

      throw new IllegalArgumentException("Failed requirement.");
   }
}
