package com.sf.framework.util.system;

/**
 * 可抛出异常的 Supplier
 *
 * @param <T>
 *            结果类型
 */
@FunctionalInterface
public interface ThrowableSupplier<T> {

    /**
     * 取得结果
     *
     * @return
     * @throws Exception
     */
    T get() throws Exception;
}
