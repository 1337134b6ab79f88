/*
 * Collects device attributes into the shared deviceInfo, sends them to a remote endpoint for a
 * device identifier, and keeps the answer in three places: an encrypted profile in shared
 * preferences, a JVM system property, and a JSON file in a hidden directory on external storage.
 * saveProfile fills deviceInfo from the caller's map, DeviceDataCollector, the saved profile and
 * then the property or file, and requestDeviceId, getSignedParams and checkDeviceId read that
 * state, so saveProfile should run first. On success requestDeviceId writes the result back to all
 * three stores, where later saveProfile and checkDeviceId calls find it. Every stored value passes
 * through DeviceIdCipher with the key from getKey, so readers and writers must share it. Static
 * helpers cover bit operations, RSA and AES string encryption, hex encoding, device description
 * strings and package checks.
 */
package com.alipay.mobilesecuritysdk.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.selnono.client.utils.AppUtils;

public class DeviceIdentity {
	/**
	 * Per-instance store of every collected value; saveProfile writes it and the signing, request
	 * and check methods only read it, so one instance must carry a session from saveProfile
	 * onward.
	 */
	private DeviceInfo deviceInfo =  new DeviceInfo();
	/**
	 * Used for saving the preferences profile and building the request body; the other methods
	 * create their own ProfileCodec.
	 */
	private ProfileCodec profileCodec = new ProfileCodec();
	
	/**
	 *
	 * 对字节的某个位进行设置
	 *
	 * @param input
	 *            输入的字节
	 * @param bitPosition
	 *            位置
	 * @param flag
	 *            1或0
	 *
	 * @return 设置后的字节
	 */
	public static byte setBit(byte input, int bitPosition, boolean flag) {
		// Example: input 0x05, position 1, flag true gives 0x05 | 0x02 = 0x07; with flag false it
		// gives 0x05 & ~0x02 = 0x05, because that bit was already clear.
		return (byte) (flag ? (input | 1 << bitPosition) : (input & ~(1 << bitPosition)));
	}

