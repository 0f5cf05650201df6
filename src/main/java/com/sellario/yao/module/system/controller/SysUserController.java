/*
 * Serves user administration under system/user, plus self-service actions for the signed-in user.
 * Admin handlers for paging, get, create, update, delete, status, password reset, role assignment
 * and export are gated by @ss.hasPermission. Profile, avatar and password-change handlers act on
 * the current login user taken from SecurityUtil. Paging can widen a department filter to a whole
 * subtree built from the department table. Export streams all users as an xlsx file straight to
 * the response.
 */
package com.sellario.yao.module.system.controller;

import cn.hutool.core.codec.Base64;
import cn.hutool.poi.excel.ExcelUtil;
import cn.hutool.poi.excel.ExcelWriter;

import com.sellario.yao.module.system.entity.domain.SysDeptDO;
import com.sellario.yao.module.system.entity.domain.SysRoleDO;
import com.sellario.yao.module.system.entity.domain.SysUserDO;
import com.sellario.yao.module.system.entity.query.UserPageQuery;
import com.sellario.yao.module.system.service.SysDeptService;
import com.sellario.yao.module.system.service.SysRoleService;
import com.sellario.yao.module.system.service.SysUserService;
import com.sellario.yao.support.core.pojo.R;
import com.sellario.yao.support.core.pojo.TreeNode;
import com.sellario.yao.support.core.util.ObjectUtil;
import com.sellario.yao.support.core.util.StrUtil;
import com.sellario.yao.support.core.util.TreeUtil;
import com.sellario.yao.support.security.entity.LoginUser;
import com.sellario.yao.support.security.util.SecurityUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * <p>
 * 用户表 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("system/user")
@Slf4j
@RequiredArgsConstructor
public class SysUserController {

    private final SysUserService sysUserService;
    private final SysRoleService sysRoleService;
    private final SysDeptService sysDeptService;

    @PreAuthorize("@ss.hasPermission('system:user:query')")
    @GetMapping("page")
    public R page(UserPageQuery pageQuery) {
        // When a department is chosen, the filter is widened from that one id to a comma-separated
        // list covering its subtree.
        if (ObjectUtil.isNotEmpty(pageQuery.getDeptId())) {
            // Only departments with status "00A" enter the tree, so departments with other codes,
            // and children reachable only through them, are not matched.
            List<SysDeptDO> sysDeptDOList = sysDeptService.lambdaQuery().
                    eq(SysDeptDO::getStatus, "00A").list();
            // TreeNode keys are strings, so the department and parent ids are turned into text,
            // and each parentId links a node to its parent's id.
            List<TreeNode<SysDeptDO>> treeNodeList = sysDeptDOList.stream().
                    map(d -> new TreeNode<>(d.getDeptId() + "", d.getParentId() + "", d.getDeptName(), d)).
                    collect(Collectors.toList());
            // Builds the tree from the requested department id as root.
            List<TreeNode<SysDeptDO>> deptTree = TreeUtil.build(treeNodeList, pageQuery.getDeptId() + "");
            // Flattens the tree back into a list.
            List<TreeNode<SysDeptDO>> deptList = TreeUtil.treeToList(deptTree);
            List<String> ids = deptList.stream().map(TreeNode::getId).collect(Collectors.toList());
            // The requested id is appended to the flattened ids so that department itself is
            // matched too; e.g. nodes 11 and 12 under 10 give "11,12,10" when listed in that
            // order.
            ids.add(pageQuery.getDeptId() + "");
            String deptIds = StrUtil.join(",", ids);
            pageQuery.setDeptIds(deptIds);
        }
        return R.success(sysUserService.page(pageQuery));
    }

    @GetMapping("get/{userId}")
    @PreAuthorize("@ss.hasPermission('system:user:query')")
    public R get(@PathVariable Long userId) {
        return R.success(sysUserService.getUser(userId));
    }

    @PostMapping("/create")
    @PreAuthorize("@ss.hasPermission('system:user:create')")
    public R create(@RequestBody SysUserDO sysUserDO) {
        // Returns the service's R directly, so validation messages from createUser reach the
        // client unchanged.
        return sysUserService.createUser(sysUserDO);
    }

    @PutMapping("/update")
    @PreAuthorize("@ss.hasPermission('system:user:update')")
    public R update(@RequestBody SysUserDO sysUserDO) {
        return sysUserService.updateUser(sysUserDO);
    }

    @DeleteMapping("/delete/{userIds}")
    @PreAuthorize("@ss.hasPermission('system:user:delete')")
    public R delete(@PathVariable Long[] userIds) {
        sysUserService.deleteUser(userIds);
        return R.success();
    }

    @PutMapping("changeStatus")
    @PreAuthorize("@ss.hasPermission('system:user:update')")
    public R changeStatus(SysUserDO sysUserDO) {
        sysUserService.changeStatus(sysUserDO.getUserId(), sysUserDO.getStatus());
        return R.success();
    }

