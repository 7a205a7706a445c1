// Stand-in for the Parse SDK (com.parse): the failure of a Parse call.
package com.parse;

public class ParseException extends Exception {
    public ParseException(Throwable cause) {
        super(cause);
    }
}
