/*
 * Manages system user accounts on top of the MyBatis-Plus base service, together with each user's
 * role and post link rows kept by the two binding services. Reads join an existing transaction or
 * run without one, while every write method opens its own read-write transaction. Creating and
 * updating a user both store the user row first and then write the link rows through setUserRole
 * and setUserPost. Updates and role grants remove the user's old link rows before writing the new
 * set, so the stored links always match the ids last submitted.
 */
package com.sellario.yao.module.system.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.sellario.yao.module.system.entity.domain.SysPostDO;
import com.sellario.yao.module.system.entity.domain.SysRoleDO;
import com.sellario.yao.module.system.entity.domain.SysUserDO;
import com.sellario.yao.module.system.entity.domain.SysUserPostDO;
import com.sellario.yao.module.system.entity.domain.SysUserRoleDO;
import com.sellario.yao.module.system.entity.query.UserPageQuery;
import com.sellario.yao.module.system.entity.query.UserRolePageQuery;
import com.sellario.yao.module.system.mapper.SysUserMapper;
import com.sellario.yao.module.system.service.SysPostService;
import com.sellario.yao.module.system.service.SysRoleService;
import com.sellario.yao.module.system.service.SysUserPostService;
import com.sellario.yao.module.system.service.SysUserRoleService;
import com.sellario.yao.module.system.service.SysUserService;
import com.sellario.yao.support.core.collection.ArrayUtil;
import com.sellario.yao.support.core.pojo.R;
import com.sellario.yao.support.core.util.ObjectUtil;
import com.sellario.yao.support.core.util.StrUtil;
import com.sellario.yao.support.datasource.base.pojo.Page;
import com.sellario.yao.support.datasource.base.service.impl.BaseServiceImpl;
import com.sellario.yao.support.security.util.SecurityUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 用户信息 服务实现类
 *
 */
@Service
@RequiredArgsConstructor
@Transactional(propagation = Propagation.SUPPORTS, readOnly = true, rollbackFor = Exception.class)
public class SysUserServiceImpl extends BaseServiceImpl<SysUserMapper, SysUserDO> implements SysUserService {

    /**
     * Injected through the Lombok-generated constructor; the link services hold the user-role and
     * user-post rows, and the role and post services resolve their names for the profile.
     */
    private final SysUserRoleService userRoleService;
    private final SysRoleService roleService;
    private final SysUserPostService userPostService;
    private final SysPostService postService;

    @Override
    public Page<SysUserDO> page(UserPageQuery pageQuery) {
        // The query goes into the Page along with its number and size, so the mapper's own SQL can
        // read the filter values.
        return baseMapper.page(new Page<>(pageQuery.getPageNum(), pageQuery.getPageSize(), pageQuery));
    }

    @Override
    public SysUserDO getByUsername(String username) {
        // Expects at most one row for the username; createUser treats any non-empty result as a
        // name already in use.
        return lambdaQuery().eq(SysUserDO::getUsername, username).one();
    }

    @Override
    public SysUserDO getByPhone(String phone) {
        return lambdaQuery().eq(SysUserDO::getPhone, phone).one();
    }

    @Override
    public SysUserDO getUser(Long userId) {
        // Loads the user row, then fills roleIds and postIds from the link tables; an empty array
        // means the user has no links.
        SysUserDO sysUserDO = this.getById(userId);
        Long[] roleIds = userRoleService.lambdaQuery().eq(SysUserRoleDO::getUserId, userId).list().stream().map(SysUserRoleDO::getRoleId).toArray(Long[]::new);
        sysUserDO.setRoleIds(roleIds);
        Long[] postIds = userPostService.lambdaQuery().eq(SysUserPostDO::getUserId, userId).list().stream().map(SysUserPostDO::getPostId).toArray(Long[]::new);
        sysUserDO.setPostIds(postIds);
        return sysUserDO;
    }

