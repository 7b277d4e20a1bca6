/*
 * Package-private MetaObjectException subtype built from a message string alone.
 */
package com.altevio.BeanHandler;

class ErrNoLicense extends MetaObjectException {
    ErrNoLicense(String errmsg) {
        super(errmsg);
    }
}
