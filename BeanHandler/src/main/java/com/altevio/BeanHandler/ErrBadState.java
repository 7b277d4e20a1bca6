/*
 * MetaObjectException subtype that only passes its message to the superclass constructor.
 */
package com.altevio.BeanHandler;

class ErrBadState extends MetaObjectException {
    ErrBadState(String errmsg) {
        super(errmsg);
    }
}
