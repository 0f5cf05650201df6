/*
 * Serves the role administration endpoints under /system/role: paging and reading roles, creating,
 * updating and deleting them, changing status and data scope, and assigning users to a role. Each
 * handler hands its input to a service and wraps the outcome in R, except delete, which returns
 * the service's own R. Write endpoints are gated by @ss.hasPermission expressions, while the page,
 * get, getAll and user-listing reads shown here carry no such annotation. The get handler builds
 * one role view from three sources: the role row plus its resource and department ids read from
 * two link tables.
 */
package com.sellario.yao.module.system.controller;

import com.sellario.yao.module.system.entity.domain.SysRoleDO;
import com.sellario.yao.module.system.entity.domain.SysRoleDeptDO;
import com.sellario.yao.module.system.entity.domain.SysRoleResourceDO;
import com.sellario.yao.module.system.entity.query.RolePageQuery;
import com.sellario.yao.module.system.entity.query.UserRolePageQuery;
import com.sellario.yao.module.system.service.SysRoleDeptService;
import com.sellario.yao.module.system.service.SysRoleResourceService;
import com.sellario.yao.module.system.service.SysRoleService;
import com.sellario.yao.module.system.service.SysUserService;
import com.sellario.yao.support.core.pojo.R;
import com.sellario.yao.support.datasource.base.pojo.Page;

import lombok.RequiredArgsConstructor;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 角色信息表 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/system/role")
@RequiredArgsConstructor
public class SysRoleController {

    /**
     * Owns role rows, and receives create, update, delete, status, data scope and user assignment
     * calls.
     */
    private final SysRoleService roleService;
    /**
     * Link table between roles and resources, read here only to fill resourceIds in get.
     */
    private final SysRoleResourceService roleResourceService;
    /**
     * Link table between roles and departments, read here only to fill deptIds in get.
     */
    private final SysRoleDeptService roleDeptService;
    /**
     * Used only for the paged lists of users for a role.
     */
    private final SysUserService userService;

    @GetMapping("/page")
    public R page(RolePageQuery query) {

        // The same query object supplies the page number and size and also rides inside Page as
        // the filter, so the service sees both from one argument.
        return R.success(roleService.page(new Page<>(query.getPageNum(), query.getPageSize(), query)));
    }

    @GetMapping("/get/{roleId}")
    public R get(@PathVariable Long roleId) {
        SysRoleDO sysRoleDO = roleService.getById(roleId);
        // Fetches every role-resource link row for this role and keeps only the resource id of
        // each, giving an empty array when the role has no links.
        Long[] resourceIds = roleResourceService.lambdaQuery().eq(SysRoleResourceDO::getRoleId, roleId).list()
                .stream().map(SysRoleResourceDO::getResourceId).toArray(Long[]::new);
        sysRoleDO.setResourceIds(resourceIds);
        // Same lookup against the role-department links, so the returned role carries the
        // department ids as well.
        Long[] deptIds = roleDeptService.lambdaQuery().eq(SysRoleDeptDO::getRoleId, roleId).list()
                .stream().map(SysRoleDeptDO::getDeptId).toArray(Long[]::new);
        sysRoleDO.setDeptIds(deptIds);
        return R.success(sysRoleDO);
    }

    @GetMapping("getAll")
    public R getAll() {
        // Returns every role whose status equals "00A", without paging.
        return R.success(roleService.lambdaQuery().eq(SysRoleDO::getStatus, "00A").list());
    }

    @PostMapping("/create")
    @PreAuthorize("@ss.hasPermission('system:role:create')")
    public R create(@RequestBody SysRoleDO role) {
        roleService.createRole(role);
        return R.success();
    }

    @PutMapping("/update")
    @PreAuthorize("@ss.hasPermission('system:role:update')")
    public R update(@RequestBody SysRoleDO role) {
        roleService.updateRole(role);
        return R.success();
    }

    @DeleteMapping("/delete/{ids}")
    @PreAuthorize("@ss.hasPermission('system:role:delete')")
    public R delete(@PathVariable Long[] ids) {
        // The service's R is passed through unchanged, so any error or message it builds reaches
        // the client as is.
        return roleService.deleteRole(ids);
    }

    @PutMapping("/changeRoleStatus")
    @PreAuthorize("@ss.hasPermission('system:role:update')")
    public R changeRoleStatus(@RequestBody SysRoleDO role) {
        // Only roleId and status are read from the body; any other fields sent are ignored.
        roleService.changeRoleStatus(role.getRoleId(), role.getStatus());
        return R.success();
    }

    @PutMapping("/changeDataScope")
    @PreAuthorize("@ss.hasPermission('system:role:update')")
    public R changeDataScope(@RequestBody SysRoleDO role) {
        // Passes the role id, the new data scope and the department ids from the body together, so
        // scope and departments are changed in one service call.
        roleService.changeDataScope(role.getRoleId(), role.getDataScope(), role.getDeptIds());
        return R.success();
    }

    @GetMapping("/pageAllocatedUser")
    public R pageAllocatedUser(UserRolePageQuery userRolePageQuery) {
        return R.success(userService.pageAllocatedUser(userRolePageQuery));
    }

    @GetMapping("/pageUnAllocatedUser")
    public R pageUnAllocatedUser(UserRolePageQuery userRolePageQuery) {
        return R.success(userService.pageUnAllocatedUser(userRolePageQuery));
    }

    @PutMapping("/allocateUser")
    @PreAuthorize("@ss.hasPermission('system:role:update')")
    public R allocateUser(Long roleId, Long[] userIds) {
        // Without @RequestBody, roleId and userIds are bound from request parameters, e.g.
        // ?roleId=2&userIds=5,6.
        roleService.allocateUser(roleId, userIds);
        return R.success();
    }

    @PutMapping("unAllocateUser")
    @PreAuthorize("@ss.hasPermission('system:role:update')")
    public R unAllocateUser(Long roleId, Long[] userIds) {
        // Binds the same way as allocateUser, with the role id and user ids taken from request
        // parameters.
        roleService.unAllocateUser(roleId, userIds);
        return R.success();
    }
}
