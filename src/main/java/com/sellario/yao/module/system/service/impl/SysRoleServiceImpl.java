/*
 * Implements role maintenance on the sys_role table and keeps three link tables in step with it:
 * role-resource, role-dept and user-role, each reached through its own service. The class default
 * is a read-only SUPPORTS transaction, but every public method overrides it with a read-write
 * transaction that rolls back on any exception, so a failing link-table step undoes the role
 * change with it. Resource bindings are saved from the role's resourceIds array, and on update the
 * old rows are removed first, so the array always replaces the whole set.
 */
package com.sellario.yao.module.system.service.impl;

import com.sellario.yao.module.system.entity.domain.SysRoleDO;
import com.sellario.yao.module.system.entity.domain.SysRoleDeptDO;
import com.sellario.yao.module.system.entity.domain.SysRoleResourceDO;
import com.sellario.yao.module.system.entity.domain.SysUserRoleDO;
import com.sellario.yao.module.system.mapper.SysRoleMapper;
import com.sellario.yao.module.system.service.SysRoleDeptService;
import com.sellario.yao.module.system.service.SysRoleResourceService;
import com.sellario.yao.module.system.service.SysRoleService;
import com.sellario.yao.module.system.service.SysUserRoleService;
import com.sellario.yao.support.core.pojo.R;
import com.sellario.yao.support.datasource.base.service.impl.BaseServiceImpl;

import java.util.Arrays;
import java.util.Date;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 角色信息表 服务实现类
 * </p>
 *
 */
@Service
@RequiredArgsConstructor
@Transactional(propagation = Propagation.SUPPORTS, readOnly = true, rollbackFor = Exception.class)
public class SysRoleServiceImpl extends BaseServiceImpl<SysRoleMapper, SysRoleDO> implements SysRoleService {

    /**
     * Link-table services injected through the Lombok constructor, each wrapping one association
     * table this class rewrites.
     */
    private final SysUserRoleService userRoleService;
    private final SysRoleResourceService roleResourceService;
    private final SysRoleDeptService roleDeptService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void createRole(SysRoleDO role) {
        // Only createTime is set here, so a new role's updateTime stays null until its first
        // update.
        role.setCreateTime(new Date());
        // Save first: it fills roleId, which the resource bindings need.
        this.save(role);
        // 保存与资源的绑定关系
        setRoleResource(role.getRoleId(), role.getResourceIds());
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateRole(SysRoleDO role) {
        role.setUpdateTime(new Date());
        // The old bindings are deleted before setRoleResource runs, so a null resourceIds array
        // throws after that delete and the transaction rolls the delete back.
        this.updateById(role);
        // 删除与资源的绑定关系
        roleResourceService.lambdaUpdate().eq(SysRoleResourceDO::getRoleId, role.getRoleId()).remove();
        // 保存与资源的绑定关系
        setRoleResource(role.getRoleId(), role.getResourceIds());
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public R deleteRole(Long[] roleIds) {
        // One assigned role blocks the whole batch: for ids [2, 3] where only role 3 has users,
        // the warning is returned and neither role is deleted.
        if (userRoleService.lambdaQuery().in(SysUserRoleDO::getRoleId, Arrays.asList(roleIds)).count() > 0) {
            // Returned rather than thrown, so the transaction commits with nothing changed.
            return R.warn("角色已分配给用户，不能删除");
        }
        // No user-role cleanup is needed because the check above ensures no link references these
        // ids; the role rows and both link tables share one transaction.
        this.removeByIds(Arrays.asList(roleIds));
        // 删除与资源、部门的绑定关系
        roleResourceService.lambdaUpdate().in(SysRoleResourceDO::getRoleId, Arrays.asList(roleIds)).remove();
        roleDeptService.lambdaUpdate().in(SysRoleDeptDO::getRoleId, Arrays.asList(roleIds)).remove();
        return R.success();
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void changeRoleStatus(Long roleId, String status) {
        // Only status and updateTime are set; an unknown roleId updates zero rows without raising
        // an error.
        lambdaUpdate().eq(SysRoleDO::getRoleId, roleId)
                .set(SysRoleDO::getStatus, status)
                .set(SysRoleDO::getUpdateTime, new Date())
                .update();
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void changeDataScope(Long roleId, String dataScope, Long[] deptIds) {
        // The scope column and the department links change together: old links for the role are
        // deleted, then one row per deptId is inserted. deptIds must be non-null, and an empty
        // array leaves the role with no department links.
        lambdaUpdate().eq(SysRoleDO::getRoleId, roleId)
                .set(SysRoleDO::getDataScope, dataScope)
                .set(SysRoleDO::getUpdateTime, new Date())
                .update();
        // 删除与部门的绑定关系，再按 deptIds 保存
        roleDeptService.lambdaUpdate().eq(SysRoleDeptDO::getRoleId, roleId).remove();
        // A batch size of 1000 flushes at most 1000 inserts at a time; for example, 2500 ids are
        // flushed as 1000, 1000 and 500.
        roleDeptService.saveBatch(Arrays.stream(deptIds).map(deptId -> new SysRoleDeptDO(roleId, deptId))
                .collect(Collectors.toList()), 1000);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void allocateUser(Long roleId, Long[] userIds) {
        // Each userId becomes one new (userId, roleId) row; links that already exist are not
        // looked up first.
        userRoleService.saveBatch(Arrays.stream(userIds).map(userId -> new SysUserRoleDO(userId, roleId))
                .collect(Collectors.toList()), 1000);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void unAllocateUser(Long roleId, Long[] userIds) {
        // Only links that match both this role and one of the user ids are removed, so those users
        // keep their other roles.
        userRoleService.lambdaUpdate().eq(SysUserRoleDO::getRoleId, roleId)
                .in(SysUserRoleDO::getUserId, Arrays.asList(userIds)).remove();
    }

    // 保存角色资源绑定关系；resourceIds 不能为 null，空数组不保存
    private void setRoleResource(Long roleId, Long[] resourceIds) {
        // Shared by createRole and updateRole; Arrays.stream throws on a null array, which aborts
        // the caller's transaction and rolls it back.
        roleResourceService.saveBatch(Arrays.stream(resourceIds).map(resourceId -> new SysRoleResourceDO(roleId, resourceId))
                .collect(Collectors.toList()), 1000);
    }
}
