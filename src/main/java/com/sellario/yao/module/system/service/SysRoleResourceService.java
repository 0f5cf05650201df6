/*
 * Access to role-resource link rows beyond IService, adding a lookup of the links for one role id.
 */
package com.sellario.yao.module.system.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.sellario.yao.module.system.entity.domain.SysRoleResourceDO;

import java.util.List;

/**
 * 角色资源关联表 服务类
 */
public interface SysRoleResourceService extends IService<SysRoleResourceDO> {

    List<SysRoleResourceDO> getListByRoleId(long roleId);
}
