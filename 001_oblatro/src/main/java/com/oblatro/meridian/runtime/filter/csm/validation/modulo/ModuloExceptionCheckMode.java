/*
 * Applies the exception rules that modify or replace a standard modulus check for particular sort
 * code ranges. Each constant reads a ModuloCheckParams, whose account digits are the 6 sort code
 * digits (indices 0 to 5) followed by the 8 account digits (indices 6 to 13). It either computes
 * its own result or rewrites the sort code, weights or account number and then delegates to the
 * base ModuloCheckMode. Because those rewrites and in-place weight changes act on the params
 * object and its weight array, they remain visible after the call. getByCode maps the exception
 * column of a line to a constant, and isPostCheck tells ModuloValidator whether a result on the
 * first line ends validation.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.modulo;

import com.oblatro.meridian.devtools.Text;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Enum to hold the possible modulo check exception types.
 *
 */
enum ModuloExceptionCheckMode implements ModuloCheck {

    _1(false) {

        @Override
        public boolean isValid(final ModuloCheckParams params) {

            // Sum the individual digits of the weighted products
            final List<Integer> result = params.getCheckMode().multiplyByWeight(params.getWeight(),
                    params.getAccountToValidate());
            // Products are concatenated as text and split into single characters, so a product of
            // 14 contributes 1 + 4 rather than 14.
            final StringBuilder sb = new StringBuilder();
            result.forEach(sb::append);

            final int sum = Arrays.asList(sb.toString().split("")).stream().mapToInt(Integer::valueOf).sum();

            // Add 27. Check resulting number is divisible by 10.
            return (sum + 27) % 10 == 0;
        }
    },

    _2(true) {

        @Override
        public boolean isValid(final ModuloCheckParams params) {

            // The same routine serves _9; it branches on which VALACDOS line is being checked.
            return validateWithException2Or9(params);

        }

    },

    _3(false) {

        @Override
        public boolean isValid(final ModuloCheckParams params) {

            final int[] accountToValidate = params.getAccountToValidate();

            // A digit of 6 or 9 at index 8, the third account digit, passes without any
            // arithmetic; otherwise the base check decides.
            return accountToValidate[8] == 6 || accountToValidate[8] == 9
                    || params.getCheckMode().isValid(params);

        }

    },

    _4(false) {

        @Override
        public boolean isValid(final ModuloCheckParams params) {

            final int[] accountToValidate = params.getAccountToValidate();
            // Multiply each digit of the sort code and account number by its
            // weight to obtain a list of products.
            final List<Integer> result = params.getCheckMode().multiplyByWeight(params.getWeight(), accountToValidate);
            // Add the products together to generate a sum.
            final int sum = result.stream().unordered().mapToInt(Integer::intValue).sum();
            // The remainder after dividing the sum by eleven must equal the
            // number formed by the last two digits.

            final int modulo = sum % 11;
            // The last two account digits form a two-digit number. For example, a sum of 100
            // leaves remainder 1, so the account must end in 01.
            final int gh = accountToValidate[12] * 10 + accountToValidate[13];

            return modulo == gh;
        }
    },

    _5(false) {

        @Override
        public boolean isValid(final ModuloCheckParams params) {

            int[] accountToValidate = params.getAccountToValidate();
            ModuloCheckMode checkMode = params.getCheckMode();
            int[] weight = params.getWeight();

            // The substitution map is static and filled on the first call that finds it empty, so
            // every later call reuses the same entries.
            if (EXCEPTION5_SORTING_CODES.isEmpty()) {
                populateException5SortingCodes();
            }

            String sortingCode = params.getSortingCode();
            if (EXCEPTION5_SORTING_CODES.containsKey(sortingCode)) {
                // This replaces the sort code held by params, and the digits are rebuilt from it,
                // so the new code takes part in the arithmetic below.
                params.setSortingCode(EXCEPTION5_SORTING_CODES.get(sortingCode));
                accountToValidate = params.getAccountToValidate();
            }

            List<Integer> result = checkMode.multiplyByWeight(weight, accountToValidate);

            switch (checkMode) {

            case MOD11: {
                final int sum = result.stream().unordered().mapToInt(Integer::intValue).sum();
                final int modulo = sum % 11;

                // Remainder 1 always fails. Otherwise remainder 0 requires g (index 12) to be 0,
                // and any other remainder r requires g to equal 11 - r. For example, a sum of 30
                // leaves 8, so g must be 3.
                return modulo != 1 && (modulo == 0 && accountToValidate[12] == 0
                        || 11 - modulo == accountToValidate[12]);
            }

            // Every mode other than MOD11 lands here and uses the digit-sum rule.
            default: {
                result = checkMode.multiplyByWeight(weight, accountToValidate);
                final StringBuilder sb = new StringBuilder();
                result.forEach(sb::append);

                final int sum = Arrays.asList(sb.toString().split("")).stream().mapToInt(Integer::valueOf).sum();
                final int modulo = sum % 10;

                // Since && binds tighter than ||, remainder 0 requires h (index 13) to be 0, and
                // any other remainder r requires h to equal 10 - r. For example, a digit sum of 23
                // needs h = 7.
                return modulo == 0 && accountToValidate[13] == 0 || 10 - modulo == accountToValidate[13];
            }

            }
        }
    },

