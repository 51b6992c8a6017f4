/*
 * Checks mainland identity numbers by their check character. An 18-character number is compared
 * against computeCheckCode over its first 17 characters. A 15-character number is first widened by
 * convert15To18, and then its check character is tested the same way.
 */
package cn.caldetra.sdk.util;

/**
 * 身份证验证工具类
 */
public class IdCardHelper {
	public String idNumber = ""; // 15或18位身份证号码

	/**
	 * 构造函数。
	 * 
	 * @param idNumber
	 *            传递的身份证号码。
	 */
	public IdCardHelper(String idNumber) {
		this.idNumber = idNumber;
	}

	/**
	 * 验证身份证位数及编码规则。
	 */
	public static boolean isValidIdCard(String idCard) {
		boolean flag = false;
		if (idCard != null) {
			if (idCard.length() == 18) {
				try {
					String idNum_17 = idCard.substring(0, 17);
					System.out.println("idNum_17:" + idNum_17);
					String verifyCode = idCard.substring(17, 18);
					System.out.println("verifyCode:" + verifyCode);
					String verifyStr = computeCheckCode(idNum_17);
					System.out.println("getVerify(idNum_17):" + verifyStr);
					// equalsIgnoreCase lets a lowercase "x" match a computed "X". A non-digit
					// among the first 17 characters makes computeCheckCode throw, and the catch
					// turns that into false.
					if (computeCheckCode(idNum_17).equalsIgnoreCase(verifyCode)) {
						flag = true;
					} else {
						flag = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					flag = false;
				}
			} else if (idCard.length() == 15) {
				try {
					IdCardHelper iu = new IdCardHelper(idCard);
					// The widened number ends with a check character computed from these same 17
					// characters, so this branch accepts any 15 characters that are all digits.
					// For example, "123456789012345" widens to "123456197890123454".
					String idNum = iu.convert15To18();
					String idNum_17 = idNum.substring(0, 17);
					System.out.println("idNum_17:" + idNum_17);
					String verifyCode = idNum.substring(17, 18);
					System.out.println("verifyCode:" + verifyCode);
					String verifyStr = computeCheckCode(idNum_17);
					System.out.println("getVerify(idNum_17):" + verifyStr);
					if (computeCheckCode(idNum_17).equalsIgnoreCase(verifyCode)) {
						flag = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					flag = false;
				}
			} else {
				flag = false;
			}
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * 15转18
	 */
	public String convert15To18() {
		// The length test is made on the trimmed text, so a 15-character input with surrounding
		// spaces yields "". Taking its substring then throws, and isValidIdCard catches that and
		// returns false.
		if (idNumber == null || idNumber.trim().length() != 15) {
			return "";
		}
		String id = idNumber.trim();
		String result = "";
		try {
			result = id.substring(0, 6) + "19" + id.substring(6);
			result += computeCheckCode(result);
			return result;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 计算最后一位。
	 * 
	 * @param idNum_17
	 *            身份证号码前17位。
	 * @return 最后验证码。
	 * @throws Exception
	 */
	public static String computeCheckCode(String idNum_17) throws Exception {
		int output = 0;
		// Weights run 2^17 mod 11 down to 2^1 mod 11, which gives 7, 9, 10, 5, 8, 4, 2, 1, 6, 3,
		// 7, 9, 10, 5, 8, 4, 2 for positions 0 to 16. Only the first 17 characters are read, and a
		// shorter input throws.
		for (int i = 18; i >= 2; i--) {
			int j = 18 - i;
			double d = 0.0D;
			d = Math.pow(2.0D, i - 1) % 11.0D;
			output = (int) (output + d
					* Integer.parseInt(idNum_17.substring(j, j + 1)));
		}
		output %= 11;
		// Maps the remainder to the check character: 0 gives "1", 1 gives "0", 2 gives "X", and 3
		// to 10 give 12 minus the remainder, so 8 gives "4".
		switch (output) {
		case 0:
			return "1";
		case 1:
			return "0";
		case 2:
			return "X";
		}
		return Integer.toString(12 - output);
	}
}
