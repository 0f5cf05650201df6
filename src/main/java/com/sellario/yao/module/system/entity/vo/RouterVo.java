/*
 * One front-end route; children nests the same type, so a whole menu tree serializes as one
 * structure.
 */
package com.sellario.yao.module.system.entity.vo;

import java.util.List;

import lombok.Data;

/**
 * 前端路由
 */
@Data
public class RouterVo {
    private String name;
    private String path;
    private String redirect;
    private String component;
    private String query;
    private Boolean alwaysShow;
    private MetaVo meta;
    private List<RouterVo> children;
}