    _6(false) {

        @Override
        public boolean isValid(final ModuloCheckParams params) {

            final int[] accountToValidate = params.getAccountToValidate();

            final int a = accountToValidate[6];
            // A first account digit of 4 to 8, together with equal last two digits, passes without
            // the base check.
            return a > 3 && a < 9
                    && accountToValidate[12] == accountToValidate[13]
                    || params.getCheckMode().isValid(params);
        }

    },

    _7(false) {

        @Override
        public boolean isValid(final ModuloCheckParams params) {

            int[] weight = params.getWeight();
            final int[] accountToValidate = params.getAccountToValidate();

            if (accountToValidate[12] == 9) {
                // This zeroes the first eight weights in the array held by params, so the
                // delegated check below sees the change.
                zeroiseWeight(weight, 8);
            }
            return params.getCheckMode().isValid(params);
        }

    },

    _8(false) {

        @Override
        public boolean isValid(final ModuloCheckParams params) {

            // The sort code is replaced outright, so the substitute code is weighted in place of
            // the real one.
            final String newSortingCode = "090126";

            params.setSortingCode(newSortingCode);
            return params.getCheckMode().isValid(params);
        }

    },

    _9(true) {

        @Override
        public boolean isValid(final ModuloCheckParams params) {
            return validateWithException2Or9(params);
        }

    },

    _10(true) {

        @Override
        public boolean isValid(final ModuloCheckParams params) {

            final int[] accountToValidate = params.getAccountToValidate();

            // Account digits a and b reading 09 or 99 trigger zeroing of the first eight weights
            // before delegating.
            if (accountToValidate[6] == 0 && accountToValidate[7] == 9
                    || accountToValidate[6] == 9 && accountToValidate[7] == 9) {
                zeroiseWeight(params.getWeight(), 8);
            }
            return params.getCheckMode().isValid(params);
        }

    },

    _11(true) {

        @Override
        public boolean isValid(final ModuloCheckParams params) {

            // No adjustment is made here; only the post-check flag set above distinguishes this
            // constant from _12, _13 and NONE.
            return params.getCheckMode().isValid(params);
        }

    },

    _12(true) {

        @Override
        public boolean isValid(final ModuloCheckParams params) {

            return params.getCheckMode().isValid(params);
        }

    },

    _13(true) {

        @Override
        public boolean isValid(final ModuloCheckParams params) {
            return params.getCheckMode().isValid(params);
        }

    },

    _14(true) {

        @Override
        public boolean isValid(final ModuloCheckParams params) {

            final ModuloCheckMode checkMode = params.getCheckMode();

            final int[] accountToValidate = params.getAccountToValidate();

            if (checkMode.isValid(params)) {
                return true;
            }
            // A retry happens only when the last digit is 0, 1 or 9; any other last digit is final
            // after the first failure.
            if (accountToValidate[13] != 0 && accountToValidate[13] != 1 && accountToValidate[13] != 9) {
                return false;
            }
            // Shift the account number one place right, dropping the last digit
            System.arraycopy(accountToValidate, 6, accountToValidate, 7, 7);
            // getAccountToValidate builds a fresh array, so this shift changes nothing in params
            // until setAccountNumber below. For example, 12345679 becomes 01234567.
            accountToValidate[6] = 0;
            final StringBuilder shifted = new StringBuilder();
            for (int i = 6; i < accountToValidate.length; i++) {
                shifted.append(accountToValidate[i]);
            }
            params.setAccountNumber(shifted.toString());
            // The second run uses the shifted account number and the same sort code and weights.
            return checkMode.isValid(params);
        }

    },

    /**
     * This constant is chosen for lines with no exception code, and for codes that match no
     * constant.
     */
    NONE(false) {

        @Override
        public boolean isValid(final ModuloCheckParams params) {
            return params.getCheckMode().isValid(params);
        }

    };

    /**
     * Map of sort codes substituted for exception 5.
     */
    private static Map<String, String> EXCEPTION5_SORTING_CODES = new HashMap<String, String>();

    /**
     * Boolean to represent whether the exception is a post check.
     */
    private boolean isPostCheck;

