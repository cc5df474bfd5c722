/*
 * Checks Validate.isValidDate on a leap day, on dates the calendar lacks, and on strings that miss
 * the four-two-two digit pattern.
 */
package hu.mivador.menedekes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ValidateTest {

    @Test
    public void onlyRealDatesTypedAsYearMonthDayAreValid() {
        assertEquals(Validate.Result.VALID, Validate.isValidDate("2024-02-29"));
        // 2023 is no leap year, so the strict parser rejects the 29th of February that 2024
        // allowed.
        assertEquals(Validate.Result.INVALID, Validate.isValidDate("2023-02-29"));
        assertEquals(Validate.Result.INVALID, Validate.isValidDate("2022-13-01"));
        assertEquals(Validate.Result.INVALID, Validate.isValidDate("1990-05-"));
        assertEquals(Validate.Result.INVALID, Validate.isValidDate("1990-5-12"));
        assertEquals(Validate.Result.INVALID, Validate.isValidDate("12.05.1990"));
    }
}
