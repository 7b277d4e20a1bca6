/*
 * Thrown by CCollector when an object cannot be walked as a collection.
 */
package com.altevio.BeanHandler;

class ErrNoCollection extends MetaObjectException {
    ErrNoCollection(String errmsg) {
        super(errmsg);
    }
}
