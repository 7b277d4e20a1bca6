/*
 * Message-only MetaObjectException subtype, created only by code in this package.
 */
package com.altevio.BeanHandler;

class ErrUnimplemented extends MetaObjectException {
    ErrUnimplemented(String errmsg) {
        super(errmsg);
    }
}
