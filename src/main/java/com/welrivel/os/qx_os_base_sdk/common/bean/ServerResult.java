/*
 * Deprecated abstract holder of one typed value that can report its type argument through
 * reflection.
 */
package com.welrivel.os.qx_os_base_sdk.common.bean;

import java.lang.reflect.ParameterizedType;

@Deprecated
public abstract class ServerResult<Result> {

    //抽象响应结果
    Result value;

    public Result getValue() {
        return value;
    }

    public void setValue(Result value) {
        this.value = value;
    }

    /**
     * 获取具体的响应类型(即获取泛型的class对象)
     */
    public Class getResponseClassType() {
        // Works only when the runtime class directly extends ServerResult with a concrete class,
        // e.g. class X extends ServerResult<Foo> yields Foo.class; a deeper subclass or a generic
        // argument makes a cast fail.
        ParameterizedType pt = (ParameterizedType) getClass().getGenericSuperclass();
        return (Class) pt.getActualTypeArguments()[0];
    }
}
