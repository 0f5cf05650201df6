package com.sellario.yao.support.core.util;

/**
 * hutool 的 StrUtil
 */
public class StrUtil extends cn.hutool.core.util.StrUtil {
}
