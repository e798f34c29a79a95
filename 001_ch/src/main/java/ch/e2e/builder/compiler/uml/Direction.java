package ch.e2e.builder.compiler.uml;

/**
 * Richtung eines Parameters bzw. Pins.
 */
public enum Direction {
    IN, OUT, INOUT, RETURN, PIN_IN, PIN_OUT, VALUE_IN;

    /**
     * Liefert Direction.
     *
     * @param direction
     *            {@link String}
     * @return {@link Direction}
     */
    public static Direction getDirection(final String direction) {
        Direction result;

        if (direction.equalsIgnoreCase("in")) {
            result = IN;
        } else if (direction.equalsIgnoreCase("out")) {
            result = OUT;
        } else if (direction.equalsIgnoreCase("return")) {
            result = RETURN;
        } else {
            result = INOUT;
        }

        return result;
    }

    /**
     * Bestimmt die String Darstellung von direction.
     *
     * @param direction
     *            {@link Direction}
     * @return String
     */
    public static String toString(final Direction direction) {
        String result;

        if (direction.equals(IN) || direction.equals(PIN_IN)
                    || direction.equals(VALUE_IN)) {
            result = "in";
        } else if (direction.equals(OUT) || direction.equals(PIN_OUT)) {
            result = "out";
        } else if (direction.equals(RETURN)) {
            result = "return";
        } else {
            result = "inout";
        }

        return result;
    }

}
