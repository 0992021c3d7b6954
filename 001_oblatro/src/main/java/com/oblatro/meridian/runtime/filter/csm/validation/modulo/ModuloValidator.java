package com.oblatro.meridian.runtime.filter.csm.validation.modulo;

import com.oblatro.meridian.devtools.Text;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Validates the sorting code and account number, using VALACDOS rules.
 * 
 *
 */
@Component
public class ModuloValidator {

    private static final Logger LOGGER = LoggerFactory.getLogger(ModuloValidator.class);

    private static final String VALACDOS_TXT = "valacdos.txt";

    private static final String VALACDOS_PATH = "/validation/";

    private static final String VALACDOS_DELIMITER = "\\s+";

    private static List<String> VALACDOS_CONTENTS;

    /**
     * Method to validate sort code and account number.
     * 
     * @param sortingCode Sort code.
     * @param accountNumber Account number.
     * @return True if both the sort code and account number are valid, false
     *         otherwise
     */
    public boolean validate(String sortingCode, String accountNumber) {

        // Loads the rule file once and then reuses it; if loading fails, the list stays empty or
        // partly filled and no further load is tried.
        loadValacdosContents();

        if (Text.isBlank(sortingCode) || sortingCode.length() != 6 || Text.isBlank(accountNumber)
                || accountNumber.length() != 8) {
            return false;
        }

        // Parsed as a number so that the range test below compares values rather than text; a
        // non-numeric code throws NumberFormatException here, which this method does not catch.
        final double code = Double.valueOf(sortingCode);

        // Keeps each rule line whose first two columns bound the sort code inclusively; when no
        // line matches, the loop below does not run and validation returns true.
        final List<String> lines = VALACDOS_CONTENTS.stream().filter(line -> {

            final String[] arr = line.split(VALACDOS_DELIMITER);
            final double start = Double.valueOf(arr[0]);
            final double end = Double.valueOf(arr[1]);

            return code >= start && code <= end;

        }).collect(Collectors.toList());
        return validate(lines, sortingCode, accountNumber);

    }

    /**
     * Method to validate VALACDOS entries hitherto identified for the account
     * and sort code.
     * 
     * @param lines VALACDOS lines for which to run the checks.
     * @param sortingCode Sort code.
     * @param accountNumber Account number.
     * @return True if the sort code and account number are valid against the
     *         VALACDOS entries passed.
     */
    private boolean validate(final List<String> lines, String sortingCode, String accountNumber) {

        try {
            for (int i = 0; i < lines.size(); i++) {

                final ModuloCheckParams params = new ModuloCheckParams();

                final String[] values = lines.get(i).split(VALACDOS_DELIMITER);

                // Grab the weight numbers (columns 3 to 16)
                final int[] weight = convertToIntArray(Arrays.copyOfRange(values, 3, 17));

                // Get the modulus check code
                final ModuloCheckMode modulusCheck = ModuloCheckMode.getByCode(values[2]);

                // Get the exception code if it exists
                final String exception = values.length > 17 ? values[17] : null;
                final ModuloExceptionCheckMode checkException = ModuloExceptionCheckMode.getByCode(exception);

                // Populate the check parameters
                params.setWeight(weight);
                params.setSortingCode(sortingCode);
                params.setAccountNumber(accountNumber);
                params.setCheckMode(modulusCheck);
                params.setCheckException(checkException);
                // The count starts at 1, so exceptions 2 and 9 can tell the first matching line
                // from later ones.
                params.setCheckCount(i + 1);

                // With only the first line checked, any outcome is final except a pass without
                // post-check or a fail with post-check; those go on to the next line, whose
                // outcome is then returned.
                if (checkException.isValid(params)) {

                    if (checkException.isPostCheck()) {
                        return true;
                    } else if (i != 0) {
                        return true;
                    }
                } else {

                    if (!checkException.isPostCheck()) {
                        return false;
                    } else if (i != 0) {
                        return false;
                    }
                }
            }
            // Also reached when there are no lines, or when the only line's outcome was not final.
            return true;

        } catch (NumberFormatException e) {
            LOGGER.debug("Error validating sorting code: {} and account number: {} ", sortingCode, accountNumber);
            return false;
        }

    }

    /**
     * Method to load the lines of valacdos.txt.
     */
    private void loadValacdosContents() {

        if (VALACDOS_CONTENTS != null) {
            return;

        }
        VALACDOS_CONTENTS = new ArrayList<>();

        try (InputStreamReader in = new InputStreamReader(getClass().getResourceAsStream(VALACDOS_PATH + VALACDOS_TXT));
                BufferedReader bf = new BufferedReader(in)) {
            String line;
            while ((line = bf.readLine()) != null) {
                VALACDOS_CONTENTS.add(line);
            }
            // Set only after the whole file has been read; an exception part way through leaves
            // the open list with the lines read so far.
            VALACDOS_CONTENTS = Collections.unmodifiableList(VALACDOS_CONTENTS.stream().collect(Collectors.toList()));

        } catch (Exception e) {
            LOGGER.error("Encountered an error in parsing the contents of {}.", VALACDOS_TXT);
        }

    }

    /**
     * Method to convert String array to integer array.
     * 
     * @param stringArray The strings to convert.
     * @return The converted integers.
     */
    private int[] convertToIntArray(String[] stringArray) {
        // A non-numeric weight throws NumberFormatException, which the caller's catch turns into
        // false.
        return Arrays.asList(stringArray).stream().mapToInt(Integer::valueOf).toArray();
    }

}
