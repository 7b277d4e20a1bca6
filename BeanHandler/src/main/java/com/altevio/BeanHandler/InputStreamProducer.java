/*
 * Single-method interface for anything that supplies an InputStream when asked.
 */
package com.altevio.BeanHandler;

import java.io.InputStream;

public interface InputStreamProducer {
    public InputStream getInputStream();
}
