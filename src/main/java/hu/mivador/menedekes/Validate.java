package hu.mivador.menedekes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Checks of the form's typed values.
 */
public class Validate {

    public enum Result {
        VALID,
        INVALID
    }

    /**
     * VALID only for a real calendar date written as yyyy-MM-dd.
     */
    public static Result isValidDate(String date) {
        if (!date.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return Result.INVALID;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setLenient(false);
        try {
            format.parse(date);
            return Result.VALID;
        } catch (ParseException e) {
            return Result.INVALID;
        }
    }
}
