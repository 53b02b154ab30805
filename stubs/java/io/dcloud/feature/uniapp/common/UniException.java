// Stand-in for the DCloud UniMP SDK's UniException (io.dcloud, not served by Maven Central): the
// checked exception module registration declares.
package io.dcloud.feature.uniapp.common;

public class UniException extends Exception {
    public UniException(String message) {
        super(message);
    }
}
