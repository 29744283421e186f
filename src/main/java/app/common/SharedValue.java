/*
 * Keeps one process-wide int in a public static field, starting at 0. The static accessors, the
 * Companion's methods and direct field access all read and write that same field.
 */
package app.common;

public final class SharedValue {

    public static int currentValue;

    public static int getValue() {
        return currentValue;
    }

    public static void setValue(int i) {
        currentValue = i;
    }

    public static final Companion companion = new Companion();

    public static final class Companion {
        public Companion() {
        }

        public final int getValue() {
            return SharedValue.getValue();
        }

        public final void setValue(int i) {
            SharedValue.setValue(i);
        }
    }
}