    /**
     * 更新用户最后登录时间
     *
     * @param username 用户名
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateLoginTime(String username) {
        // Only lastLoginTime is set on this entity, so under the default MyBatis-Plus field
        // strategy only that column is written, for every row with this username.
        SysUserDO sysUserDO = new SysUserDO();
        sysUserDO.setLastLoginTime(new Date());
        baseMapper.update(sysUserDO, new LambdaQueryWrapper<SysUserDO>()
                .eq(SysUserDO::getUsername, username));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public R createUser(SysUserDO sysUserDO) {
        // Uniqueness is checked by username first, then by phone; either hit returns a warning
        // before anything is saved.
        if (ObjectUtil.isNotEmpty(getByUsername(sysUserDO.getUsername()))) {
            return R.warn("您不能使用当前用户名！此用户名已被使用");
        }
        if (ObjectUtil.isNotEmpty(getByPhone(sysUserDO.getPhone()))) {
            return R.warn("您不能使用当前手机号！此手机号已被使用");
        }
        sysUserDO.setCreateTime(new Date());
        // An empty password is replaced by the fixed default, and both cases are stored only in
        // encrypted form.
        sysUserDO.setPassword(SecurityUtil.encryptPassword(StrUtil.isEmpty(sysUserDO.getPassword()) ? "1234qwer" : sysUserDO.getPassword()));
        // The link rows below read userId after save, so the generated id must already be set on
        // the entity by this point.
        this.save(sysUserDO);
        // 保存与角色的绑定关系
        setUserRole(sysUserDO.getUserId(), sysUserDO.getRoleIds());
        // 保存与岗位的绑定关系
        setUserPost(sysUserDO.getUserId(), sysUserDO.getPostIds());
        return R.success();
    }

    /**
     * Phone uniqueness is checked, then the listed columns are overwritten, then both sets of
     * links are replaced.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public R updateUser(SysUserDO sysUserDO) {
        //判断手机号码是否被其他人使用
        SysUserDO sysUserDOOld = this.getById(sysUserDO.getUserId());
        // The check is skipped when the phone is unchanged, since getByPhone would find this same
        // user. It also never runs when the new phone is empty.
        if (StrUtil.isNotEmpty(sysUserDO.getPhone()) && !sysUserDO.getPhone().equals(sysUserDOOld.getPhone())) {
            if (ObjectUtil.isNotEmpty(getByPhone(sysUserDO.getPhone()))) {
                return R.warn("您不能使用当前手机号！此手机号已被使用");
            }
        }
        // Each set() writes its value even when it is null, so a field left out of the request
        // clears that column; username, password and avatar are not touched here.
        lambdaUpdate().eq(SysUserDO::getUserId, sysUserDO.getUserId())
                .set(SysUserDO::getNickName, sysUserDO.getNickName())
                .set(SysUserDO::getUpdateTime, new Date())
                .set(SysUserDO::getRemark, sysUserDO.getRemark())
                .set(SysUserDO::getPhone, sysUserDO.getPhone())
                .set(SysUserDO::getDeptId, sysUserDO.getDeptId())
                .set(SysUserDO::getSex, sysUserDO.getSex())
                .set(SysUserDO::getEmail, sysUserDO.getEmail())
                .set(SysUserDO::getStatus, sysUserDO.getStatus())
                .update();
        // 删除与角色的绑定关系
        userRoleService.lambdaUpdate().eq(SysUserRoleDO::getUserId, sysUserDO.getUserId()).remove();
        // 删除与岗位的绑定关系
        userPostService.lambdaUpdate().eq(SysUserPostDO::getUserId, sysUserDO.getUserId()).remove();
        // 保存与角色的绑定关系
        setUserRole(sysUserDO.getUserId(), sysUserDO.getRoleIds());
        // 保存与岗位的绑定关系
        setUserPost(sysUserDO.getUserId(), sysUserDO.getPostIds());
        // Reached only after the old links are removed and the new ones saved; removing first
        // keeps a resubmitted role or post from being stored twice.
        return R.success();
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteUser(Long[] userIds) {
        // User rows and their link rows are deleted inside one transaction, so an exception rolls
        // back the whole batch.
        this.removeByIds(Arrays.asList(userIds));
        for (Long userId : userIds) {
            // 删除与角色的绑定关系
            userRoleService.lambdaUpdate().eq(SysUserRoleDO::getUserId, userId).remove();
            // 删除与岗位的绑定关系
            userPostService.lambdaUpdate().eq(SysUserPostDO::getUserId, userId).remove();
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void changeStatus(Long userId, String status) {
        // Writes the status string as given, with no check against allowed values.
        lambdaUpdate()
                .eq(SysUserDO::getUserId, userId)
                .set(SysUserDO::getStatus, status)
                .update();
    }

    @Override
    public R getProfile(Long userId) {
        Map<String, Object> resultMap = new HashMap<>();
        // Reuses getUser, so roleIds and postIds are already filled here.
        SysUserDO sysUserDO = this.getUser(userId);
        //如果有角色和岗位，则查询出角色名称和岗位名称
        Long[] roleIds = sysUserDO.getRoleIds();
        Long[] postIds = sysUserDO.getPostIds();
        if (ArrayUtil.isNotEmpty(roleIds)) {
            // Names are joined with commas in query-result order; for example, roles 1 and 2 named
            // admin and common give "admin,common".
            String roleNameGroup = this.roleService.lambdaQuery().in(SysRoleDO::getRoleId, roleIds).list()
                    .stream().map(SysRoleDO::getRoleName).collect(Collectors.joining(","));
            resultMap.put("roleNameGroup", roleNameGroup);
        }
        // When the user has no posts the postNameGroup key is left out of the map instead of being
        // set to an empty string.
        if (ArrayUtil.isNotEmpty(postIds)) {
            String postNameGroup = this.postService.lambdaQuery().in(SysPostDO::getPostId, postIds).list()
                    .stream().map(SysPostDO::getPostName).collect(Collectors.joining(","));
            resultMap.put("postNameGroup", postNameGroup);
        }
        resultMap.put("user", sysUserDO);
        return R.success(resultMap);
    }

    /**
     * 更新用户个人信息
     *
     * @param sysUserDO 用户信息
     * @return 是否修改成功
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public R updateProfile(SysUserDO sysUserDO) {
        // Only these five fields are copied, so updateById cannot change password, status,
        // department or links through this path.
        SysUserDO tempUser = new SysUserDO();
        tempUser.setUserId(sysUserDO.getUserId());
        tempUser.setNickName(sysUserDO.getNickName());
        tempUser.setPhone(sysUserDO.getPhone());
        tempUser.setEmail(sysUserDO.getEmail());
        tempUser.setSex(sysUserDO.getSex());
        // The edit goes through only when the target id equals the logged-in user's id; otherwise
        // a warning is returned and nothing is written.
        if (sysUserDO.getUserId().equals(SecurityUtil.getLoginUserId())) {
            //只有修改当前用户才能修改用户信息
            this.updateById(tempUser);
            return R.success();
        } else {
            return R.warn("您无权修改别人的账号信息！");
        }
    }

    /**
     * 修改头像
     *
     * @param avatar 请求参数
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateAvatar(String avatar) {
        // The user is matched by the logged-in username, not by an id from the request, and only
        // the avatar is set on the entity.
        SysUserDO sysUserDO = new SysUserDO();
        sysUserDO.setAvatar(avatar);
        String currentUsername = SecurityUtil.getLoginUsername();
        update(sysUserDO, new LambdaQueryWrapper<SysUserDO>().eq(SysUserDO::getUsername, currentUsername));
    }

    /**
     * 修改密码
     *
     * @param userId   用户id
     * @param password 新密码
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updatePassword(Long userId, String password) {
        // The plain password is encrypted before it is stored; it is not compared with the old
        // one.
        lambdaUpdate().eq(SysUserDO::getUserId, userId)
                .set(SysUserDO::getPassword, SecurityUtil.encryptPassword(password))
                .update();
    }

    /**
     * Replaces the role set: clearing first and then saving means an empty roleIds leaves the user
     * with no roles.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void authRole(Long userId, Long[] roleIds) {
        // 删除角色绑定
        userRoleService.lambdaUpdate().eq(SysUserRoleDO::getUserId, userId).remove();
        // 保存与角色的绑定关系
        setUserRole(userId, roleIds);
    }

    @Override
    public Page<SysUserDO> pageAllocatedUser(UserRolePageQuery pageQuery) {
        // Takes the same path as page, with the role query going to the mapper's allocated-user
        // SQL.
        return baseMapper.getAllocatedUser(new Page<>(pageQuery.getPageNum(), pageQuery.getPageSize(), pageQuery));
    }

    @Override
    public Page<SysUserDO> pageUnAllocatedUser(UserRolePageQuery pageQuery) {
        // Mirror of pageAllocatedUser, using the mapper's unallocated-user SQL.
        return baseMapper.getUnallocatedUser(new Page<>(pageQuery.getPageNum(), pageQuery.getPageSize(), pageQuery));
    }

    // 保存用户角色绑定关系
    private void setUserRole(Long userId, Long[] roleIds) {
        // Builds one link row per id with no de-duplication, so a repeated roleId is inserted
        // twice.
        List<SysUserRoleDO> sysUserRoleDOList = new ArrayList<>();
        for (Long roleId : roleIds) {
            SysUserRoleDO sysUserRoleDO = new SysUserRoleDO();
            sysUserRoleDO.setUserId(userId);
            sysUserRoleDO.setRoleId(roleId);
            sysUserRoleDOList.add(sysUserRoleDO);
        }
        // An empty array makes no saveBatch call, and saveBatch splits larger lists by the
        // inherited DEFAULT_BATCH_SIZE.
        if (!sysUserRoleDOList.isEmpty()) {
            userRoleService.saveBatch(sysUserRoleDOList, DEFAULT_BATCH_SIZE);
        }
    }

    // 保存用户岗位绑定关系
    private void setUserPost(Long userId, Long[] postIds) {
        // Same pattern as setUserRole, one user-post row per postId in array order.
        List<SysUserPostDO> sysUserPostDOList = new ArrayList<>();
        for (Long postId : postIds) {
            SysUserPostDO sysUserPostDO = new SysUserPostDO();
            sysUserPostDO.setUserId(userId);
            sysUserPostDO.setPostId(postId);
            sysUserPostDOList.add(sysUserPostDO);
        }
        // Skips the batch insert when there are no posts to link.
        if (!sysUserPostDOList.isEmpty()) {
            userPostService.saveBatch(sysUserPostDOList, DEFAULT_BATCH_SIZE);
        }
    }
}
