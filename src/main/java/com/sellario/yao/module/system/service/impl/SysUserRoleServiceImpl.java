/*
 * User-role link service backed by the generic MyBatis-Plus service, adding one query that returns
 * every link row for a user id.
 */
package com.sellario.yao.module.system.service.impl;

import com.sellario.yao.module.system.entity.domain.SysUserRoleDO;
import com.sellario.yao.module.system.mapper.SysUserRoleMapper;
import com.sellario.yao.module.system.service.SysUserRoleService;
import com.sellario.yao.support.datasource.base.service.impl.BaseServiceImpl;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 用户和角色关联表 业务实现接口
 * </p>
 *
 */
@Service
public class SysUserRoleServiceImpl extends BaseServiceImpl<SysUserRoleMapper, SysUserRoleDO> implements SysUserRoleService {

    @Override
    public List<SysUserRoleDO> getListByUserId(Long userId) {
        // A user with no roles gets an empty list rather than null.
        return lambdaQuery().eq(SysUserRoleDO::getUserId, userId).list();
    }
}
