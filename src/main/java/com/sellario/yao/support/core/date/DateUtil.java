package com.sellario.yao.support.core.date;

/**
 * hutool 的 DateUtil
 */
public class DateUtil extends cn.hutool.core.date.DateUtil {
}
