/*
 * MetaObjectException subtype whose constructor takes only a message and passes it up.
 */
package com.altevio.BeanHandler;

class ErrSecurity extends MetaObjectException {
    ErrSecurity(String errmsg) {
        super(errmsg);
    }
}
