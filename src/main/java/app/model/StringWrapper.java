/*
 * Holds one mutable String inside a Serializable object.
 */
package app.model;

import java.io.Serializable;

public class StringWrapper implements Serializable {
    public String value;

    public StringWrapper(String value) {
        this.value = value;
    }
}
