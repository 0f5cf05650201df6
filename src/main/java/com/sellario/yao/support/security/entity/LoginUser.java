/*
 * Principal created at login, holding the user's id, username, stored password hash and permission
 * strings, and answering Spring Security's account checks. Lombok generates the accessors,
 * equals/hashCode and an all-arguments constructor whose parameters follow the field order.
 */
package com.sellario.yao.support.security.entity;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * 登录用户，登录后仍保留密码哈希
 */
@Data
@AllArgsConstructor
public class LoginUser implements UserDetails {

    private Long userId;
    private String username;
    private String password;
    private List<String> permissions;

    @Override
    public Collection<? extends GrantedAuthority> getAuthorities() {
        // No authorities are returned, so hasRole or hasAuthority rules never match this
        // principal.
        return Collections.emptyList();
    }

    @Override
    public boolean isAccountNonExpired() {
        // All four account flags are constant true, so every account passes the expiry, lock,
        // credential and enabled checks the provider runs.
        return true;
    }

    @Override
    public boolean isAccountNonLocked() {
        return true;
    }

    @Override
    public boolean isCredentialsNonExpired() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
