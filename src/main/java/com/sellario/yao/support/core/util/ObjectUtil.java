package com.sellario.yao.support.core.util;

/**
 * hutool 的 ObjectUtil
 */
public class ObjectUtil extends cn.hutool.core.util.ObjectUtil {
}
