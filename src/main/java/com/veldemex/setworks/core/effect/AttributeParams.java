/*
 * Parses and checks the three parameters of an attribute placement. The attribute must be
 * non-blank and accepted by KnownAttributes, the amount must be a finite number, and the operation
 * must be one of three names. parse throws IllegalArgumentException at the first failure, and
 * problem() turns that into a message or null. describe() and formatAmount give the display form.
 */
package com.veldemex.setworks.core.effect;

import java.util.Locale;
import java.util.Map;

/**
 * The validated parameters of an attribute effect placement: which attribute, by
 * what amount, under which of three fixed operations.
 */
public final class AttributeParams {

    /**
     * Operation codes are indexes into OPERATION_NAMES and are the int that the attribute effect
     * kind hands to AttributeModifier.
     */
    public static final int ADD = 0;
    public static final int MULTIPLY_BASE = 1;
    public static final int MULTIPLY_TOTAL = 2;

    private static final String[] OPERATION_NAMES = {"add", "multiply_base", "multiply_total"};

    private final String attribute;
    private final double amount;
    private final int operation;

    /**
     * Does no checks; an operation outside 0 to 2 makes operationName throw, so build instances
     * through parse.
     */
    AttributeParams(String attribute, double amount, int operation) {
        this.attribute = attribute;
        this.amount = amount;
        this.operation = operation;
    }

    public String attribute() {
        return attribute;
    }

    public double amount() {
        return amount;
    }

    public int operation() {
        return operation;
    }

    public String operationName() {
        return OPERATION_NAMES[operation];
    }

    /** "generic.maxHealth add 20" — the description line. */
    public String describe() {
        return attribute + " " + operationName() + " " + formatAmount(amount);
    }

    /** Shortest stable rendering of an amount: integers bare, fractions trimmed. */
    public static String formatAmount(double value) {
        // Integral values below 1e15 fit exactly in a long, so 20.0 prints as "20"; larger
        // integral values take the formatted path and lose their ".0000" there.
        if (value == Math.rint(value) && Math.abs(value) < 1e15) {
            return Long.toString((long) value);
        }
        // Locale.ROOT keeps '.' as the decimal separator. For 2.5, "2.5000" trims to "2.5"; for
        // 0.00001, "0.0000" trims to "0." and then to "0".
        String text = String.format(Locale.ROOT, "%.4f", value);
        while (text.endsWith("0")) {
            text = text.substring(0, text.length() - 1);
        }
        if (text.endsWith(".")) {
            text = text.substring(0, text.length() - 1);
        }
        return text;
    }

    public static AttributeParams parse(Map<String, String> params) {
        String attribute = params.get("attribute");
        if (attribute == null || attribute.trim().isEmpty()) {
            throw new IllegalArgumentException("attribute is missing");
        }
        // The trimmed name is both the one checked and the one stored.
        String attrName = attribute.trim();
        String attrProblem = KnownAttributes.problem(attrName);
        if (attrProblem != null) {
            throw new IllegalArgumentException(attrProblem);
        }

        String amountText = params.get("amount");
        if (amountText == null || amountText.trim().isEmpty()) {
            throw new IllegalArgumentException("amount is missing");
        }
        double amount;
        try {
            // parseDouble accepts "NaN" and "Infinity", which is why the finite check follows.
            amount = Double.parseDouble(amountText.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("amount " + amountText + " is not a number");
        }
        if (Double.isNaN(amount) || Double.isInfinite(amount)) {
            throw new IllegalArgumentException("amount must be a finite number");
        }

        String operationText = params.get("operation");
        // The operation has no default: a missing value stays -1 and is rejected with the message
        // "operation null is not one of ...". Matching ignores case and surrounding spaces, and
        // the names are distinct, so at most one index matches.
        int operation = -1;
        if (operationText != null) {
            for (int i = 0; i < OPERATION_NAMES.length; i++) {
                if (OPERATION_NAMES[i].equalsIgnoreCase(operationText.trim())) {
                    operation = i;
                }
            }
        }
        if (operation < 0) {
            throw new IllegalArgumentException("operation " + operationText
                    + " is not one of add, multiply_base, multiply_total");
        }

        return new AttributeParams(attribute.trim(), amount, operation);
    }

    /** A short problem, or null if the parameters are valid. */
    public static String problem(Map<String, String> params) {
        // Only the first failure is reported, checked in the order attribute, amount, operation.
        try {
            parse(params);
            return null;
        } catch (IllegalArgumentException e) {
            return e.getMessage();
        }
    }
}
