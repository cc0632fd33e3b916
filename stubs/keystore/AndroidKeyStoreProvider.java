package keystore;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

// stands in for the device's "AndroidKeyStore" provider: secret keys held in memory, an AES generator taking KeyGenParameterSpec
public class AndroidKeyStoreProvider extends Provider {
	static final Map<String, Key> keys = new ConcurrentHashMap<>();

	AndroidKeyStoreProvider() {
		super("AndroidKeyStore", "1.0", "in-memory stand-in for the device keystore");
		put("KeyStore.AndroidKeyStore", Store.class.getName());
		put("KeyGenerator.AES", AesGenerator.class.getName());
	}

	public static void install() {
		Security.addProvider(new AndroidKeyStoreProvider());
	}

	public static void remove() {
		Security.removeProvider("AndroidKeyStore");
		keys.clear();
	}

	public static class Store extends KeyStoreSpi {
		/**
		 * Returns the key with its raw bytes readable; the device keystore's keys do not expose
		 * their material.
		 */
		public Key engineGetKey(String alias, char[] password) {
			return keys.get(alias);
		}

		public Certificate[] engineGetCertificateChain(String alias) {
			return null;
		}

		public Certificate engineGetCertificate(String alias) {
			return null;
		}

		/**
		 * Throws here, while the device keystore reports when the entry was created.
		 */
		public Date engineGetCreationDate(String alias) {
			throw new UnsupportedOperationException();
		}

		public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
			keys.put(alias, key);
		}

		public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
			throw new UnsupportedOperationException();
		}

		public void engineSetCertificateEntry(String alias, Certificate cert) {
			throw new UnsupportedOperationException();
		}

		public void engineDeleteEntry(String alias) {
			keys.remove(alias);
		}

		public Enumeration<String> engineAliases() {
			return Collections.enumeration(keys.keySet());
		}

		public boolean engineContainsAlias(String alias) {
			return keys.containsKey(alias);
		}

		public int engineSize() {
			return keys.size();
		}

		public boolean engineIsKeyEntry(String alias) {
			return keys.containsKey(alias);
		}

		public boolean engineIsCertificateEntry(String alias) {
			return false;
		}

		public String engineGetCertificateAlias(Certificate cert) {
			return null;
		}

		public void engineStore(OutputStream stream, char[] password) {
			throw new UnsupportedOperationException();
		}

		// the device's keystore is always there: nothing to read
		public void engineLoad(InputStream stream, char[] password) {
		}
	}

	public static class AesGenerator extends KeyGeneratorSpi {
		private KeyGenParameterSpec spec;

		protected void engineInit(SecureRandom random) {
			throw new IllegalArgumentException("needs a KeyGenParameterSpec");
		}

		protected void engineInit(AlgorithmParameterSpec params, SecureRandom random)
				throws InvalidAlgorithmParameterException {
			if (!(params instanceof KeyGenParameterSpec)) {
				throw new InvalidAlgorithmParameterException("needs a KeyGenParameterSpec");
			}
			spec = (KeyGenParameterSpec) params;
		}

		protected void engineInit(int keySize, SecureRandom random) {
			engineInit(random);
		}

		/**
		 * Ignores the spec's purposes, modes, paddings and user-authentication settings, which the
		 * device keystore enforces on each use of the key.
		 */
		protected SecretKey engineGenerateKey() {
			byte[] bytes = new byte[(spec.getKeySize() > 0 ? spec.getKeySize() : 128) / 8];
			new SecureRandom().nextBytes(bytes);
			SecretKey key = new SecretKeySpec(bytes, "AES");
			keys.put(spec.getKeystoreAlias(), key);
			return key;
		}
	}
}
