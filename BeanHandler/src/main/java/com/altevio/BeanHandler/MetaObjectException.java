package com.altevio.BeanHandler;

/**
 * Checked base of every Err class; the native caller reads the message it carries.
 */
public class MetaObjectException extends Exception {
    MetaObjectException(String errmsg) {
        super(errmsg);
    }
}
