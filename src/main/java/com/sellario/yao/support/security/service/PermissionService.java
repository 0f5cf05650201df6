/*
 * Answers @PreAuthorize expressions written as @ss.hasPermission('...') from the permission list
 * of the user in the current security context.
 */
package com.sellario.yao.support.security.service;

import com.sellario.yao.support.security.util.SecurityUtil;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 权限判断，@PreAuthorize 以 @ss 调用
 */
@Service("ss")
public class PermissionService {

    public boolean hasPermission(String permission) {
        List<String> permissions = SecurityUtil.getLoginUser().getPermissions();
        // "*:*:*" passes any check; otherwise the match is exact, e.g. "system:user:query" passes
        // only if that string is listed.
        return permissions.contains("*:*:*") || permissions.contains(permission);
    }
}
