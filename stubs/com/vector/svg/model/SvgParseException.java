// Stand-in for the app's animated-SVG engine (com.vector.svg.model, no published library has it):
// the error SvgDocument.parse throws when a document cannot be read.
package com.vector.svg.model;

public class SvgParseException extends Exception {
    public SvgParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
