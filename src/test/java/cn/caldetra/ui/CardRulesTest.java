/*
 * Plain JUnit checks, with no Android runtime, of the static card-number, mobile-number and
 * ID-number rules and of how Order formats its total. Most cases come in pairs where one changed
 * digit or character flips the result.
 */
package cn.caldetra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cn.caldetra.sdk.model.Order;
import cn.caldetra.sdk.util.IdCardHelper;
import cn.caldetra.sdk.util.Validator;

public class CardRulesTest {

    @Test
    public void cardNumbersPassLuhnOrTheCheckDigit() {
        assertTrue(Validator.isLuhnValid("4111111111111111"));
        assertFalse(Validator.isLuhnValid("4111111111111112"));
        // The check digit for "7992739871" is '3', so the full number "79927398713" passes and
        // "79927398710", with a different last digit, does not. Input with a letter gives 'N'.
        assertEquals('3', Validator.computeCheckDigit("7992739871"));
        assertEquals('N', Validator.computeCheckDigit("79a"));
        assertTrue(Validator.isValidCheckDigit("79927398713"));
        assertFalse(Validator.isValidNumber("79927398710"));
        // Empty input is refused by both checks.
        assertFalse(Validator.isValidCheckDigit(""));
        assertFalse(Validator.isValidNumber(""));
        // A number written with spaces is refused.
        assertFalse(Validator.isValidNumber("4111 1111 1111 1118"));
        assertTrue(Validator.isMobileNumber("15912345678"));
        assertFalse(Validator.isMobileNumber("15412345678"));
    }

    @Test
    public void idNumbersCarryTheirCheckCodeAndFifteenBecomeEighteen() throws Exception {
        // The check code of the 17-character prefix "11010519491231002" is "X", so the same number
        // ending in a lowercase "x" also passes and one ending in "1" fails.
        assertEquals("X", IdCardHelper.computeCheckCode("11010519491231002"));
        assertTrue(IdCardHelper.isValidIdCard("11010519491231002x"));
        assertFalse(IdCardHelper.isValidIdCard("110105194912310021"));
        // Converting the 15-digit "110105491231002" gives the 18-digit number that ends in "X". A
        // letter in the 15 digits makes the conversion return an empty string.
        assertEquals("11010519491231002X", new IdCardHelper("110105491231002").convert15To18());
        assertEquals("", new IdCardHelper("11010549123100A").convert15To18());
        assertTrue(IdCardHelper.isValidIdCard("110105491231002"));
        // A 15-digit number is accepted as it is, while 13 digits are refused.
        assertFalse(IdCardHelper.isValidIdCard("1101054912310"));
    }

    @Test
    public void orderTotalsKeepTwoDecimalsAtMost() {
        // With quantity 3 the total is still "6", so the total argument is formatted as given and
        // not multiplied by the quantity. Trailing zeros are dropped (6.0 gives "6"), and 6.456
        // rounds to "6.46".
        assertEquals("6", new Order(null, null, null, null, 3, 6.0, null, null).getmTotal());
        assertEquals("6.5", new Order(null, null, null, null, 1, 6.5, null, null).getmTotal());
        assertEquals("6.46", new Order(null, null, null, null, 1, 6.456, null, null).getmTotal());
    }
}
