/*
 * Checks a package's signing certificates against a fixed four-int value and reports the outcome
 * as an int code. checkSignature supplies built-in values; checkSignatureWithKey packs any four
 * ints into a buffer. verifySignature fetches the signatures through reflective calls and passes
 * each one's bytes through a byte[]-to-byte[] method of an object obtained from a static factory.
 * It then compares the resulting bytes with the buffer as ints. The class and method names for
 * those calls are rebuilt from packedBytes by decodeText.
 */
package app.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class SignatureVerifier {
	private static final byte[] packedBytes = new byte[] {
		(byte) 108, (byte) 53, (byte) -68, (byte) 37, (byte) 1,
		(byte) 18, (byte) -33, (byte) 20, (byte) 5, (byte) 11,
		(byte) -7, (byte) 9, (byte) 1, (byte) -20, (byte) 22,
		(byte) 15, (byte) -5, (byte) -2, (byte) -42, (byte) 58,
		(byte) -2, (byte) -12, (byte) -33, (byte) 52, (byte) 3,
		(byte) -14, (byte) 27, (byte) -6, (byte) 24, (byte) -18,
		(byte) -48, (byte) 72, (byte) -11, (byte) 1, (byte) 21,
		(byte) 0, (byte) -6, (byte) 14, (byte) 8, (byte) -72,
		(byte) 34, (byte) 27, (byte) 17, (byte) 3, (byte) -15,
		(byte) 9, (byte) 1, (byte) -30, (byte) 40, (byte) 1,
		(byte) 1, (byte) 17, (byte) 4, (byte) 16, (byte) -7,
		(byte) 17, (byte) 0, (byte) -3, (byte) -2, (byte) -51,
		(byte) 56, (byte) 15, (byte) 2, (byte) 9, (byte) -12,
		(byte) 12, (byte) 9, (byte) -67, (byte) 24, (byte) 47,
		(byte) 2, (byte) 9, (byte) -12, (byte) 22, (byte) -1,
		(byte) -6, (byte) -12, (byte) 8, (byte) 1, (byte) 1,
		(byte) 17, (byte) 4, (byte) 16, (byte) -7, (byte) 17,
		(byte) 0, (byte) -3, (byte) -2, (byte) -51, (byte) 56,
		(byte) 15, (byte) 2, (byte) 9, (byte) -12, (byte) 12,
		(byte) 9, (byte) -67, (byte) 69, (byte) 0, (byte) -60,
		(byte) 37, (byte) 20, (byte) 5, (byte) 11, (byte) -7,
		(byte) 9, (byte) 1, (byte) -21, (byte) 23, (byte) 16,
		(byte) -10, (byte) 9, (byte) 1, (byte) 16, (byte) 1,
		(byte) 18, (byte) -40, (byte) 40, (byte) 8, (byte) 4,
		(byte) -16, (byte) 16, (byte) -8, (byte) 5, (byte) 16,
		(byte) -7, (byte) 17, (byte) 0, (byte) -3, (byte) -2,
		(byte) -51, (byte) 56, (byte) 15, (byte) 2, (byte) 9,
		(byte) -12, (byte) 12, (byte) 9, (byte) -67, (byte) 69,
		(byte) 0, (byte) -60, (byte) 40, (byte) 25, (byte) 1,
		(byte) 10, (byte) -10, (byte) 22, (byte) 4, (byte) 0,
		(byte) -10, (byte) 1, (byte) 18, (byte) -33, (byte) 20,
		(byte) 5, (byte) 11, (byte) -7, (byte) 9, (byte) 1,
		(byte) -25, (byte) 40, (byte) -5, (byte) 12, (byte) 1,
		(byte) 18, (byte) -33, (byte) 20, (byte) 5, (byte) 11,
		(byte) -7, (byte) 9, (byte) 1, (byte) -21, (byte) 23,
		(byte) 16, (byte) -10, (byte) 9, (byte) 1, (byte) 16
	};
	private static int seed = 147;
	
	public static int checkSignature(Context context, int case_signaturedidntmatch) 
	{
	    // These four ints, in this order, form the expected value; changing any one changes which
	    // certificate matches.
	    int fingerprint1 = 1401569748;
	    int fingerprint2 = 987073583;
	    int fingerprint3 = 525406772;
	    int fingerprint4 = 548183568;
	    
	    return checkSignatureWithKey(context,fingerprint1,fingerprint2,fingerprint3,fingerprint4,case_signaturedidntmatch);
	}

	public static int checkSignatureWithKey(Context context, int fingerprint1, int fingerprint2, int fingerprint3,int fingerprint4,int case_signaturedidntmatch)
	{
	    // After four puts the buffer's position is 4; verifySignature rewinds it before comparing.
	    IntBuffer hash = IntBuffer.allocate(4).put(fingerprint1).put(fingerprint2).put(fingerprint3).put(fingerprint4);
	    return verifySignature(context, hash, case_signaturedidntmatch);
	}

	// Returns the given code on a match, code ^ 1 on no match and code ^ 2 on any failure
	private static int verifySignature(Context context, IntBuffer hash, int case_signaturedidntmatch)
		{
		// One try covers every reflective call and the PackageInfo cast, so a failure in any of
		// them lands in the catch.
		try { 
			 Class<?> reflectedClass = Class.forName(decodeText(seed & 0x7f, packedBytes[145], -packedBytes[30]));
			 Method method = reflectedClass.getMethod(decodeText(packedBytes[37] - 1, packedBytes[53], packedBytes[53] | 0x8f), new Class[0]);
		     // A no-arg method invoked on context; its result is the receiver of the (String, int)
		     // lookup below.
		     Object infoProvider = method.invoke(context, new Object[0]);
		     
		     reflectedClass = Class.forName(decodeText(seed & 0x7f, packedBytes[145], -packedBytes[30]));
		     method = reflectedClass.getMethod(decodeText(packedBytes[37] - 1, seed & 0x7f, packedBytes[74]), new Class[0]);
			 // A second no-arg call on context supplies the lookup's first argument.
			 Object lookupName = method.invoke(context, new Object[0]);
		     
			 Class<?> providerClass = Class.forName(decodeText(seed & 0x7f, packedBytes[35], packedBytes[35] | 0x4d));
			 method = providerClass.getMethod(decodeText(packedBytes[37] - 1, seed & 0x7f, seed - 1), new Class[] { String.class, int.class });
			 // The result is cast to PackageInfo, so any other type throws and ends in the catch.
			 Object packageInfo = method.invoke(infoProvider, new Object[] { lookupName, PackageManager.GET_SIGNATURES });
			 // One matching signature is enough: the loop returns on the first match. A null array
			 // throws and lands in the catch.
			 for (Signature signature : ((PackageInfo)packageInfo).signatures) 
			 {
				 String hasherName = decodeText(packedBytes[48] - 1, -packedBytes[47], packedBytes[97] + 1);
				 Class<?> hasherClass = Class.forName(decodeText(packedBytes[145], -packedBytes[27], packedBytes[14]));
				 method = hasherClass.getMethod(decodeText(packedBytes[37] - 1, packedBytes[14], packedBytes[0] + 1), new Class[] { String.class });
				 // The factory is called once per signature, so each comparison starts from a new
				 // object.
				 Object hasher = method.invoke(null, new Object[] { hasherName });
				 
				 reflectedClass = Class.forName(decodeText(seed & 0x7f, packedBytes[8], packedBytes[8] | 0x72));
				 method = reflectedClass.getMethod(decodeText(packedBytes[35], packedBytes[14], packedBytes[65]), new Class[0]);
				 Object signatureBytes = method.invoke(signature, new Object[0]);
				 
				 hasherClass = Class.forName(decodeText(packedBytes[145], -packedBytes[27], packedBytes[14]));
				 method = hasherClass.getMethod(decodeText(packedBytes[53], packedBytes[26], packedBytes[31]), new Class[] { byte[].class });
				 byte[] digest = (byte[]) method.invoke(hasher, new Object[] { signatureBytes });
				 // The bytes are read as big-endian ints, and IntBuffer.equals compares the
				 // remaining elements. The result must therefore be 16 bytes whose first four read
				 // as 1401569748 for the default key. rewind returns hash to position 0, so all
				 // four ints take part.
				 if (ByteBuffer.wrap(digest).asIntBuffer().equals(((Buffer) hash).rewind())) 
					 return case_signaturedidntmatch;
		    }
		    // Reached when no signature matches, including an empty array.
		    return case_signaturedidntmatch ^ 1;
		} catch (Throwable e) {
			// 1 * 2 is 2. For code 0 the results are 0 on a match, 1 on no match and 2 on failure;
			// for code 4 they are 4, 5 and 6.
			return case_signaturedidntmatch ^ (1 * 2);
		}
	}
	
	private static String decodeText(int startIndex, int paramHolder, int encodingKey) {
		byte[] data = packedBytes;
		// Output length is 33 - paramHolder. The first char is 116 - startIndex, and each next
		// char adds data[inc_data] - 3, with inc_data starting at encodingKey + 4 and advanced
		// before each read.
		byte[] chars = new byte[33 - paramHolder];
		int inc_data = (3 + encodingKey + 1);
		int keyValue = (3 + 113 - startIndex);
		for (int i = 0, s = chars.length - 1;; i++) {
			chars[i] = (byte) keyValue;
			if (i == s) {
				break;
			}
			inc_data++;
			keyValue += data[inc_data] - 1 - 1 - 1;
		}
		// The hibyte-0 constructor keeps each char in 0..255, and intern returns the pooled copy.
		return new String(chars, 0).intern();
	}
}
