/*
 * User operations built on IService. Paging takes a UserPageQuery or UserRolePageQuery and returns
 * the project's Page type; pageAllocatedUser and pageUnAllocatedUser list users with and without a
 * given role. Lookups by username, phone and id sit beside profile, avatar, password, status and
 * login-time updates, and authRole takes a user id with role ids. Create, update, getProfile and
 * updateProfile return R results.
 */
package com.sellario.yao.module.system.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.sellario.yao.module.system.entity.domain.SysUserDO;
import com.sellario.yao.module.system.entity.query.UserPageQuery;
import com.sellario.yao.module.system.entity.query.UserRolePageQuery;
import com.sellario.yao.support.core.pojo.R;
import com.sellario.yao.support.datasource.base.pojo.Page;

/**
 * 用户信息 服务类
 */
public interface SysUserService extends IService<SysUserDO> {

    Page<SysUserDO> page(UserPageQuery pageQuery);

    SysUserDO getByUsername(String username);

    SysUserDO getByPhone(String phone);

    SysUserDO getUser(Long userId);

    void updateLoginTime(String username);

    R createUser(SysUserDO sysUserDO);

    R updateUser(SysUserDO sysUserDO);

    void deleteUser(Long[] userIds);

    void changeStatus(Long userId, String status);

    R getProfile(Long userId);

    R updateProfile(SysUserDO sysUserDO);

    void updateAvatar(String avatar);

    void updatePassword(Long userId, String password);

    void authRole(Long userId, Long[] roleIds);

    Page<SysUserDO> pageAllocatedUser(UserRolePageQuery pageQuery);

    Page<SysUserDO> pageUnAllocatedUser(UserRolePageQuery pageQuery);
}
