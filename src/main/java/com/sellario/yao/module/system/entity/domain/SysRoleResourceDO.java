package com.sellario.yao.module.system.entity.domain;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 角色资源关联表
 */
@Data
@TableName("sys_role_resource")
public class SysRoleResourceDO {
    private Long roleId;
    private Long resourceId;
}
