/*
 * MetaObjectException subtype carrying nothing beyond the message given to its constructor.
 */
package com.altevio.BeanHandler;

class ErrUnspecified extends MetaObjectException {
    ErrUnspecified(String errmsg) {
        super(errmsg);
    }
}