	/**
	 * RSA算法加密字符串
	 * 
	 * @param aString
	 *            需要加密的字符串
	 * @param publicKey
	 *            编码后的公钥
	 * @return 经过加密并编码的字符串，失败时返回null
	 */
	public static String rsaEncrypt(String aString, String publicKey) {
		String ret;
		PublicKey _PublicKey;
		Cipher _Cipher;
		KeyFactory _KeyFactory;
		X509EncodedKeySpec _X509EncodedKeySpec;
		ByteArrayOutputStream _ByteArrayOutputStream = null;

		final String KEY_RSA = "RSA";
		final String CS_RSA_ECB_PKCS1PADDING = "RSA/ECB/PKCS1Padding";

		try {
			byte[] _B1 = com.alipay.sdk.c.a_2.a(publicKey);
			_X509EncodedKeySpec = new X509EncodedKeySpec(_B1);
			_KeyFactory = KeyFactory.getInstance(KEY_RSA);
			_PublicKey = _KeyFactory.generatePublic(_X509EncodedKeySpec);
			_Cipher = Cipher.getInstance(CS_RSA_ECB_PKCS1PADDING);
			_Cipher.init(Cipher.ENCRYPT_MODE, _PublicKey);

			byte[] _B = aString.getBytes("UTF-8");
			int _LB = _B.length; // 求出要加密的字符串字节数组的长度

			// Each RSA block with PKCS1 padding carries at most modulus bytes minus 11, so a
			// 2048-bit key takes 256 - 11 = 245 plaintext bytes per doFinal call.
			int _MAX_LENGTH = ((RSAPublicKey) _PublicKey).getModulus().bitLength() / 8 - 11; // PKCS1 填充占 11 字节
			_ByteArrayOutputStream = new ByteArrayOutputStream();
			int _Offset = 0;
			byte[] _B2;
			while (_Offset < _LB) {
				int _RestLength = _LB - _Offset;// 计算出剩余字节数
				// Only the final chunk is shortened. A 600-byte input goes out as 245, 245 and 110
				// bytes, giving three 256-byte ciphertext blocks (768 bytes) appended in order.
				if (_RestLength < _MAX_LENGTH) {
					_MAX_LENGTH = _RestLength;
				}
				_B2 = _Cipher.doFinal(_B, _Offset, _MAX_LENGTH);
				_ByteArrayOutputStream.write(_B2); // 将分段加密的byte[]写入缓冲区
				_Offset += _MAX_LENGTH;
			}
			// Any failure above, including a malformed key string, lands in the catch and makes
			// the method return null rather than throw.
			ret = new String(com.alipay.sdk.c.a_2.a(_ByteArrayOutputStream.toByteArray()));

		} catch (Exception e1) {
			e1.printStackTrace();
			ret = null;
		} finally {
			try {
				if (_ByteArrayOutputStream != null) {
					_ByteArrayOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	public static String getPublicKeyModulus(byte[] aPublicKey5) {
		String ret = null;
		try {
			CertificateFactory _CertificateFactory = CertificateFactory.getInstance("X.509");
			ByteArrayInputStream _ByteArrayInputStream = new ByteArrayInputStream(aPublicKey5);
			X509Certificate _Certificate = (X509Certificate) _CertificateFactory.generateCertificate(_ByteArrayInputStream);

			PublicKey _PublicKey = _Certificate.getPublicKey();

			// The modulus is cut out of the key's toString text. With text such as "modulus:
			// abc123,public exponent: 10001", skipping "modulus" plus one character and stopping
			// at the last comma leaves "abc123" after trim.
			String _Key = _PublicKey.toString();
			if (_Key.indexOf("modulus") != -1) {
				// If the text has no comma after the modulus, substring throws and the catch below
				// leaves the result null, the same as when parsing the certificate fails.
				ret = _Key.substring(_Key.indexOf("modulus") + 8, _Key.lastIndexOf(",")).trim();
			}
		} catch (Exception e) {

		}
		return ret;

	}

	/**
	 *
	 * 对字节的某个位进行判断
	 *
	 * @param input
	 *            输入字节
	 * @param bitPosition
	 *            要判断的位
	 * @return 如果该位为1返回true，为0返回false
	 */
	public static boolean isBitSet(byte input, int bitPosition) {
		// Example: input 0x06 and position 1 test 0x06 & 0x02 = 0x02, which is nonzero, so the
		// result is true; position 0 gives 0 and false.
		return (input & (1 << bitPosition)) != 0;
	}

	/**
	 *
	 * 清除字节中某个位置的位
	 *
	 * @param input
	 *            源字节
	 * @param bitPosition
	 *            要清除的位
	 * @return 结果字节
	 */
	public static byte clearBit(byte input, int bitPosition) {
		// Example: clearing position 0 of 0x07 gives 0x07 & 0xFE = 0x06.
		return (byte) (input & ~(1 << bitPosition));
	}

	public static boolean isAlipayUrl(String url) {
		// Matches http or https, any number of lowercase subdomain labels, one of the two listed
		// domain names with a .com or .net suffix, an optional numeric port and an optional path
		// starting with "/". A host in uppercase fails, and so does a query that has no path
		// before it.
		String regex = "^http(s)?://([a-z0-9_\\-]+\\.)*(alipay|taobao)\\.(com|net)(:\\d+)?(/.*)?$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(url);

		return m.matches();

	}

	public static boolean isAlipayInstalled(Context aCtx) {
		boolean ret = false;
		try {
			// The package named here is only looked up; a missing package throws
			// NameNotFoundException, which leaves the result false.
			PackageInfo _Pi = aCtx.getPackageManager().getPackageInfo("com.alipay.android.app", PackageManager.GET_META_DATA);
			if (_Pi != null) {
				ret = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			;
		}
		return ret;
	}

	public static boolean isAlipayVersionSupported(Context aCtx) {
		boolean ret = false;
		try {
			PackageInfo _PackageInfo = aCtx.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", PackageManager.GET_META_DATA);
			if (_PackageInfo != null) {
				String _All = _PackageInfo.versionName;
				List<String> _CurrentVersionList = new ArrayList<String>();
				List<String> _NewVersionList = new ArrayList<String>();
				// Compares the installed versionName with the fixed minimum piece by piece after
				// splitting both on dots.
				_CurrentVersionList.addAll(Arrays.asList(_All.split("\\.")));
				_NewVersionList.addAll(Arrays.asList("7.0.0".split("\\.")));
				int _MaxSize = Math.max(_CurrentVersionList.size(), _NewVersionList.size());

				// The shorter list is padded with "0" so that "7.0" counts the same as "7.0.0".
				while (_CurrentVersionList.size() < _MaxSize) {
					_CurrentVersionList.add("0");
				}

				while (_NewVersionList.size() < _MaxSize) {
					_NewVersionList.add("0");
				}

				int _PointValue = 0;
				// The first differing piece decides the result. "6.9" becomes 6,9,0 against 7,0,0,
				// so the difference is -1 and the result false. "10.1.2" gives 3 and true, and an
				// equal version leaves 0, which also counts as supported.
				for (int i = 0; i < _MaxSize; i++) {
					if (Integer.parseInt(_CurrentVersionList.get(i)) != Integer.parseInt(_NewVersionList.get(i))) {
						_PointValue = Integer.parseInt(_CurrentVersionList.get(i)) - Integer.parseInt(_NewVersionList.get(i));
						break;
					}
				}

				if (_PointValue >= 0)
					ret = true;

			}
		} catch (PackageManager.NameNotFoundException e) {
			;
		}
		return ret;

	}

	/**
	 * aesEncrypt and aesDecrypt both derive their 128-bit (16-byte) key here from the same string,
	 * so a value decrypts only with the exact string used to encrypt it.
	 */
	private static byte[] generateAesKey(byte[] aKey) throws NoSuchAlgorithmException,NoSuchProviderException {
		KeyGenerator _KeyGenerator = KeyGenerator.getInstance("AES");
		SecureRandom _Sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
		_Sr.setSeed(aKey);
		_KeyGenerator.init(128, _Sr);
		SecretKey _Sk = _KeyGenerator.generateKey();
		byte[] _Key = _Sk.getEncoded();
		return _Key;
	}

	public static boolean hasRequiredKeys(Map<String, String> apdidTokens) {
		// A null map is rejected; an empty map then fails the key check below.
		if (apdidTokens == null || apdidTokens.size() < 0)
			return false;

		// All five keys must be present. Only presence is checked, so a key mapped to an empty or
		// null value still passes.
		if (!apdidTokens.containsKey("deviceId") || !apdidTokens.containsKey("checkcode") || !apdidTokens.containsKey("apdtk") || !apdidTokens.containsKey("time") || !apdidTokens.containsKey("rule"))
			return false;

		return true;

	}

	// 加密字符串
	public static String aesEncrypt(String keyStr, String sSrc) {
		byte[] encrypted = null;

		try {
			byte[] key = generateAesKey(keyStr.getBytes());
			byte[] raw = key;
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// The IV is a block-size array of zeros; aesDecrypt builds it the same way, and the
			// two must change together or old values stop decrypting.
			IvParameterSpec iv = new IvParameterSpec(new byte[cipher.getBlockSize()]);
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

			encrypted = cipher.doFinal(sSrc.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (encrypted != null) {
			// The ciphertext is returned as uppercase hex, which aesDecrypt parses back two
			// characters per byte; failures return null.
			return DeviceIdentity.toHexString(encrypted);
		}
		return null;

	}

	public static String toHexString(byte[] b) {
		if (b == null)
			return "";
		String hs = "0123456789ABCDEF";
		StringBuffer sb = new StringBuffer(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			// The mask is needed because the shift keeps the sign. Byte 0xFF (-1) shifted right by
			// 4 is still -1, and & 0x0f turns it into 15, so the output is "FF".
			sb.append(hs.charAt((b[i] >> 4) & 0x0f));
			sb.append(hs.charAt(b[i] & 0x0f));
		}
		return sb.toString();
	}

	// 解密字符串
	public static String aesDecrypt(String keyStr, String sSrc) {

		try {

			byte[] key = generateAesKey(keyStr.getBytes());

			byte[] raw = key;

			// Each pair of hex digits becomes one byte, so "0A1B" gives 0x0A and 0x1B, and "FF"
			// parses to 255, whose byteValue is -1. An odd trailing character is ignored.
			byte[] encrypted1 = new byte[sSrc.length() / 2];
			for (int i = 0; i < encrypted1.length; i++) {
				Integer integerOb = Integer.valueOf(sSrc.substring(i * 2, i * 2 + 2), 16);
				encrypted1[i] = integerOb.byteValue();
			}

			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec iv = new IvParameterSpec(new byte[cipher.getBlockSize()]);
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
			byte[] original = cipher.doFinal(encrypted1);
			String originalString = new String(original);
			return originalString;
		} catch (Exception ex) {
		}
		// Any failure, such as a bad hex digit, the wrong key or bad padding, is swallowed and
		// gives null.
		return null;
	}

	public static String getKernelVersion() {
		String s = DeviceIdentity.readProcVersion();
		// Keeps the release only up to its first dash and first line break. With "3.4.0-perf" on
		// the first line the result is "Linux 3.4.0"; when reading failed it is "Linux
		// Unavailable".
		int i = s.indexOf("-");

		if (i != -1) {
			s = s.substring(0, i);
		}
		i = s.indexOf("\n");
		if (i != -1) {
			s = s.substring(0, i);
		}
		return "Linux " + s;
	}

	public static String readProcVersion() {
		String ret = "Unavailable";
		BufferedReader reader = null;
		String line = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/version"), 256);
			try {
				line = reader.readLine();
			} finally {
				reader.close();
			}

			// Groups: 1 is the release after the first two words, 2 is user@host (the host cut at
			// its first dot), 3 is the build tag after the compiler parentheses (which may hold
			// one nested pair), and 4 is the rest after an optional PREEMPT. Example: "Linux
			// version 3.4.0-perf (builder@box) (gcc 4.7 (GCC) ) #1 SMP" gives groups "3.4.0-perf",
			// "builder@box", "#1" and "SMP".
			String PROC_VERSION_REGEX = "\\w+\\s+\\w+\\s+([^\\s]+)\\s+\\(([^\\s@]+(?:@[^\\s.]+)?)[^)]*\\)\\s+\\((?:[^(]*\\([^)]*\\))?[^)]*\\)\\s+([^\\s]+)\\s+(?:PREEMPT\\s+)?(.+)";
			final Pattern PROC_VERSION_PATTERN = Pattern.compile(PROC_VERSION_REGEX);
			Matcher m = PROC_VERSION_PATTERN.matcher(line);
			if (!m.matches()) {
				ret = "Unavailable";
			} else if (m.groupCount() < 4) {
				ret = "Unavailable";
			} else {
				// Output has three lines: the release, then user@host and the build tag, then the
				// remainder. getKernelVersion depends on the release being first.
				ret = (new StringBuilder(m.group(1))).append("\n").append(m.group(2)).append(" ").append(m.group(3)).append("\n").append(m.group(4)).toString();
			}

		} catch (IOException e) {
			// An unreadable /proc/version gives "Unavailable".
			return ret;
		}
		return ret;
	}

	public static String getLocale(Context context) {
		return context.getResources().getConfiguration().locale.toString();
	}

	public static String getScreenResolution(Context context) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
		// Formatted as width*height in pixels, for example "1080*1920".
		return (new StringBuilder(String.valueOf(displayMetrics.widthPixels)).append("*").append(displayMetrics.heightPixels)).toString();
	}

	public static String getOsVersion() {
		return "Android " + android.os.Build.VERSION.RELEASE;
	}

	public static String getDeviceDescription(Context aCtx) {
		StringBuilder buffer = new StringBuilder();
		// Gives " (Android X;Linux R;locale;;W*H)(sdk android)". The two consecutive separators
		// leave one field empty, so anything parsing this must keep that slot.
		buffer.append(" (").append(DeviceIdentity.getOsVersion()).append(";").append(DeviceIdentity.getKernelVersion()).append(";").append(DeviceIdentity.getLocale(aCtx)).append(";").append(";").append(DeviceIdentity.getScreenResolution(aCtx)).append(")").append("(sdk android)");
		return buffer.toString();
	}

	public static boolean isPackageArchiveValid(Context aCtx, String aPath) {
		try {
			PackageInfo _PackageInfo = aCtx.getPackageManager().getPackageArchiveInfo(aPath, PackageManager.GET_ACTIVITIES);
			// True only when PackageManager can parse the archive at the path; any exception
			// counts as invalid.
			return _PackageInfo != null ? true : false;
		} catch (Exception e) {
			return false;
		}
	}

	private void reportError(String aCode) {
		List<String> _DataList = new ArrayList<String>();
		if (!AppUtils.isBlank(deviceInfo.getTid())) {
			// Each identifier is cut to its first 20 characters before it goes into the report;
			// blank ones are left out, and the error code always comes last.
			_DataList.add(deviceInfo.getTid().substring(0, 20));
		}
		if (!AppUtils.isBlank(deviceInfo.getUtdid())) {
			_DataList.add(deviceInfo.getUtdid().substring(0, 20));
		}
		if (!AppUtils.isBlank(deviceInfo.getAppId())) {
			_DataList.add(deviceInfo.getAppId().substring(0, 20));
		}
		_DataList.add(aCode);
		ErrorReporter.report(_DataList);
	}

	private void saveDeviceIdToPrefs(Context aCtx, String aDeviceId) {
		// The JSON profile is encrypted with the DeviceIdCipher key and stored under "deviceid" in
		// the "profiles" preferences, the same key that loadProfile reads back. A blank encryption
		// result stores nothing.
		String _RawKey = DeviceIdCipher.getKey();
		String deviceId = DeviceIdCipher.encrypt(_RawKey, aDeviceId);
		if (!AppUtils.isBlank(deviceId)) {
			Map<String, String> apdidMap = new HashMap<String, String>();
			apdidMap.put("deviceid", deviceId);
			profileCodec.save(aCtx.getSharedPreferences("profiles", 0), apdidMap);
		}

	}

	private String buildSignSource() {

		// A blank rule (none loaded by saveProfile) yields null, which getSignedParams treats as
		// an empty source.
		if (AppUtils.isBlank(deviceInfo.getRule())) {

			return null;
		}
		String signSource = null;
		try {
			JSONObject json = new JSONObject(deviceInfo.getRule());
			// org.json's getJSONArray throws JSONException when "params" is missing or not an
			// array, so that case reaches the catch below.
			JSONArray params = json.getJSONArray("params");
			if (params == null) {

				return null;
			}
			signSource = new String();
			// Builds the sign source by walking the rule's params in order and appending the
			// matching deviceInfo value for each code: AC1 is tid, AC2 is utdid, plus AH1 to AH10
			// and AS1 to AS4. Blank values and unknown codes add nothing, and a repeated code
			// appends twice. Example: params ["AC2","AH1"] with utdid "U" and ah1 "H" give "UH".
			for (int i = 0; i != params.length(); i++) {
				if (params.getString(i).equals("AC1")) {
					if (!AppUtils.isBlank(deviceInfo.getTid())) {
						signSource += deviceInfo.getTid();
					}
				}
				if (params.getString(i).equals("AC2")) {

					if (!AppUtils.isBlank(deviceInfo.getUtdid())) {
						signSource += deviceInfo.getUtdid();
					}

				}
				if (params.getString(i).equals("AH1")) {

					if (!AppUtils.isBlank(deviceInfo.getAh1())) {
						signSource += deviceInfo.getAh1();
					}
				}
				if (params.getString(i).equals("AH2")) {
					if (!AppUtils.isBlank(deviceInfo.getAh2())) {
						signSource += deviceInfo.getAh2();
					}
				}
				if (params.getString(i).equals("AH3")) {
					if (!AppUtils.isBlank(deviceInfo.getAh3())) {

						signSource += deviceInfo.getAh3();

					}
				}
				if (params.getString(i).equals("AH4")) {

					if (!AppUtils.isBlank(deviceInfo.getAh4())) {
						signSource += deviceInfo.getAh4();
					}
				}
				if (params.getString(i).equals("AH5")) {

					if (!AppUtils.isBlank(deviceInfo.getAh5())) {
						signSource += deviceInfo.getAh5();
					}

				}
				if (params.getString(i).equals("AH6")) {

					if (!AppUtils.isBlank(deviceInfo.getAh6())) {
						signSource += deviceInfo.getAh6();
					}

				}
				if (params.getString(i).equals("AH7")) {
					if (!AppUtils.isBlank(deviceInfo.getAh7())) {
						signSource += deviceInfo.getAh7();
					}
				}
				if (params.getString(i).equals("AH8")) {
					if (!AppUtils.isBlank(deviceInfo.getAh8())) {
						signSource += deviceInfo.getAh8();
					}
				}
				if (params.getString(i).equals("AH9")) {
					if (!AppUtils.isBlank(deviceInfo.getAh9())) {
						signSource += deviceInfo.getAh9();
					}
				}
				if (params.getString(i).equals("AH10")) {
					if (!AppUtils.isBlank(deviceInfo.getAh10())) {
						signSource += deviceInfo.getAh10();
					}
				}
				if (params.getString(i).equals("AS1")) {
					if (!AppUtils.isBlank(deviceInfo.getAs1())) {
						signSource += deviceInfo.getAs1();
					}
				}
				if (params.getString(i).equals("AS2")) {
					if (!AppUtils.isBlank(deviceInfo.getAs2())) {
						signSource += deviceInfo.getAs2();
					}
				}
				if (params.getString(i).equals("AS3")) {
					if (!AppUtils.isBlank(deviceInfo.getAs3())) {
						signSource += deviceInfo.getAs3();
					}
				}
				if (params.getString(i).equals("AS4")) {
					if (!AppUtils.isBlank(deviceInfo.getAs4())) {
						signSource += deviceInfo.getAs4();
					}
				}

			}
		} catch (JSONException e) {
			reportError(ErrorReporter.describe(e));
			signSource = null;
		}

		return signSource;

	}

	public final String getSignedParams() {

		String signSource = buildSignSource();
		if (signSource == null)
			signSource = "";
		// A missing source is signed as the empty string, and a null signature becomes "", so
		// callers always get a non-null string.
		String result = AppUtils.sign(signSource);
		if (result == null)
			return "";

		return result;
	}

	private com.tencent.a.a.g.c fetchDeviceFingerprint(Context aCtx) {
		com.tencent.a.a.g.c apdidToken = new com.tencent.a.a.g.c();
		apdidToken.a(false);
		String url = "https://seccliprod.alipay.com/api/do.htm";

		Map<String, Object> loadMap = new HashMap<String, Object>();

		Map<String, String> deviceInfoMap = new HashMap<String, String>();

		// Every code from AH1 to AS4, plus AC1 (tid) and AC2 (utdid), is always present in the
		// nested map; missing values are sent as "" so the payload keeps the same set of keys.
		if (!AppUtils.isBlank(deviceInfo.getAh1())) {

			deviceInfoMap.put("AH1", deviceInfo.getAh1());

		} else {
			deviceInfoMap.put("AH1", "");
		}
		if (!AppUtils.isBlank(deviceInfo.getAh2())) {

			deviceInfoMap.put("AH2", deviceInfo.getAh2());

		} else {
			deviceInfoMap.put("AH2", "");
		}
		if (!AppUtils.isBlank(deviceInfo.getAh3())) {

			deviceInfoMap.put("AH3", deviceInfo.getAh3());

		} else {
			deviceInfoMap.put("AH3", "");
		}
		if (!AppUtils.isBlank(deviceInfo.getAh4())) {

			deviceInfoMap.put("AH4", deviceInfo.getAh4());

		} else {
			deviceInfoMap.put("AH4", "");
		}
		if (!AppUtils.isBlank(deviceInfo.getAh5())) {

			deviceInfoMap.put("AH5", deviceInfo.getAh5());

		} else {
			deviceInfoMap.put("AH5", "");
		}
		if (!AppUtils.isBlank(deviceInfo.getAh6())) {

			deviceInfoMap.put("AH6", deviceInfo.getAh6());

		} else {
			deviceInfoMap.put("AH6", "");
		}
		if (!AppUtils.isBlank(deviceInfo.getAh7())) {

			deviceInfoMap.put("AH7", deviceInfo.getAh7());

		} else {

			deviceInfoMap.put("AH7", "");
		}
		if (!AppUtils.isBlank(deviceInfo.getAh8())) {

			deviceInfoMap.put("AH8", deviceInfo.getAh8());
		} else {
			deviceInfoMap.put("AH8", "");
		}
		if (!AppUtils.isBlank(deviceInfo.getAh9())) {
			deviceInfoMap.put("AH9", deviceInfo.getAh9());

		} else {
			deviceInfoMap.put("AH9", "");
		}
		if (!AppUtils.isBlank(deviceInfo.getAh10())) {

			deviceInfoMap.put("AH10", deviceInfo.getAh10());
		} else {
			deviceInfoMap.put("AH10", "");
		}
		if (!AppUtils.isBlank(deviceInfo.getAs1())) {

			deviceInfoMap.put("AS1", deviceInfo.getAs1());

		} else {
			deviceInfoMap.put("AS1", "");
		}
		if (!AppUtils.isBlank(deviceInfo.getAs2())) {

			deviceInfoMap.put("AS2", deviceInfo.getAs2());
		} else {
			deviceInfoMap.put("AS2", "");
		}
		if (!AppUtils.isBlank(deviceInfo.getAs3())) {

			deviceInfoMap.put("AS3", deviceInfo.getAs3());
		} else {
			deviceInfoMap.put("AS3", "");
		}
		if (!AppUtils.isBlank(deviceInfo.getAs4())) {

			deviceInfoMap.put("AS4", deviceInfo.getAs4());
		} else {
			deviceInfoMap.put("AS4", "");
		}
		if (!AppUtils.isBlank(deviceInfo.getTid())) {

			deviceInfoMap.put("AC1", deviceInfo.getTid());
		} else {
			deviceInfoMap.put("AC1", "");
		}
		if (!AppUtils.isBlank(deviceInfo.getUtdid())) {

			deviceInfoMap.put("AC2", deviceInfo.getUtdid());
		} else {
			deviceInfoMap.put("AC2", "");
		}

		loadMap.put("deviceInfo", deviceInfoMap);
		// The top-level fields, unlike the nested map, are added only when non-blank, so their
		// keys may be absent from the request.
		if (!AppUtils.isBlank(deviceInfo.getDeviceId())) {

			loadMap.put("deviceId", deviceInfo.getDeviceId());
		}
		if (!AppUtils.isBlank(deviceInfo.getPriDeviceId())) {

			loadMap.put("priDeviceId", deviceInfo.getPriDeviceId());
		}
		if (!AppUtils.isBlank(deviceInfo.getAppId())) {

			loadMap.put("appId", deviceInfo.getAppId());
		}

		if (!AppUtils.isBlank(deviceInfo.getTime())) {

			loadMap.put("time", deviceInfo.getTime());
		}
		if (!AppUtils.isBlank(deviceInfo.getApdtk())) {

			loadMap.put("apdtk", deviceInfo.getApdtk());
		}

		// A null body returns the token created above without sending anything.
		String loadStr = this.profileCodec.toRequestJson(loadMap);

		if (loadStr == null || loadStr.length() < 0)
			return apdidToken;
		try {
			String method = "deviceFingerprint";
			String version = "1";
			AppUtils _AppUtils = new AppUtils();

			HttpResponse response = _AppUtils.sendRequest(url, method, loadStr, version, false);
			// Only an HTTP 200 response is parsed into a new token; any other status or a null
			// response returns the token created at the start. An IOException is reported and also
			// returns that token.
			if (response != null && response.getStatusLine().getStatusCode() == 200) {
				String loadRspStr = EntityUtils.toString(response.getEntity());
				ProfileCodec profileCodec = new ProfileCodec();
				apdidToken = profileCodec.parseToken(loadRspStr);
			} else {
				apdidToken.a(false);
			}
		} catch (IOException e) {
			reportError(ErrorReporter.describe(e));
		}
		return apdidToken;
	}

	public final String requestDeviceId(Context aCtx) {
		String ret = null;
		com.tencent.a.a.g.c apdidToken = fetchDeviceFingerprint(aCtx);
		if (apdidToken != null) {
			try {
				// Only when c() is true is anything stored. The same values go to preferences (as
				// JSON), and the concatenation of d() and b() goes to the system property and the
				// external-storage file.
				if (apdidToken.c()) {
					String checkcode = new StringBuilder(String.valueOf(apdidToken.d())).append(apdidToken.b()).toString();
					Map<String, String> map = new HashMap<String, String>();
					map.put("deviceId", apdidToken.d());
					map.put("priDeviceId", apdidToken.d());
					map.put("time",apdidToken.b());
					map.put("checkcode", apdidToken.a());
					map.put("rule",apdidToken.f());
					map.put("apdtk", apdidToken.e());
					ProfileCodec profileCodec = new ProfileCodec();
					try {
						// A JSONException here skips only the preferences write; the property and
						// file writes below still run.
						String jsonString = profileCodec.toJson(map);
						saveDeviceIdToPrefs(aCtx, jsonString);
					} catch (JSONException e2) {
					}
					storeDeviceId(checkcode);
					writeConfigFile(checkcode);
					return apdidToken.d();
				}
			} catch (Exception e) {
				reportError(ErrorReporter.describe(e));
			}
		}

		return ret;
	}

	public final void storeDeviceId(String deviceId) {
		if (!AppUtils.isBlank(deviceId)) {
			String key = DeviceIdCipher.getKey();
			// The value is encrypted and wrapped as {"device": ...} before it is set;
			// getDeviceIdFromProperty expects exactly this shape. A system property lasts only as
			// long as the process, so the external-storage file is the copy that survives a
			// restart.
			String base64CheoDeviceId = DeviceIdCipher.encrypt(key, deviceId);
			if (!AppUtils.isBlank(base64CheoDeviceId)) {
				try {
					// 加入checktoken
					JSONObject json = new JSONObject();
					json.put("device", base64CheoDeviceId);
					System.setProperty("deviceid", json.toString());
				} catch (JSONException e) {
					reportError(ErrorReporter.describe(e));
				}
			}
		}
	}

	private String getDeviceIdFromProperty() {
		String ret = null;
		// Reverses storeDeviceId: reads the property, takes "device", and decrypts it. A missing
		// property, bad JSON or a blank field gives null.
		String tokenStr = System.getProperty("deviceid");
		if (!AppUtils.isBlank(tokenStr)) {
			JSONObject json;
			String chkToken = null;
			try {
				json = new JSONObject(tokenStr);
				chkToken = (String) json.getString("device");
			} catch (JSONException e) {
				reportError(ErrorReporter.describe(e));
			}
			if (!AppUtils.isBlank(chkToken)) {
				String key = DeviceIdCipher.getKey();
				String originalDeviceId = DeviceIdCipher.decrypt(key, chkToken);
				ret = originalDeviceId;

			}

		}

		return ret;

	}

	private String getDeviceIdFromSdcard() {
		String ret = null;
		try {
			if (AppUtils.isSdcardAvailable()) {
				File sdcard = Environment.getExternalStorageDirectory();
				// Reading also creates the hidden directory when it is absent. The file path must
				// match the one writeConfigFile uses.
				File configDir = new File(sdcard, ".SystemConfig");
				if (!configDir.exists()) {
					configDir.mkdir();
				}
				String filePath = configDir.getAbsolutePath() + File.separator + "data";

				String tokenStr = AppUtils.readFile(filePath);
				if (!AppUtils.isBlank(tokenStr)) {
					JSONObject json;
					String chkToken = null;
					try {
						json = new JSONObject(tokenStr);
						// Same {"device": encrypted} shape as the property; bad JSON is reported
						// and leaves the result null.
						chkToken = (String) json.getString("device");
					} catch (JSONException e) {
						reportError(ErrorReporter.describe(e));
					}
					if (!AppUtils.isBlank(chkToken)) {
						String key = DeviceIdCipher.getKey();
						String originalDeviceId = DeviceIdCipher.decrypt(key, chkToken);
						ret = originalDeviceId;

					}

				}
			}

		} catch (Exception e) {
			reportError(ErrorReporter.describe(e));
		}
		return ret;

	}

	public final void writeConfigFile(String chkToken) {

		try {
			if (AppUtils.isSdcardAvailable()) {
				String key = DeviceIdCipher.getKey();
				// The token is encrypted with the same DeviceIdCipher key the readers use to
				// decrypt it.
				final String encryptedChkToken = DeviceIdCipher.encrypt(key, chkToken);

				File sdcard = Environment.getExternalStorageDirectory();
				File configDir = new File(sdcard, ".SystemConfig");
				if (!configDir.exists()) {
					configDir.mkdir();
				}

				JSONObject json = new JSONObject();
				try {
					json.put("device", encryptedChkToken);
				} catch (JSONException e) {
					reportError(ErrorReporter.describe(e));
				}
				try {

					String filePath = configDir.getAbsolutePath() + File.separator + "data";

					String content = json.toString();
					File file = new File(filePath);
					FileWriter 	writer = null;
					
					try {
						// The file is opened with append false, so each write replaces the whole
						// previous content.
						writer = new FileWriter(file, false);
						writer.write(content);
					} catch (Exception e) {
						Log.d("ConfigNameEnum.CONFIGS.getValue()", e.getLocalizedMessage());
					} finally {
						writer.close();
					}


				} catch (IOException e) {
					reportError(ErrorReporter.describe(e));
				}

			}

		} catch (Exception e) {
			reportError(ErrorReporter.describe(e));
		}
	}

	public final Map<String, String> loadProfile(Context aCtx) {
		Map<String, String> ret = null;
		// Reads what saveDeviceIdToPrefs wrote; an absent entry defaults to "" and the result is
		// null. A decryption that yields a blank string is also null.
		String tokens = aCtx.getSharedPreferences("profiles", 0).getString("deviceid", "");
		if (!AppUtils.isBlank(tokens)) {
			String key = DeviceIdCipher.getKey();
			String originalChkToken = DeviceIdCipher.decrypt(key, tokens);
			if (!AppUtils.isBlank(originalChkToken)) {
				ret = new ProfileCodec().parseProfile(originalChkToken);
			}

		}

		return ret;
	}

	public final void saveProfile(Context aCtx, Map<String, String> apdidTokens) {
		// Both helpers are initialised before anything is collected or reported.
		DeviceDataCollector.init();
		ErrorReporter.init(aCtx);
		try {
			if (apdidTokens != null && apdidTokens.size() > 0) {
				String tmp;
				// Caller-supplied tid and utdid are copied only when non-blank; a null or empty
				// map skips them without error.
				if (!AppUtils.isBlank(tmp = apdidTokens.get("tid"))) {
					deviceInfo.setTid(tmp);
				}
				if (!AppUtils.isBlank(tmp = apdidTokens.get("utdid"))) {
					deviceInfo.setUtdid(tmp);
				}
			}
			if (!AppUtils.isBlank(DeviceDataCollector.getAh1(aCtx))) {
				deviceInfo.setAh1(DeviceDataCollector.getAh1(aCtx));
			}
			if (!AppUtils.isBlank(DeviceDataCollector.getAh2(aCtx))) {
				deviceInfo.setAh2(DeviceDataCollector.getAh2(aCtx));
			}
			if (!AppUtils.isBlank(DeviceDataCollector.getAh3(aCtx))) {
				deviceInfo.setAh3(DeviceDataCollector.getAh3(aCtx));
			}
			if (!AppUtils.isBlank(DeviceDataCollector.getAh4())) {
				deviceInfo.setAh4(DeviceDataCollector.getAh4());
			}
			if (!AppUtils.isBlank(DeviceDataCollector.getAh5())) {
				deviceInfo.setAh5(DeviceDataCollector.getAh5());
			}
			if (!AppUtils.isBlank(DeviceDataCollector.getAh6())) {
				deviceInfo.setAh6(DeviceDataCollector.getAh6());
			}
			// Long.toString always produces digits, so AH7 and AH8 are set whenever their getters
			// return normally.
			if (!AppUtils.isBlank(Long.toString(DeviceDataCollector.getAh7()))) {
				deviceInfo.setAh7(Long.toString(DeviceDataCollector.getAh7()));
			}
			if (!AppUtils.isBlank(Long.toString(DeviceDataCollector.getAh8()))) {
				deviceInfo.setAh8(Long.toString(DeviceDataCollector.getAh8()));
			}
			if (!AppUtils.isBlank(DeviceDataCollector.getAh9(aCtx))) {
				deviceInfo.setAh9(DeviceDataCollector.getAh9(aCtx));
			}
			if (!AppUtils.isBlank(DeviceDataCollector.getAh10())) {
				deviceInfo.setAh10(DeviceDataCollector.getAh10());
			}
			if (!AppUtils.isBlank(DeviceDataCollector.getAs1())) {
				deviceInfo.setAs1(DeviceDataCollector.getAs1());
			}
			if (!AppUtils.isBlank(DeviceDataCollector.getAs2())) {
				deviceInfo.setAs2(DeviceDataCollector.getAs2());
			}
			if (!AppUtils.isBlank(DeviceDataCollector.getAs3())) {
				deviceInfo.setAs3(DeviceDataCollector.getAs3());
			}

			if (!AppUtils.isBlank(DeviceDataCollector.getAs4())) {
				deviceInfo.setAs4(DeviceDataCollector.getAs4());
			}

			if (!AppUtils.isBlank(DeviceDataCollector.getAppId(aCtx))) {
				deviceInfo.setAppId(DeviceDataCollector.getAppId(aCtx));
			}
			// The saved profile's "deviceId" entry becomes priDeviceId, which checkDeviceId later
			// compares against.
			Map<String, String> apdidTokens2 = loadProfile(aCtx);
			if (apdidTokens2 != null && apdidTokens2.size() > 0) {
				if (!AppUtils.isBlank(apdidTokens2.get("apdtk"))) {
					deviceInfo.setApdtk(apdidTokens2.get("apdtk"));
				}
				if (!AppUtils.isBlank(apdidTokens2.get("deviceId"))) {
					deviceInfo.setPriDeviceId(apdidTokens2.get("deviceId"));
				}
				if (!AppUtils.isBlank(apdidTokens2.get("time"))) {
					deviceInfo.setTime(apdidTokens2.get("time"));
				}
				if (!AppUtils.isBlank(apdidTokens2.get("rule"))) {
					deviceInfo.setRule(apdidTokens2.get("rule"));
				}

			}
			// The property is tried before the file. A value is used only when longer than 32
			// characters and is then cut to its first 32; the getters are called again on each
			// use, repeating the decryption.
			if (!AppUtils.isBlank(getDeviceIdFromProperty())&&getDeviceIdFromProperty().length()>32) {
				deviceInfo.setDeviceId(getDeviceIdFromProperty().substring(0,32));
			}else if(!AppUtils.isBlank(getDeviceIdFromSdcard())&&getDeviceIdFromSdcard().length()>32) {
				deviceInfo.setDeviceId(getDeviceIdFromSdcard().substring(0,32));
			}
		} catch (Exception e) {
			reportError(ErrorReporter.describe(e));
		}
	}

	/**
	 * Retrieves the cell information of the device.
	 * the format is: Local Area Code;Cell ID
	 */
	public static String getCellLocation2(Context aCtx) {
		// Returns "lac;cid", for example "4660;12345", or "-1;-1" when there is no location. Any
		// exception, including a location that fails the GsmCellLocation cast, also leaves
		// "-1;-1".
		String ret = "-1;-1";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) aCtx.getSystemService(Context.TELEPHONY_SERVICE);
			GsmCellLocation loc = (GsmCellLocation) telephonyManager.getCellLocation();
			if (loc != null) {
				int cellId = loc.getCid();
				int localAreaCode = loc.getLac();
				ret = (new StringBuilder(String.valueOf(localAreaCode))).append(";").append(cellId).toString();
			} else {
				ret = "-1;-1";
			}
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 *
	 * 验证deviceId是否匹配
	 *
	 * @return 如果匹配返回true，否则返回false
	 */
	public final boolean checkDeviceId() {

		boolean ret = false;
		String deviceIdFromProperty = getDeviceIdFromProperty();
		String deviceIdFromSdcard = getDeviceIdFromSdcard();

		// The property takes precedence. When it is non-blank the file is never compared, even if
		// the property does not match.
		if (!AppUtils.isBlank(deviceIdFromProperty)) {
			// Needs at least 32 characters, and the first 32 must equal priDeviceId, which comes
			// from the saved preferences profile; a missing priDeviceId makes equals return false.
			ret = deviceIdFromProperty.length() >= 32 && deviceIdFromProperty.substring(0, 32).equals(deviceInfo.getPriDeviceId());

		} else {
			if (!AppUtils.isBlank(deviceIdFromSdcard)) {
				ret = deviceIdFromSdcard.length() >= 32 && deviceIdFromSdcard.substring(0, 32).equals(deviceInfo.getPriDeviceId());

			}
		}
		return ret;

	}

	/**
	 *
	 * 验证deviceId是否存在
	 *
	 * @return 如果存在返回true，否则返回false
	 */
	public final boolean isDeviceIdValid() {
		// True only when both the property and the external-storage file yield non-blank values.
		// Each source is read and decrypted twice.
		return AppUtils.isBlank(getDeviceIdFromProperty()) || !(getDeviceIdFromProperty().length() > 0) ? false : (AppUtils.isBlank(getDeviceIdFromSdcard()) || !(getDeviceIdFromSdcard().length() > 0) ? false : true);

	}
}
