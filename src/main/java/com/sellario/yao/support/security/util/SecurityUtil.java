/*
 * Static helpers that read the LoginUser from the current thread's security context, and hash or
 * verify passwords with one shared BCrypt encoder.
 */
package com.sellario.yao.support.security.util;

import com.sellario.yao.support.security.entity.LoginUser;

import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

/**
 * 登录用户与密码工具
 */
public class SecurityUtil {

    /**
     * Each encode call uses a fresh random salt, so hashing the same password twice gives
     * different strings; compare through matchesPassword, not equals.
     */
    private static final BCryptPasswordEncoder ENCODER = new BCryptPasswordEncoder();

    public static LoginUser getLoginUser() {
        // Requires an authenticated request whose principal is a LoginUser; with no authentication
        // the dereference throws, and any other principal type fails the cast.
        return (LoginUser) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
    }

    public static Long getLoginUserId() {
        return getLoginUser().getUserId();
    }

    public static String getLoginUsername() {
        return getLoginUser().getUsername();
    }

    public static String encryptPassword(String password) {
        return ENCODER.encode(password);
    }

    public static boolean matchesPassword(String rawPassword, String encodedPassword) {
        // The first argument is the plain password and the second the stored hash; swapping them
        // makes the check fail.
        return ENCODER.matches(rawPassword, encodedPassword);
    }
}
