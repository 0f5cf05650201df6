/*
 * Role operations: create and update save resource bindings, delete returns an R so it can refuse,
 * and further methods change status, data scope and user assignment.
 */
package com.sellario.yao.module.system.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.sellario.yao.module.system.entity.domain.SysRoleDO;
import com.sellario.yao.support.core.pojo.R;

/**
 * 角色信息 服务类
 */
public interface SysRoleService extends IService<SysRoleDO> {

    void createRole(SysRoleDO role);

    void updateRole(SysRoleDO role);

    R deleteRole(Long[] roleIds);

    void changeRoleStatus(Long roleId, String status);

    void changeDataScope(Long roleId, String dataScope, Long[] deptIds);

    void allocateUser(Long roleId, Long[] userIds);

    void unAllocateUser(Long roleId, Long[] userIds);
}
