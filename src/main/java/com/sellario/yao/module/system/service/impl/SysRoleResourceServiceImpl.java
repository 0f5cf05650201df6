/*
 * Serves role-resource link rows, adding a lookup of all links for one role to the inherited base
 * service.
 */
package com.sellario.yao.module.system.service.impl;

import com.sellario.yao.module.system.entity.domain.SysRoleResourceDO;
import com.sellario.yao.module.system.mapper.SysRoleResourceMapper;
import com.sellario.yao.module.system.service.SysRoleResourceService;
import com.sellario.yao.support.datasource.base.service.impl.BaseServiceImpl;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 角色资源关联表 业务实现接口
 * </p>
 *
 */
@Service
public class SysRoleResourceServiceImpl extends BaseServiceImpl<SysRoleResourceMapper, SysRoleResourceDO> implements SysRoleResourceService {

    @Override
    public List<SysRoleResourceDO> getListByRoleId(long roleId) {
        // Returns every link row whose role id equals roleId, with no status filter.
        return lambdaQuery().eq(SysRoleResourceDO::getRoleId, roleId).list();
    }
}
