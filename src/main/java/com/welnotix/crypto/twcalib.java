/*
 * Wraps a native JNI library and adds Java helpers around it. Load copies the library from the app
 * assets into private storage and loads it once per process, recording success in the static
 * fLoad; the native methods need that to have happened first. MakeCSR_N makes an RSA key in Java,
 * cuts each part to a fixed length and passes them to native MakePKCS10. verifyToken checks a hex
 * token with a triple-DES key derived in native code, keeps a static list of trade numbers for the
 * day to refuse repeats, and returns a re-encrypted token that carries the trade number plus one.
 */
package com.welnotix.crypto;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class twcalib {

	// load library
	public static boolean fLoad = false;

	/**
	 * Error codes returned by Load and MakeCSR_N; 0 means success.
	 */
	public int TWCA_ERROR_GENKEY = 0x8001;
	public int TWCA_ERROR_CREATECSR = 0x8002;

	public int TWCA_ERROR_NOASSETSFILE = 0x9001;
	public int TWCA_ERROR_OTHER = 0x9002;
	public int TWCA_ERROR_WRITEFILE = 0x9003;
	public int TWCA_ERROR_LOADJNI = 0x9004;
	public int TWCA_ERROR_JNINOTFIND = 0x9005;

	// 交易序號緩存
	private static Date today = new Date(); // 紀錄當天日期
	/**
	 * Trade numbers accepted since the day stored in today; static, so every caller shares it.
	 */
	private static List<String> tradeHistory = new ArrayList<String>();

	/**
	 * Once this is true, verifyToken returns "" without looking at the token.
	 */
	private static boolean verified = false;
	/**
	 * Result of the last verifyToken call: empty on success, or a code from "1501" to "1505" on
	 * failure.
	 */
	public static String verifyTokenCode;

	private HashMap<String, String> p7VerifyInfo;

	/**
	 * The same name is used for the asset and for the copied file in private storage.
	 */
	private String libName = "libtwcajni.so";

	public String getLibName() {
		return libName;
	}

	public void setLibName(String libName) {
		this.libName = libName;
	}


	// 自動匯入 JNI 函式庫
	 public int Load(Context ctx)
	 {
		// After one successful load, later calls return 0 at once, even if libName has changed.
		if(fLoad)
			return 0;

		boolean fExist = false;

		InputStream is;
		try {
			is = ctx.getAssets().open(getLibName());
		} catch (Exception e) {
			return TWCA_ERROR_NOASSETSFILE;
		}

		try {
			// The whole asset is read into one buffer whose size comes from available().
			int data = is.available();
			byte[] buffer = new byte[data];
			is.read(buffer);
			is.close();

			try {
				// MODE_PRIVATE overwrites any earlier copy of the file.
				FileOutputStream fos = ctx.openFileOutput(getLibName(), Context.MODE_PRIVATE);
				fos.write(buffer);
				fos.close();
			} catch (Exception e) {
				return TWCA_ERROR_WRITEFILE;
			}

			File f = ctx.getFilesDir();
			String s = f.getPath();
			// System.load needs an absolute path, so this is built from the files directory.
			String filepath = s + "/" + getLibName();
			f = new File(filepath);

			if (f.exists())
				fExist = true;
			else
				return TWCA_ERROR_JNINOTFIND;

			if(fExist == true)
			{
				// UnsatisfiedLinkError is an Error, not an Exception, so it has to be named in the
				// catch or it would escape Load.
				try{
					System.load(filepath);
					fLoad = true;
				}
				catch(Exception | UnsatisfiedLinkError e)
				{
					return TWCA_ERROR_LOADJNI;
				}
			}

		} catch (Exception e) {
			return TWCA_ERROR_OTHER;
		}

		return 0;
	}

	/**
	 * The string becomes bytes in the platform default charset before the native digest;
	 * PKCS1Sign(String) below works the same way.
	 */
	public byte[] md5(String buff) {
		return md5(buff.getBytes());
	}

	public int PKCS1Sign(String TBS) {
		return PKCS1Sign(TBS.getBytes());
	}

	public int MakeCSR_N(int keysize, String CN, String password) {
		byte Modulus[];
		byte PublicExponent[];
		byte PrivateExponent[];
		byte PrimeP[];
		byte PrimeQ[];
		byte ExponentP[];
		byte ExponentQ[];
		byte CrtCoefficient[];

		RSAPrivateCrtKey rsapk;

		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(keysize);
			KeyPair key = generator.generateKeyPair();
			rsapk = (RSAPrivateCrtKey) key.getPrivate();
		}catch (Exception e) {
			Log.d("TWCA", "MakeCSR Exception," + e.getMessage());
			return TWCA_ERROR_GENKEY;
		}

		try {
			// Parts are fixed-width big-endian arrays: the modulus and private exponent are
			// keysize/8 bytes, the public exponent 4, and the CRT parts keysize/16. For 2048 bits
			// that is 256, 4 and 128 bytes. toByteArray may add a leading sign byte, which
			// prefixProcess drops.
			Modulus = prefixProcess(rsapk.getModulus().toByteArray(),keysize / 8);
			PublicExponent = prefixProcess(rsapk.getPublicExponent().toByteArray(), 4);
			PrivateExponent = prefixProcess(rsapk.getPrivateExponent().toByteArray(), keysize / 8);
			PrimeP = prefixProcess(rsapk.getPrimeP().toByteArray(), keysize / 16);
			PrimeQ = prefixProcess(rsapk.getPrimeQ().toByteArray(), keysize / 16);
			ExponentP = prefixProcess(rsapk.getPrimeExponentP().toByteArray(), keysize / 16);
			ExponentQ = prefixProcess(rsapk.getPrimeExponentQ().toByteArray(), keysize / 16);
			CrtCoefficient = prefixProcess(rsapk.getCrtCoefficient().toByteArray(), keysize / 16);

			// The native result code is returned unchanged; this call needs the library from Load.
			return MakePKCS10(Modulus, PublicExponent, PrivateExponent, PrimeP,
					PrimeQ, ExponentP, ExponentQ, CrtCoefficient, keysize, CN,
					password);
		} catch (Exception e) {
			Log.d("TWCA", "MakeCSR Exception," + e.getMessage());
			return TWCA_ERROR_CREATECSR;
		}
	}

	// Trims leading bytes or left-pads with zeros to exactly n bytes
	private byte[] prefixProcess(byte[] buf, int n) {
		// Example with n=4: a 5-byte buf gives x=1 and drops buf[0], while a 3-byte buf gives x=-1
		// and one leading zero. When the lengths match, the same array is returned.
		int x = buf.length - n;

		byte ret[] = null;

		if (x == 0) {
			ret = buf;
		} else if (x > 0) {
			ret = new byte[n];
			System.arraycopy(buf, x, ret, 0, ret.length);
		} else {
			ret = new byte[n];
			System.arraycopy(buf, 0, ret, -x, buf.length);
		}
		return ret;
	}

	public static void setVerified(boolean value) {
		verified = value;
	}

	public static boolean isVerified() {
		return verified;
	}

	/**
	 * 驗證TC TOKEN與解密
	 * 
	 * @param token
	 * @return 交易序號加一後重新加密的 token（十六進位字串）
	 * @throws Exception
	 */
	public static String verifyToken(String token) throws Exception {
		// Cleared first, so the catch block can tell whether a check has already set a specific
		// code.
		verifyTokenCode = "";
		
		try {
			if (isVerified()) {
				return "";
			} else {
				if (token == null || "".equals(token.trim())) {
					verifyTokenCode = "1501";
					throw new Exception("授權失敗，未提供驗證資訊");
				}

				byte[] byte_token = hexString2Bytes(token);

				// 24 bytes means 48 hex characters: 16 encrypted bytes followed by an 8-byte unit
				// in clear. A token of one character turns into null here and fails later with
				// code 1505.
				if (byte_token.length != 24) {
					verifyTokenCode = "1502";
					throw new Exception("授權失敗，驗證資訊格式不符");
				}

				byte[] byte_enc = new byte[16];
				byte[] byte_unit = new byte[8];

				System.arraycopy(byte_token, 0, byte_enc, 0, 16);
				System.arraycopy(byte_token, 16, byte_unit, 0, 8);

				// The native key comes from this unit written three times in a row.
				String unit = new String(byte_unit);
				// 製作金鑰
				byte[] byte_m2key = genM2Key((unit + unit + unit).getBytes());

				// 解密
				byte[] byte_content = DecryptTripleDES(byte_m2key, byte_enc);

				// 核對解密後的代碼是否正確
				String content = new String(byte_content);

				// The 16 decrypted characters must be the trade number and then the same unit; if
				// they differ, the token is refused with 1503.
				String dec_unit = content.substring(8, 16);

				if (!dec_unit.equals(unit)) {
					verifyTokenCode = "1503";
					throw new Exception("授權失敗，代碼錯誤");
				}

				// 核對交易序號，不能重複
				String tradeNumber = content.substring(0, 8);

				// 非當天日期則重設交易序號紀錄
				Date now = new Date();

				// getDate gives the day of the month; when it differs from the stored day, the
				// list is emptied and today moves to now.
				if (today.getDate() != now.getDate()) {
					tradeHistory.clear();
					today = now;
				} else {
					if (tradeHistory.contains(tradeNumber)) {
						verifyTokenCode = "1504";
						throw new Exception("授權失敗，交易碼錯誤");
					}
				}

				// The number is recorded before the token is rebuilt, so a later failure still
				// leaves it marked as used.
				tradeHistory.add(tradeNumber);

				// 交易序號 + 1，補零至 8 碼
				String tradeNumberAddOne = String.valueOf(Integer.parseInt(tradeNumber) + 1);
				// parseInt throws on non-digits, which is reported as 1505. Example: "00000041"
				// becomes 42 and is padded back to "00000042".
				int prefixCount = 8 - tradeNumberAddOne.length();

				for (int i = 1; i <= prefixCount; i++) {
					tradeNumberAddOne = "0" + tradeNumberAddOne;
				}

				// 資料加密
				byte[] byte_enc2 = finalTripleDES(byte_m2key, (tradeNumberAddOne + unit).getBytes());
				// Eight characters plus eight make 16 bytes, two DES blocks, as NoPadding
				// requires.
				byte[] byte_token2 = new byte[24];

				// The new token keeps the same clear unit, so the same derived key decrypts it.
				System.arraycopy(byte_enc2, 0, byte_token2, 0, 16);				
				System.arraycopy(byte_unit, 0, byte_token2, 16, 8);

				return bytes2HexString(byte_token2);
			}
		} catch (Exception ex) {
			// Any failure without its own code, such as a decryption or parse error, becomes 1505;
			// the exception is thrown on either way.
			if ("".equals(verifyTokenCode))
				verifyTokenCode = "1505";
			
			throw ex;
		}
	}

	/**
	 * Clears the seen trade numbers but leaves today and verified unchanged.
	 */
	public static void resetHistory() {		
		tradeHistory.clear();
	}

	/**
	 * Triple-DES CBC without padding: dataByte must be a multiple of 8 bytes, or doFinal throws.
	 */
	public static byte[] DecryptTripleDES(byte[] key, byte[] dataByte)
			throws Exception {
		// "DESede"是Triple DES的識別字串
		SecretKey key2 = new SecretKeySpec(key, "DESede");

		// 設定解密的一些資訊，例如解密方式等
		Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
		byte[] iv = new byte[8];
		IvParameterSpec ivspec = new IvParameterSpec(iv);
		cipher.init(Cipher.DECRYPT_MODE, key2, ivspec);
		// 將輸入的資料經過解密後，回傳
		return cipher.doFinal(dataByte);
	}

	/**
	 * Uses the same mode and IV as DecryptTripleDES, so under one key the two methods undo each
	 * other.
	 */
	public static byte[] finalTripleDES(byte[] key, byte[] dataByte)
			throws Exception {

		SecretKey key2 = new SecretKeySpec(key, "DESede");

		// 設定加密的一些資訊，例如加密方式等
		Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
		byte[] iv = new byte[8];
		IvParameterSpec ivspec = new IvParameterSpec(iv);
		cipher.init(Cipher.ENCRYPT_MODE, key2, ivspec);
		// 將輸入的資料經過加密後，回傳
		return cipher.doFinal(dataByte);
	}

	public static String bytes2HexString(byte[] bytes) throws Exception {
		String hs = null;

		if (bytes != null) {
			int size = bytes.length;
			if (size > 0) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < size; i++) {
					// Masking with 0xff turns a byte such as -1 into 255, written "ff", so every
					// byte gives two digits. Null or empty input returns null.
					String tmp = Integer.toHexString(bytes[i] & 0xff);
					if (tmp.length() == 1) {
						sb.append("0" + tmp);
					} else {
						sb.append(tmp);
					}
				}
				hs = sb.toString().toUpperCase();
			}
		}
		return hs;
	}

	// 無法解析的兩碼以 0 代替
	public static byte[] hexString2Bytes(String hs) throws Exception {
		byte[] bytes = null;

		if (hs != null) {
			// An odd trailing character is dropped, and an empty string returns null. For example,
			// "1G" fails to parse and gives byte 0.
			int size = hs.length() / 2;
			if (size > 0) {
				bytes = new byte[size];
				for (int i = 0; i < size; i++) {
					String s = hs.substring(i * 2, i * 2 + 2);
					byte b = 0;
					try {
						b = (byte) Integer.parseInt(s, 16);
					} catch (NumberFormatException e) {
					}
					bytes[i] = b;
				}
			}
		}
		return bytes;
	}

	/**
	 * Native key derivation used by verifyToken; like every native method here, it needs Load to
	 * have succeeded.
	 */
	private static native byte[] genM2Key(byte[] ID);

	private native int MakePKCS10(byte[] Modulus, byte[] PublicExponent,
			byte[] PrivateExponent, byte[] Prime1, byte[] Prime2,
			byte[] Exponent1, byte[] Exponent2, byte[] Coefficient, int Bits,
			String CommonName, String Password);

	public native int authentication(String PIN);

	public native int ChangePIN(String OLDPIN, String NEWPIN, String PINLABEL);

	public native String getSN();

	public native String getHexSN();

	public native String getCN();

	public native String getNotbefore();

	public native String getNotafter();

	public native String getKeySet();

	public native String getSignature();

	public native String getP7Signature();

	public native int MakeCSR(int KEYSIZE, String CN, String PWD);

	public native String getCSR();

	public native int LoadRSAKey(String PRIE, String PWD);

	public native int ImportCert(String CERT, String PIN, String PINLABEL,
			int DELKEYNO);

	public native String getCert();

	public native String getSubject();

	public native int ResetKey();

	public native int PKCS1Verify(byte[] tbs, String signature, String publickey);

	public native int PKCS7Sign(byte[] tbs, int detach);

	public native byte[] md5(byte[] tbs);

	public native byte[] sha1(byte[] tbs);

	public native int PKCS1Sign(byte[] tbs);
}
