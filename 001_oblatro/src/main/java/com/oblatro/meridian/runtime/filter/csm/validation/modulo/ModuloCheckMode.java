package com.oblatro.meridian.runtime.filter.csm.validation.modulo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Enum to hold the possible modulo check types.
 * 
 *
 */
enum ModuloCheckMode implements ModuloCheck {

    MOD10 {

        /*
         * (non-Javadoc)
         * 
         * @see com.oblatro.meridian.runtime.filter.csm.
         * validation.modulo.ModuloCheck#isValid(com.oblatro.meridian
         * .runtime.filter.csm.validation.modulo.ModuloCheckParams)
         */
        @Override
        public boolean isValid(final ModuloCheckParams params) {
            // Multiply each digit of the sort code and account number by its
            // weight to obtain a list of products.
            final List<Integer> result = multiplyByWeight(params.getWeight(), params.getAccountToValidate());
            // Add the products together to generate a sum.
            final int sum = result.stream().unordered().mapToInt(Integer::intValue).sum();
            // The sum must be divisible by ten.
            return sum % 10 == 0;
        }
    },

    MOD11 {

        /*
         * (non-Javadoc)
         * 
         * @see com.oblatro.meridian.runtime.filter.csm.
         * validation.modulo.ModuloCheck#isValid(com.oblatro.meridian
         * .runtime.filter.csm.validation.modulo.ModuloCheckParams)
         */
        @Override
        public boolean isValid(final ModuloCheckParams params) {
            // Multiply each digit of the sort code and account number by its
            // weight to obtain a list of products.
            final List<Integer> result = multiplyByWeight(params.getWeight(), params.getAccountToValidate());
            // Add the products together to generate a sum.
            final int sum = result.stream().unordered().mapToInt(Integer::intValue).sum();
            // The sum must be divisible by eleven.
            return sum % 11 == 0;
        }
    },

    /**
     * Like MOD10, but the digits of each product are summed instead of the products themselves.
     */
    DBLAL {

        /*
         * (non-Javadoc)
         * 
         * @see com.oblatro.meridian.runtime.filter.csm.
         * validation.modulo.ModuloCheck#isValid(com.oblatro.meridian
         * .runtime.filter.csm.validation.modulo.ModuloCheckParams)
         */
        @Override
        public boolean isValid(final ModuloCheckParams params) {
            // Multiply each digit of the sort code and account number by its
            // weight to obtain a list of products.
            final List<Integer> result = multiplyByWeight(params.getWeight(), params.getAccountToValidate());
            // Add up the individual digits of all the products.
            final StringBuilder sb = new StringBuilder();
            // Products are concatenated as decimal text so that multi-digit products split into
            // single digits below.
            result.forEach(sb::append);

            // Splitting the joined products on "" sums every digit of every product, so a product
            // of 14 counts as 1 + 4 = 5.
            final int sum = Arrays.asList(sb.toString().split("")).stream().mapToInt(Integer::valueOf).sum();

            return sum % 10 == 0;
        }
    },

    NONE {

        /*
         * (non-Javadoc)
         * 
         * @see com.oblatro.meridian.runtime.filter.csm.
         * validation.modulo.ModuloCheck#isValid(com.oblatro.meridian
         * .runtime.filter.csm.validation.modulo.ModuloCheckParams)
         */
        @Override
        public boolean isValid(final ModuloCheckParams params) {
            // No operation.
            return true;
        }
    };

    /**
     * Method to get the ModuloCheckMode by name.
     * 
     * @param code The check mode code, corresponding to the name of the enum
     *            value.
     * @return The corresponding ModuloCheckmode enum value.
     */
    public static ModuloCheckMode getByCode(String code) {

        try {
            // valueOf throws on null or an unknown name; both fall back to NONE, which accepts
            // everything.
            return ModuloCheckMode.valueOf(code);
        } catch (Exception e) {
            return NONE;
        }
    }

    /**
     * Method to multiply each digit in the account to validate by each weight
     * and returns the result.
     * 
     * @param weight The weight codes, as defined in valacdos.txt
     * @param accountToValidate An array containing the digits of the sort code
     *            and account number.
     * @return List containing the products of the
     *         multiplication of the account number by the weights.
     */
    List<Integer> multiplyByWeight(final int[] weight, final int[] accountToValidate) {

        List<Integer> list = new ArrayList<>();

        // Loops over the weights, so accountToValidate must hold at least as many digits as there
        // are weights, 14 for a six-digit sort code and eight-digit account; a shorter array
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < weight.length; i++) {
            final int sum = weight[i] * accountToValidate[i];
            list.add(sum);
        }
        return list;
    }
}
