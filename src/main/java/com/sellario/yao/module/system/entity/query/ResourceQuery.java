/*
 * Filter values passed to SysResourceService.getTreeList: name and status.
 */
package com.sellario.yao.module.system.entity.query;

import lombok.Data;

/**
 * 资源查询
 */
@Data
public class ResourceQuery {
    private String name;
    private String status;
}
