/*
 * One sys_role_resource link row; setRoleResource builds these with the all-args constructor in
 * (roleId, resourceId) order.
 */
package com.sellario.yao.module.system.entity.domain;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 角色资源关联表
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@TableName("sys_role_resource")
public class SysRoleResourceDO {
    private Long roleId;
    private Long resourceId;
}