    /**
     * Method to zeroise a number of elements in a weight array
     *
     * @param weight The weight
     * @param length The number of elements to zeroise
     */
    private static void zeroiseWeight(final int[] weight, final int length) {

        // The array is changed in place, and length must not exceed its size, or an
        // ArrayIndexOutOfBoundsException follows.
        for (int i = 0; i < length; i++) {
            weight[i] = 0;
        }
    }

    /**
     * Method to run exceptions 2 and 9.
     * 
     * @param params The modulo params.
     * @return True if valid, false otherwise.
     */
    private static boolean validateWithException2Or9(final ModuloCheckParams params) {
        final ModuloCheckMode checkMode = params.getCheckMode();
        final int[] accountToValidate = params.getAccountToValidate();

        // Any line after the first keeps the weights but swaps in a fixed sort code.
        if (params.getCheckCount() != 1) {
            final String newSortingCode = "309634";
            params.setSortingCode(newSortingCode);

            return checkMode.isValid(params);
        }

        // On the first line, a non-zero first account digit with g not equal to 9 selects the
        // first replacement weights. g equal to 9 selects the second set, which weights only the
        // last six digits. A first digit of 0 with g not equal to 9 keeps the original weights.
        if (accountToValidate[6] != 0 && accountToValidate[12] != 9) {
            final int[] newWeight = { 0, 0, 1, 2, 5, 3, 6, 4, 8, 7, 10, 9, 3, 1 };
            params.setWeight(newWeight);
            return checkMode.isValid(params);
        }
        if (accountToValidate[12] == 9) {
            final int[] newWeight = { 0, 0, 0, 0, 0, 0, 0, 0, 8, 7, 10, 9, 3, 1 };
            params.setWeight(newWeight);
            return checkMode.isValid(params);
        }
        return checkMode.isValid(params);
    }

    /**
     * Method to populate the EXCEPTION5_SORTING_CODES map with sort code values.
     */
    private static void populateException5SortingCodes() {

        // Each key is a sort code that _5 replaces with the paired value before weighting.
        EXCEPTION5_SORTING_CODES.put("938173", "938017");
        EXCEPTION5_SORTING_CODES.put("938289", "938068");
        EXCEPTION5_SORTING_CODES.put("938297", "938076");
        EXCEPTION5_SORTING_CODES.put("938600", "938611");
        EXCEPTION5_SORTING_CODES.put("938602", "938343");
        EXCEPTION5_SORTING_CODES.put("938604", "938603");
        EXCEPTION5_SORTING_CODES.put("938608", "938408");
        EXCEPTION5_SORTING_CODES.put("938609", "938424");
        EXCEPTION5_SORTING_CODES.put("938613", "938017");
        EXCEPTION5_SORTING_CODES.put("938616", "938068");
        EXCEPTION5_SORTING_CODES.put("938618", "938657");
        EXCEPTION5_SORTING_CODES.put("938620", "938343");
        EXCEPTION5_SORTING_CODES.put("938622", "938130");
        EXCEPTION5_SORTING_CODES.put("938628", "938181");
        EXCEPTION5_SORTING_CODES.put("938643", "938246");
        EXCEPTION5_SORTING_CODES.put("938647", "938611");
        EXCEPTION5_SORTING_CODES.put("938648", "938246");
        EXCEPTION5_SORTING_CODES.put("938649", "938394");
        EXCEPTION5_SORTING_CODES.put("938651", "938335");
        EXCEPTION5_SORTING_CODES.put("938653", "938424");
        EXCEPTION5_SORTING_CODES.put("938654", "938621");
    }

    /**
     * Constructor to initialise enum values.
     *
     * @param isPostCheck Boolean to represent whether the exception is a post
     *            check.
     */
    ModuloExceptionCheckMode(final boolean isPostCheck) {
        // ModuloValidator reads this flag to decide whether a pass or a fail on the first VALACDOS
        // line ends validation at once.
        this.isPostCheck = isPostCheck;
    }

    /**
     * Method to get the ModuloExceptionCheckMode by name.
     *
     * @param code The check mode code, corresponding to the name of the enum
     *            value.
     * @return The corresponding ModuloExceptionCheckMode enum value.
     */
    public static ModuloExceptionCheckMode getByCode(String code) {

        try {
            if (Text.isBlank(code)) {
                return NONE;
            }
            // Codes are prefixed with an underscore to match the constant names, so "5" gives _5.
            // A code with no matching constant, such as "15", makes valueOf throw, and the catch
            // below returns NONE.
            return ModuloExceptionCheckMode.valueOf("_" + code);
        } catch (Exception e) {
            return NONE;
        }
    }

    /**
     * @return isPostCheck
     */
    public boolean isPostCheck() {
        return isPostCheck;
    }

}