    @PutMapping("updateProfile")
    public R updateProfile(@RequestBody SysUserDO sysUserDO) {
        return sysUserService.updateProfile(sysUserDO);
    }

    @GetMapping("getProfile")
    public R getProfile() {
        LoginUser user = SecurityUtil.getLoginUser();
        // The profile is looked up by the id of the authenticated login user, not by any request
        // value.
        return sysUserService.getProfile(user.getUserId());
    }

    @PutMapping("uploadAvatar")
    public R uploadAvatar(@RequestParam("avatarfile") MultipartFile file) {
        // An empty upload skips encoding and falls through to the error response.
        if (!file.isEmpty()) {
            try {
                byte[] imageBytes = file.getBytes();
                String base64Str = Base64.encode(imageBytes);
                // The bytes are stored as a data URI whose prefix always names image/jpg, whatever
                // type was uploaded, and that same string is returned to the client.
                base64Str = "data:image/jpg;base64," + base64Str;
                sysUserService.updateAvatar(base64Str);
                return R.success(base64Str);
            } catch (Exception e) {
                // Any failure while reading or saving is logged and ends in the same error
                // response as an empty file.
                log.error(e.getMessage(), e);
            }
        }
        return R.error("上传图片异常，请联系管理员!");
    }

    @PutMapping("updatePassword")
    public R updatePassword(String oldPassword, String newPassword) {
        LoginUser user = SecurityUtil.getLoginUser();
        String password = user.getPassword();
        // The submitted old password is checked against the password held by the login user, and a
        // mismatch returns a warning before anything changes.
        if (!SecurityUtil.matchesPassword(oldPassword, password)) {
            return R.warn("修改密码失败，旧密码错误");
        }
        // A new password that matches the current one is refused, so this second check only runs
        // after the old password is confirmed.
        if (SecurityUtil.matchesPassword(newPassword, password)) {
            return R.warn("新密码不能与旧密码相同");
        }
        sysUserService.updatePassword(user.getUserId(), newPassword);
        return R.success();
    }

    @PreAuthorize("@ss.hasPermission('system:user:update')")
    @PutMapping("resetPassword")
    public void resetPassword(@RequestBody SysUserDO user) {

        // Takes both the target user id and the new password from the body, without the
        // old-password check used by updatePassword, and returns no R.
        sysUserService.updatePassword(user.getUserId(), user.getPassword());
    }

    @PreAuthorize("@ss.hasPermission('system:user:query')")
    @GetMapping("/authRole/{userId}")
    public R authRole(@PathVariable("userId") Long userId) {
        SysUserDO user = sysUserService.getUser(userId);
        List<SysRoleDO> roles = sysRoleService.lambdaQuery().eq(SysRoleDO::getStatus, "00A").list();
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("user", user);
        // Only when the target user is the admin user does the list keep admin roles; for anyone
        // else, roles where isAdmin is true are removed.
        resultMap.put("roles", SysUserDO.isAdmin(userId) ? roles : roles.stream().filter(r -> !r.isAdmin()).collect(Collectors.toList()));
        return R.success(resultMap);
    }

    @PreAuthorize("@ss.hasPermission('system:user:update')")
    @PutMapping("/authRole")
    public R authRole(Long userId, Long[] roleIds) {
        // userId and roleIds come from request parameters, and the service sets the user's roles
        // from that array.
        sysUserService.authRole(userId, roleIds);
        return R.success();
    }

    @PostMapping("/export")
    @PreAuthorize("@ss.hasPermission('system:user:export')")
    public void export(HttpServletResponse response) throws IOException {
        // Loads every user in one list with no paging, so the whole table is written into one
        // sheet.
        List<SysUserDO> userList = sysUserService.list();
        // Only aliased columns are written, so the password hash and the avatar stay out.
        ExcelWriter writer = ExcelUtil.getWriter(true);
        writer.addHeaderAlias("userId", "用户编号");
        writer.addHeaderAlias("username", "用户名");
        writer.addHeaderAlias("nickName", "昵称");
        writer.addHeaderAlias("deptId", "部门编号");
        writer.addHeaderAlias("phone", "手机号");
        writer.addHeaderAlias("email", "邮箱");
        writer.addHeaderAlias("sex", "性别");
        writer.addHeaderAlias("status", "状态");
        writer.addHeaderAlias("remark", "备注");
        writer.addHeaderAlias("lastLoginTime", "最后登录时间");
        writer.addHeaderAlias("createTime", "创建时间");
        writer.addHeaderAlias("updateTime", "更新时间");
        writer.setOnlyAlias(true);
        // The second argument writes a header row, whose titles come from the aliases above.
        writer.write(userList, true);
        // The content type names the xlsx format that getWriter(true) produces.
        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        response.setHeader("Content-Disposition", "attachment;filename=user.xlsx");
        // Writes the workbook to the servlet output stream and, because of the true flag, closes
        // that stream before the writer itself is closed.
        writer.flush(response.getOutputStream(), true);
        writer.close();
    }

}
