/*
 * Display data attached to a RouterVo, built through the constructor in title, icon, hidden, cache
 * order.
 */
package com.sellario.yao.module.system.entity.vo;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 路由显示信息
 */
@Data
@AllArgsConstructor
public class MetaVo {
    private String title;
    private String icon;
    private Boolean hidden;
    private Boolean cache;
}
