package com.sellario.yao.support.core.pojo;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 统一返回结果
 */
@Data
@AllArgsConstructor
public class R {

    public static final int SUCCESS = 200;
    public static final int WARN = 601;
    public static final int ERROR = 500;

    private int code;
    private String msg;
    private Object data;

    public static R success() {
        return success(null);
    }

    public static R success(Object data) {
        return new R(SUCCESS, "操作成功", data);
    }

    public static R warn(String msg) {
        return new R(WARN, msg, null);
    }

    public static R error(String msg) {
        return new R(ERROR, msg, null);
    }
}
