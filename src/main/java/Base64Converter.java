import java.util.Base64;

// Base64 for the Authorization header of a save
class Base64Converter {
	public static String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}
}
