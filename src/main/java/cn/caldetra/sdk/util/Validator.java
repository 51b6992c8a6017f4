package cn.caldetra.sdk.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Validator for card numbers and mobile numbers
 */
public class Validator {

	/**
	 * Checks whether the string has 18 characters.
	 */
	public static boolean isEighteenLength(String data) {
		// Only the length is checked; the characters may be anything.
		if (data != null && data.length() == 18) {
			return true;
		}
		return false;
	}

	public static boolean isLuhnValid(String ccNumber) {
		int sum = 0;
		// Reversed so that index 0 is the check digit and every odd index is a digit to double.
		ccNumber = new StringBuffer(ccNumber).reverse().toString();

		for (int i = 0; i < ccNumber.length(); i++) {
			int digit = Character.digit(ccNumber.charAt(i), 10);
			if (digit < 0) {
				return false;
			}
			if (i % 2 == 0) {
				sum += digit;
			} else {
				sum += digit * 2;
				// A doubled digit of 5 to 9 gives 10 to 18; subtracting 9 equals adding its two
				// digits, e.g. 7 -> 14 -> 5.
				if (digit >= 5) {
					sum -= 9;
				}
			}
		}
		// An empty string sums to 0 but is no number, so it fails.
		if (ccNumber.length() > 0 && sum % 10 == 0) {
			return true;
		}
		return false;
	}

	public static boolean isValidNumber(String ccNumber) {
		// A number is accepted if either check passes.
		return isValidCheckDigit(ccNumber) || isLuhnValid(ccNumber);
	}

	public static boolean isMobileNumber(String data) {
		// Eleven digits starting 13x, 15x or 18x; in 15x the third digit is any digit but 4.
		String strPattern = "^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(data);
		return m.matches();
	}

	/**
	 * Computes the Luhn check digit for the given digits, or 'N' if the input
	 * is not a non-empty string of digits.
	 */
	public static char computeCheckDigit(String ccNumber) {

		if (ccNumber == null) {
			return 'N';
		}

		if (ccNumber.trim().length() == 0) {
			return 'N';
		}

		if (!ccNumber.matches("\\d+")) {
			return 'N';
		}

		char[] ch = ccNumber.trim().toCharArray();
		int sum = 0;
		// j counts from the right; the rightmost digit is doubled because the check digit will be
		// appended after it. For "7992739871" the sum is 67, so the digit is '3'.
		for (int i = ch.length - 1, j = 0; i >= 0; i--, j++) {
			int k = ch[i] - '0';
			if (j % 2 == 0) {
				k *= 2;
				k = k / 10 + k % 10;
			}
			sum += k;
		}
		int rem = sum % 10;
		return rem == 0 ? '0' : (char) ((10 - rem) + '0');
	}

	public static boolean hasThreeChars(String number) {
		if (number != null && number.length() == 3) {
			return true;
		}
		return false;
	}

	public static boolean hasFourChars(String number) {
		if (number != null && number.length() == 4) {
			return true;
		}
		return false;
	}

	public static boolean isValidCheckDigit(String ccNumber) {
		// The last character is the check digit over all the others; an empty input has none.
		if (ccNumber.length() == 0) {
			return false;
		}
		char ch = computeCheckDigit(ccNumber.substring(0, ccNumber.length() - 1));
		if (ch == 'N') {
			return false;
		}
		char last = ccNumber.charAt(ccNumber.length() - 1);
		if (last != ch) {
			return false;
		}
		return true;

	}
}
