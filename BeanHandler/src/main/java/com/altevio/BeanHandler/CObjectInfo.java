/*
 * Holder for a single server path string, with no behavior.
 */
package com.altevio.BeanHandler;

class CObjectInfo {
    public String m_strServerPath;
}
