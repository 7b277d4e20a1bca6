/*
 * Package-private MetaObjectException subtype; carries its message string and nothing more.
 */
package com.altevio.BeanHandler;

class ErrHandler extends MetaObjectException {
    ErrHandler(String errmsg) {
        super(errmsg);
    }
}
