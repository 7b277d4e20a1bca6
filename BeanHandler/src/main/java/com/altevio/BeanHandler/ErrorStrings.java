/*
 * Message texts for the package's exceptions, fixed as public static final constants. Entries
 * ending in a colon or space are prefixes the caller joins to detail, as CInvoker does with
 * s_BadMethodID and the method ID, or s_BeanException and the thrown exception's text; the rest
 * are complete sentences used as they stand.
 */
package com.altevio.BeanHandler;

class ErrorStrings {
    public static final String s_BadParamNumber = "Number of parameters provided doesn't match expected value";
    public static final String s_MethodException = "An exception was thrown while invoking the method: ";
    public static final String s_BadMethodID = "Could not find a matching parameter list for method ";
    public static final String s_BeanException = "The method threw an exception:";
    public static final String s_BadIndex = "The specified index is out of range.";
    public static final String s_BadCount = "The specified count is out of range.";
    public static final String s_CantLocate = "The specified class could not be found: ";
    public static final String s_CantCreate = "The specified class could not be created: ";
    public static final String s_IdentityMismatch = "The specified class does not match that of the current instance: ";
    public static final String s_BadState = "Function sequence error.";
    public static final String s_NoCollection = "The object cannot be walked as a collection.";
}
